package jalvazo.project.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.function.Supplier;

/**
 * What a project keeps of its runs, as small files in its folder, read back when it opens.
 */
public abstract class ProjectProperty {

    private File directory;

    protected ProjectProperty(File directory) {
        this.directory = directory;
    }

    /**
     * The object saved under name, or a new one when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    protected <T> T load(String name, Supplier<T> creator) {
        File file = new File(this.directory, name);
        if (file.isFile()) {
            try (ObjectInputStream stream = new ObjectInputStream(new FileInputStream(file))) {
                return (T) stream.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return creator.get();
    }

    protected void save(String name, Serializable object) {
        synchronized (object) {
            try (ObjectOutputStream stream = new ObjectOutputStream(
                    new FileOutputStream(new File(this.directory, name)))) {
                stream.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

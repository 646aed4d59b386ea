package jalvazo.com.env;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * The settings file under the home folder, over the defaults of default.properties. Each change
 * is saved at once.
 */
public final class Settings {

    private File file;

    private Properties properties;

    protected Settings(File file) {
        this.file = file;
        Properties defaults = new Properties();
        try (InputStream stream = Settings.class.getResourceAsStream("default.properties")) {
            defaults.load(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.properties = new Properties(defaults);
        if (file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                this.properties.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected File getFile() {
        return this.file;
    }

    public synchronized String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    /**
     * A Unix server has its own programs, so its value names the program without the local folder,
     * e.g. "/opt/lammps/lmp -sf omp" gives "lmp -sf omp".
     */
    public synchronized String getUnixProperty(String key) {
        String value = this.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return value;
        }

        String[] words = value.trim().split("\\s+", 2);
        String program = words[0].substring(Math.max(words[0].lastIndexOf('/'), words[0].lastIndexOf('\\')) + 1);
        return words.length < 2 ? program : program + " " + words[1];
    }

    public synchronized void setProperty(String key, String value) {
        this.properties.setProperty(key, value);
        this.save();
    }

    public synchronized void removeProperty(String key) {
        this.properties.remove(key);
        this.save();
    }

    private void save() {
        this.file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(this.file)) {
            this.properties.store(writer, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

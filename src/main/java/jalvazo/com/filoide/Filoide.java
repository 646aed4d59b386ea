package jalvazo.com.filoide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file that the program reads, on this machine.
 */
public class Filoide {

    protected File file;

    protected Filoide(File file) {
        this.file = file;
    }

    public boolean isFile() {
        return this.file.isFile();
    }

    /**
     * The file's content as it stands now; a missing file throws FileNotFoundException.
     */
    public InputStream openStream() throws IOException {
        return new FileInputStream(this.file);
    }
}

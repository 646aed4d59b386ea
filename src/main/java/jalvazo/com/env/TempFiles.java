package jalvazo.com.env;

import java.io.File;

public final class TempFiles {

    protected TempFiles() {
        // DO NOTHING
    }

    /**
     * A name in dir that nothing holds yet, e.g. ".tmp.1" for the prefix ".tmp".
     */
    public File getTemporaryFile(File dir, String prefix) {
        for (int i = 1; ; i++) {
            File file = new File(dir, prefix + "." + i);
            if (!file.exists()) {
                return file;
            }
        }
    }
}

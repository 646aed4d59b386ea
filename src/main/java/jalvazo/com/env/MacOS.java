package jalvazo.com.env;

import java.io.File;

public final class MacOS {

    protected MacOS() {
        // DO NOTHING
    }

    /**
     * The folder name under ~/Library/Application Support/jalvazo, or null when it is absent.
     */
    public File getApplicationSupportDirectory(String name) {
        File dir = new File(System.getProperty("user.home"), "Library/Application Support/jalvazo");
        dir = new File(dir, name);
        return dir.exists() ? dir : null;
    }
}

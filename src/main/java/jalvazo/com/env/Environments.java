package jalvazo.com.env;

import java.io.File;
import java.nio.file.Paths;

/**
 * What the program knows of the machine it runs on: the OS, the home and projects folders, and the
 * settings store.
 */
public final class Environments {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private static final String PROJECTS_KEY = "projects_path";

    private static final String PROJECTS_DEFAULT = "jalvazo-projects";

    private static Settings prop = null;

    private Environments() {
        // DO NOTHING
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS_NAME.contains("linux");
    }

    public static boolean isMac() {
        return OS_NAME.contains("mac");
    }

    public static int getMaxCPUs() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getHomePathRegular() {
        return regular(System.getProperty("user.home"));
    }

    /**
     * The folder that holds projects: the setting projects_path, else a folder under the home.
     */
    public static String getProjectsPath() {
        String path = getProp().getProperty(PROJECTS_KEY);
        if (path == null || path.trim().isEmpty()) {
            path = new File(System.getProperty("user.home"), PROJECTS_DEFAULT).getPath();
        }
        return path.trim();
    }

    public static String getProjectsPathRegular() {
        return regular(getProjectsPath());
    }

    /**
     * The store is read again when the home folder changes, as it does in tests.
     */
    public static synchronized Settings getProp() {
        File file = new File(new File(System.getProperty("user.home"), ".jalvazo"), "settings.properties");
        if (prop == null || !prop.getFile().equals(file)) {
            prop = new Settings(file);
        }
        return prop;
    }

    public static MacOS getMacOS() {
        return new MacOS();
    }

    public static TempFiles getTempFiles() {
        return new TempFiles();
    }

    private static String regular(String path) {
        return path == null ? null : Paths.get(path).toAbsolutePath().normalize().toString();
    }
}

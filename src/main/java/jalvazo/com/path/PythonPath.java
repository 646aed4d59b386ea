package jalvazo.com.path;

import jalvazo.com.env.Environments;

/**
 * The folder of the Python interpreter (path_python) and its command name (command_python).
 */
public final class PythonPath extends ProgramPath {

    private static final PythonPath INSTANCE = new PythonPath();

    private PythonPath() {
        super("python");
    }

    public static PythonPath getInstance() {
        return INSTANCE;
    }

    public void setCommand(String command) {
        Environments.getProp().setProperty("command_python", command);
    }
}

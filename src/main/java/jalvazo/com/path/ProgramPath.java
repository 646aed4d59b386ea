/*
 * Reads and writes a program's folder settings in the shared store from Environments.getProp();
 * subclasses reach further keys by passing a suffix to get and set, which append it to path_NAME.
 */
package jalvazo.com.path;

import jalvazo.com.env.Environments;

import java.io.File;

/**
 * The folder of a program and of its MPI, kept in the settings store as path_NAME and
 * path_NAME_mpi.
 */
public abstract class ProgramPath {

    private String key;

    protected ProgramPath(String name) {
        // E.g. name qe gives keys path_qe and path_qe_mpi.
        this.key = "path_" + name;
    }

    public String getPath() {
        return this.get("");
    }

    public void setPath(File file) {
        this.set("", file);
    }

    public String getMPIPath() {
        return this.get("_mpi");
    }

    public void setMPIPath(File file) {
        this.set("_mpi", file);
    }

    protected String get(String suffix) {
        return Environments.getProp().getProperty(this.key + suffix);
    }

    protected void set(String suffix, File file) {
        // A null file clears the setting by removing its key instead of storing a value.
        if (file == null) {
            Environments.getProp().removeProperty(this.key + suffix);
        } else {
            Environments.getProp().setProperty(this.key + suffix, file.getPath());
        }
    }
}

package jalvazo.project;

import java.io.File;

/**
 * The part of a project that belongs to its mode.
 */
public abstract class SubProject {

    private Project parent;

    protected SubProject(Project parent) {
        this.parent = parent;
    }

    public Project getParent() {
        return this.parent;
    }

    public File getDirectory() {
        return this.parent.getDirectory();
    }
}

package jalvazo.project;

import jalvazo.project.lammps.LMProject;
import jalvazo.project.nnm.NNMProject;
import jalvazo.project.nnp.NNPProject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A project folder. Its mode is that of the first input file it holds, in the order of ProjectMode
 * (lammps.inp, nnp.inp, nnm.inp, manyqe.inp); a folder with none is no project.
 */
public class Project {

    private static final Map<File, Project> PROJECTS = new HashMap<File, Project>();

    private File directory;

    private ProjectMode mode;

    private LMProject lmProject;

    private NNPProject nnpProject;

    private NNMProject nnmProject;

    public Project(File directory) {
        this.directory = directory.getAbsoluteFile();
        this.mode = null;
        for (ProjectMode mode : ProjectMode.values()) {
            if (this.mode == null && new File(this.directory, mode.getInpFileName()).isFile()) {
                this.mode = mode;
            }
        }
    }

    /**
     * The one project of the folder, so that the window and the end of a remote job share it.
     */
    public static synchronized Project getProject(File directory) {
        return PROJECTS.computeIfAbsent(directory.getAbsoluteFile(), Project::new);
    }

    public ProjectMode getMode() {
        return this.mode;
    }

    public File getDirectory() {
        return this.directory;
    }

    public String getDirectoryPath() {
        return this.directory.getPath();
    }

    public synchronized LMProject getLMProject() {
        if (this.lmProject == null) {
            this.lmProject = new LMProject(this);
        }
        return this.lmProject;
    }

    public synchronized NNPProject getNNPProject() {
        if (this.nnpProject == null) {
            this.nnpProject = new NNPProject(this);
        }
        return this.nnpProject;
    }

    public synchronized NNMProject getNNMProject() {
        if (this.nnmProject == null) {
            this.nnmProject = new NNMProject(this);
        }
        return this.nnmProject;
    }
}

package jalvazo.project.lammps;

import jalvazo.input.lammps.LMInput;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;
import jalvazo.project.SubProject;
import jalvazo.project.property.lammps.LMProjectProperty;

import java.io.File;
import java.io.IOException;

/**
 * A LAMMPS project: the script lammps.inp, the data file it reads, and the files of its runs.
 */
public class LMProject extends SubProject {

    private LMInput input;

    private LMProjectProperty property;

    public LMProject(Project parent) {
        super(parent);
    }

    /**
     * Read once, so that editors and runs share the same input; null when it cannot be read.
     */
    public synchronized LMInput getInput() {
        if (this.input == null) {
            try {
                this.input = LMInput.read(new File(this.getDirectory(), ProjectMode.LAMMPS.getInpFileName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this.input;
    }

    public synchronized LMProjectProperty getProperty() {
        if (this.property == null) {
            this.property = new LMProjectProperty(this.getDirectory());
        }
        return this.property;
    }

    public String getTemporaryInpFileName() {
        return "lammps.tmp.inp";
    }

    public String getTemporaryDatFileName() {
        return "lammps.tmp.data";
    }

    public String getLogFileName() {
        return "lammps.log";
    }

    public String getErrFileName() {
        return "lammps.err";
    }

    public String getDumpFileName() {
        return "lammps.dump";
    }

    public String getTemporaryDirectoryName() {
        return "lammps.tmp";
    }
}

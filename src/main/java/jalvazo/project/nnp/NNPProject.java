/*
 * Gives an NNP project its lazily read input and symmetry functions, its saved run properties, its
 * remote server, and the names of the files its runs use in the project folder. Each getter reads
 * or builds its object on the first call and hands the same object out after that, so editors and
 * runs share one copy.
 */
package jalvazo.project.nnp;

import jalvazo.com.ssh.SSHServer;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;
import jalvazo.project.SubProject;
import jalvazo.project.property.nnp.NNPProjectProperty;

import java.io.File;
import java.io.IOException;

/**
 * An NNP project: the input nnp.inp, the symmetry functions behler.inp, the data train.data and
 * test.data, and the files that the NeuralMD program writes.
 */
public class NNPProject extends SubProject {

    private NNPInput input;

    private NNPBehler behler;

    private NNPProjectProperty property;

    private SSHServer remoteSSHServer;

    public NNPProject(Project parent) {
        super(parent);
    }

    public synchronized NNPInput getInput() {
        try {
            if (this.input == null) {
                // A failed read leaves input null, so the next call tries again.
                this.input = NNPInput.read(new File(this.getDirectory(), ProjectMode.NNP.getInpFileName()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.input;
    }

    /**
     * Empty functions when the project has no behler.inp yet.
     */
    public synchronized NNPBehler getBehler() {
        // The file is checked on every call, but read only while no functions are held.
        File file = new File(this.getDirectory(), this.getRealBehlerFileName());
        try {
            if (this.behler == null) {
                // A missing file gives the defaults of a new NNPBehler rather than null; a file
                // that fails to read leaves null.
                this.behler = file.isFile() ? NNPBehler.read(file) : new NNPBehler();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.behler;
    }

    public synchronized NNPProjectProperty getProperty() {
        if (this.property == null) {
            this.property = new NNPProjectProperty(this.getDirectory());
        }
        return this.property;
    }

    /**
     * The server that the project's runs go to; null for none.
     */
    public SSHServer getRemoteSSHServer() {
        return this.remoteSSHServer;
    }

    /**
     * Unlike the getters above, this pair is not synchronized.
     */
    public void setRemoteSSHServer(SSHServer remoteSSHServer) {
        this.remoteSSHServer = remoteSSHServer;
    }

    public String getRealInpFileName() {
        return ProjectMode.NNP.getInpFileName();
    }

    public String getRealInpFileName(String stage) {
        // The stage is appended, e.g. stage "1" gives "nnp.inp.1"; the log and error names follow
        // the same form.
        return "nnp.inp." + stage;
    }

    public String getRealBehlerFileName() {
        return "behler.inp";
    }

    public String getLogFileName(String stage) {
        return "nnp.log." + stage;
    }

    public String getErrFileName(String stage) {
        return "nnp.err." + stage;
    }

    public String getTrainFileName() {
        return "train.data";
    }

    public String getTestFileName() {
        return "test.data";
    }

    public String getExitFileName() {
        return "nnp.exit";
    }

    public String getClassicalFileName() {
        return "ffield.classical";
    }

    public String getDataFileName() {
        return "nnp.data";
    }

    public String getDataEFileName() {
        return "nnp.data.e";
    }

    public String getDataQFileName() {
        return "nnp.data.q";
    }
}

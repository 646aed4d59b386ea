package jalvazo.com.ssh.job;

import jalvazo.com.ssh.transport.Transportable;
import jalvazo.com.ssh.transport.TransportableFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What a job takes to the server: its script, its input files (beside the script) and the
 * programs it needs (in the binary folder).
 */
public class SSHJobUnit {

    private String workDir;

    private String queue;

    private Transportable script;

    private List<Transportable> inputFiles;

    private List<Transportable> binaryFiles;

    public SSHJobUnit(String workDir, String queue, Transportable script) {
        this.workDir = workDir;
        this.queue = queue;
        this.script = script;
        this.inputFiles = new ArrayList<Transportable>();
        this.binaryFiles = new ArrayList<Transportable>();
    }

    /**
     * The folder of the staged programs on the server, as the path-setting script has it.
     */
    public static String getBinaryDirectoryPath(String workDir) {
        return workDir + ".nanobin2.5";
    }

    public String getQueue() {
        return this.queue;
    }

    public Transportable getScriptFile() {
        return this.script;
    }

    public List<Transportable> getInputFiles() {
        return this.inputFiles;
    }

    public List<Transportable> getBinaryFiles() {
        return this.binaryFiles;
    }

    public void addBinaryFile(File file) {
        this.binaryFiles.add(new TransportableFile(file, getBinaryDirectoryPath(this.workDir), false));
    }

    public void addInputFile(File file) {
        this.inputFiles.add(new TransportableFile(file, this.script.getRemoteDir(), false));
    }

    /**
     * The content is written beside the script on this machine first.
     */
    public void addInputFile(String name, String content) {
        File file = new File(this.script.getFile().getParentFile(), name);
        try {
            Files.writeString(file.toPath(), content);
            this.addInputFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

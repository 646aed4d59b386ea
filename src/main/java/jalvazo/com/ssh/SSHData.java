/*
 * Reads one server's settings from a Properties object and fills in defaults: port 22, an empty
 * work directory, no queues, and per-queue keys named queue.NAME.KEY whose defaults run the script
 * with plain sh.
 */
package jalvazo.com.ssh;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An SSH server's settings: where it is, how to log in, its work directory and its queues. A
 * queue's script parts are templates: $COMMAND, $LOG, $ERR and $SCRIPT stand for their values.
 */
public class SSHData {

    private Properties properties;

    public SSHData(Properties properties) {
        this.properties = properties;
    }

    public String getHost() {
        return this.properties.getProperty("host");
    }

    public int getPort() {
        // The port is trimmed before parsing; text that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(this.properties.getProperty("port", "22").trim());
    }

    public String getUser() {
        return this.properties.getProperty("user");
    }

    public String getPassword() {
        return this.properties.getProperty("password");
    }

    public String getKeyFile() {
        return this.properties.getProperty("key");
    }

    /**
     * Ends with "/", so that names can be joined to it.
     */
    public String getWorkDir() {
        String workDir = this.properties.getProperty("workDir", "").trim();
        // E.g. /home/u/work gives /home/u/work/; an empty value stays empty, so joined names stay
        // relative paths.
        return workDir.isEmpty() || workDir.endsWith("/") ? workDir : workDir + "/";
    }

    public List<String> getQueueNames() {
        List<String> names = new ArrayList<String>();
        // E.g. queues = a, ,b gives [a, b]: parts are trimmed and blank ones dropped; with no key
        // the list is empty.
        for (String name : this.properties.getProperty("queues", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    private String getQueueValue(String queue, String key, String defaultValue) {
        return this.properties.getProperty("queue." + queue + "." + key, defaultValue);
    }

    public boolean hasPathInJobScript(String queue) {
        // Only the text true, in any case, turns it on; a missing key gives false.
        return Boolean.parseBoolean(this.getQueueValue(queue, "hasPath", "false").trim());
    }

    public String getJobCommand(String queue, String scriptName) {
        // E.g. command qsub $SCRIPT and script job.sh give qsub job.sh; with no command set it is
        // sh job.sh.
        return this.getQueueValue(queue, "command", "sh $SCRIPT").replace("$SCRIPT", scriptName);
    }

    public String getJobScriptHead(String queue) {
        return this.getQueueValue(queue, "head", "#!/bin/sh\n");
    }

    public String getJobScriptMPI(String queue, String command, String logName, String errName) {
        String mpi = this.getQueueValue(queue, "mpi", "$COMMAND > $LOG 2> $ERR");
        mpi = mpi.replace("$COMMAND", command).replace("$LOG", logName).replace("$ERR", errName);
        // E.g. the default with lmp, log.lammps and err gives lmp > log.lammps 2> err; a newline
        // is added when missing so text joined after it starts on a new line.
        return mpi.endsWith("\n") ? mpi : mpi + "\n";
    }

    public String getJobScriptTail(String queue) {
        return this.getQueueValue(queue, "tail", "");
    }
}

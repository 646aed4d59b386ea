/*
 * Reads and writes the NeuralMD command line in the shared settings, for this machine or for a
 * Unix server, under one property key per constant.
 */
package jalvazo.run.nnp;

import jalvazo.com.env.Environments;
import jalvazo.run.RunningCommandType;

/**
 * The NeuralMD program's command, kept under the property key command_nnp.
 */
public enum NNPRunningCommandType implements RunningCommandType {

    NNP("command_nnp");

    private String propKey;

    private NNPRunningCommandType(String propKey) {
        this.propKey = propKey;
    }

    @Override
    public String getCommand() {
        String command = Environments.getProp().getProperty(this.propKey);
        // Trimmed on read, and null when the key is unset.
        return command == null ? null : command.trim();
    }

    @Override
    public String getUnixCommand() {
        String command = Environments.getProp().getUnixProperty(this.propKey);
        return command == null ? null : command.trim();
    }

    @Override
    public void setCommand(String command) {
        // A blank command removes the key instead of storing an empty one, so getCommand then
        // gives null.
        if (command == null || command.trim().isEmpty()) {
            Environments.getProp().removeProperty(this.propKey);
        } else {
            Environments.getProp().setProperty(this.propKey, command.trim());
        }
    }
}

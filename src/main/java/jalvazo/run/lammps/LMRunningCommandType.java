/*
 * Names the executables a LAMMPS run can use; each constant reads its command string from the
 * shared Environments properties under its own key. Getters return the value trimmed. setCommand
 * stores a trimmed value, or removes the key when the value is blank.
 */
package jalvazo.run.lammps;

import jalvazo.com.env.Environments;
import jalvazo.run.RunningCommandType;

public enum LMRunningCommandType implements RunningCommandType {

    MPIRUN("command_mpirun_lm"),

    LAMMPS("command_lammps"),

    LAMMPS_OC20("command_lammps_oc20"),

    ;

    private String propKey;

    private LMRunningCommandType(String propKey) {
        this.propKey = propKey;
    }

    public String getCommand() {
        String command = Environments.getProp().getProperty(this.propKey);
        return (command == null) ? null : command.trim();
    }

    public String getUnixCommand() {
        String command = Environments.getProp().getUnixProperty(this.propKey);
        return (command == null) ? null : command.trim();
    }

    public void setCommand(String command) {
        // A blank command deletes the key rather than storing an empty string.
        if (command == null || command.trim().isEmpty()) {
            Environments.getProp().removeProperty(this.propKey);

        } else {
            Environments.getProp().setProperty(this.propKey, command.trim());
        }
    }

}

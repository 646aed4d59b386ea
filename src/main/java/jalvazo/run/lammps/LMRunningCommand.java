package jalvazo.run.lammps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The command line that runs LAMMPS with a number of processes.
 */
public class LMRunningCommand {

    private LMRunningCommandType type;

    private int numProcesses;

    public LMRunningCommand(LMRunningCommandType type) {
        this.type = type;
        this.numProcesses = 1;
    }

    public void setProcess(int numProcesses) {
        this.numProcesses = numProcesses;
    }

    /**
     * On this machine: the MPI launcher with -np when more than one process, then the program.
     */
    public String[] getCommand() {
        return this.getCommand(false);
    }

    /**
     * With unix, the Unix server's command alone: the job script wraps it with its own launcher.
     */
    public String[] getCommand(boolean unix) {
        String command = unix ? this.type.getUnixCommand() : this.type.getCommand();
        if (command == null || command.isEmpty()) {
            return null;
        }

        List<String> words = new ArrayList<String>();
        String mpirun = LMRunningCommandType.MPIRUN.getCommand();
        if (!unix && this.numProcesses > 1 && mpirun != null && !mpirun.isEmpty()) {
            words.addAll(Arrays.asList(mpirun.split("\\s+")));
            words.add("-np");
            words.add(Integer.toString(this.numProcesses));
        }
        words.addAll(Arrays.asList(command.split("\\s+")));
        return words.toArray(new String[words.size()]);
    }
}

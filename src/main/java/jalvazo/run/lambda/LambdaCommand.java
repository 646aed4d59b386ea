package jalvazo.run.lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * One program that a lambda job runs, with its arguments and standard streams (file names in the
 * job's folder).
 */
public class LambdaCommand {

    private String executable;

    private List<String> arguments;

    private String stdIn;

    private String stdOut;

    private String stdErr;

    public LambdaCommand(String executable) {
        this.executable = executable;
        this.arguments = new ArrayList<String>();
    }

    public void addArgument(String argument) {
        this.arguments.add(argument);
    }

    public void setStdIn(String stdIn) {
        this.stdIn = stdIn;
    }

    public void setStdOut(String stdOut) {
        this.stdOut = stdOut;
    }

    public void setStdErr(String stdErr) {
        this.stdErr = stdErr;
    }

    /**
     * The lines of the service's job file: "command", then "arg", "stdin", "stdout", "stderr".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("command " + this.executable + "\n");
        this.arguments.forEach(argument -> builder.append("arg ").append(argument).append('\n'));
        builder.append(this.stdIn == null ? "" : "stdin " + this.stdIn + "\n");
        builder.append(this.stdOut == null ? "" : "stdout " + this.stdOut + "\n");
        builder.append(this.stdErr == null ? "" : "stderr " + this.stdErr + "\n");
        return builder.toString();
    }
}

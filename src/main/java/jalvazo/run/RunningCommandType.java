package jalvazo.run;

/**
 * A program's command line, kept in the settings: for this machine and for a Unix server.
 */
public interface RunningCommandType {

    public String getCommand();

    public String getUnixCommand();

    public void setCommand(String command);
}

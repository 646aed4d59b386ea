package jalvazo.run.ssh;

/**
 * Why a job could not be taken to an SSH server, told to the user.
 */
public class SSHRuntimeException extends Exception {

    private static final long serialVersionUID = 1L;

    public SSHRuntimeException(String message) {
        super(message);
    }
}

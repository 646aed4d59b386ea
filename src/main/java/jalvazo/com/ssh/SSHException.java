/*
 * Checked error for failed SSH commands and transfers; the cause is null for a command that ran
 * but exited nonzero.
 */
package jalvazo.com.ssh;

public class SSHException extends Exception {

    private static final long serialVersionUID = 1L;

    public SSHException(String message, Throwable cause) {
        super(message, cause);
    }
}

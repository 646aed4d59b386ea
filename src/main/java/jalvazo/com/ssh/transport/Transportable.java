package jalvazo.com.ssh.transport;

import java.io.File;

/**
 * A local file that a job takes to a folder on the server.
 */
public interface Transportable {

    public File getFile();

    public String getRemoteDir();

    public boolean isExecutable();
}

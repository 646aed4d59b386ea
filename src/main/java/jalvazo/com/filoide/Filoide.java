package jalvazo.com.filoide;

import jalvazo.com.ssh.SSHException;
import jalvazo.com.ssh.SSHServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file that the program reads: on this machine, or, with a server, the same path on that server.
 */
public class Filoide {

    protected File file;

    protected SSHServer server;

    protected Filoide(File file, SSHServer server) {
        this.file = file;
        this.server = server;
    }

    public boolean isFile() {
        if (this.server == null) {
            return this.file.isFile();
        }

        String path = this.server.getPathOnServer(this.file);
        try {
            this.server.executeCommand("test -f '" + path + "'");
            return path != null;
        } catch (SSHException e) {
            return false;
        }
    }

    /**
     * The file's content as it stands now; a missing file throws FileNotFoundException.
     */
    public InputStream openStream() throws IOException {
        if (this.server == null) {
            return new FileInputStream(this.file);
        }

        try {
            return new ByteArrayInputStream(this.server.executeCommand("cat '" + this.server.getPathOnServer(this.file)
                    + "'").getBytes());
        } catch (SSHException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}

/*
 * Holds a local file, the server folder it goes to and whether SSHServer.upload should mark it
 * executable; the constructor sets all three and no setters change them.
 */
package jalvazo.com.ssh.transport;

import java.io.File;

public class TransportableFile implements Transportable {

    private File file;

    private String remoteDir;

    private boolean executable;

    public TransportableFile(File file, String remoteDir, boolean executable) {
        this.file = file;
        this.remoteDir = remoteDir;
        this.executable = executable;
    }

    @Override
    public File getFile() {
        return this.file;
    }

    @Override
    public String getRemoteDir() {
        return this.remoteDir;
    }

    @Override
    public boolean isExecutable() {
        return this.executable;
    }
}

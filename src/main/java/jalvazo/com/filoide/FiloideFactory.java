/*
 * Hands out Filoide objects through one shared instance, since the Filoide constructor is
 * protected; a null file gives null, and the one-argument form reads on this machine.
 */
package jalvazo.com.filoide;

import jalvazo.com.ssh.SSHServer;

import java.io.File;

public final class FiloideFactory {

    private static final FiloideFactory INSTANCE = new FiloideFactory();

    private FiloideFactory() {
        // DO NOTHING
    }

    public static FiloideFactory getInstance() {
        return INSTANCE;
    }

    public Filoide getFiloide(File file) {
        return this.getFiloide(file, null);
    }

    /**
     * With a null server, the file on this machine.
     */
    public Filoide getFiloide(File file, SSHServer server) {
        return file == null ? null : new Filoide(file, server);
    }
}

package jalvazo;

import jalvazo.com.ssh.SSHServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SSH server on 127.0.0.1 in the test JVM that runs commands with the local shell and serves
 * SFTP, and its settings file in the test's home.
 */
public final class TestSSH {

    private TestSSH() {
    }

    /**
     * Starts the server and writes ~/.jalvazo/ssh/local.properties: its work directory is
     * home/remote/, with the given settings lines added.
     */
    public static SshServer start(Path home, String... settings) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(home.resolve("hostkey")));
        sshd.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command)
                .createShell(channel));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.start();

        File file = home.resolve(".jalvazo/ssh/local.properties").toFile();
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "host = 127.0.0.1\nport = " + sshd.getPort()
                + "\nuser = tester\npassword = secret\nworkDir = " + home.resolve("remote") + "\nqueues = q\n"
                + String.join("\n", settings) + "\n");
        return sshd;
    }

    public static SSHServer server() {
        return SSHServer.listServers().get(0);
    }
}

/*
 * Stands for one SSH server: listServers builds one per settings file, executeCommand and upload
 * share one JSch session opened on demand, and getPathOnServer maps local project paths to server
 * paths. Each server owns an SSHJobManager that calls back into it for commands and uploads. The
 * session is created on first use and again whenever it has dropped, under the object's lock.
 */
package jalvazo.com.ssh;

import jalvazo.com.env.Environments;
import jalvazo.com.ssh.job.SSHJobManager;
import jalvazo.com.ssh.transport.Transportable;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An SSH server that runs jobs, read from a settings file ~/.jalvazo/ssh/NAME.properties. Project
 * folders under the projects folder have the same relative paths under its work directory.
 */
public class SSHServer {

    private String name;

    private SSHData data;

    /**
     * Null until getSession first connects.
     */
    private Session session;

    private SSHJobManager<SSHServer> jobManager;

    public SSHServer(String name, SSHData data) {
        this.name = name;
        this.data = data;
        this.session = null;
        this.jobManager = new SSHJobManager<SSHServer>(this);
    }

    public static List<SSHServer> listServers() {
        List<SSHServer> servers = new ArrayList<SSHServer>();
        // A missing or unreadable folder gives null from listFiles, which counts as no servers.
        File[] files = new File(System.getProperty("user.home"), ".jalvazo/ssh").listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".properties")) {
                Properties properties = new Properties();
                try (Reader reader = new FileReader(file)) {
                    properties.load(reader);
                    // E.g. alpha.properties gives a server named alpha; a file that fails to load
                    // is printed and skipped.
                    servers.add(new SSHServer(file.getName().replaceAll("\\.properties$", ""),
                            new SSHData(properties)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return servers;
    }

    public String getName() {
        return this.name;
    }

    public SSHData getData() {
        return this.data;
    }

    public SSHJobManager<SSHServer> getSSHJobManager() {
        return this.jobManager;
    }

    /**
     * The server path of a local path under the projects folder; null outside it.
     */
    public String getPathOnServer(String localPath) {
        Path projectsPath = Paths.get(Environments.getProjectsPathRegular());
        // The local path is made absolute and normalized before the test, so relative paths and ..
        // segments are resolved; startsWith compares whole path parts, so a sibling folder such as
        // projects2 is not inside projects.
        Path path = Paths.get(localPath).toAbsolutePath().normalize();
        if (!path.startsWith(projectsPath)) {
            return null;
        }
        // E.g. projects folder /home/u/projects, local file /home/u/projects/p1/in.lmp and work
        // directory work/ give work/p1/in.lmp; backslashes become slashes for the server.
        return this.data.getWorkDir() + projectsPath.relativize(path).toString().replace('\\', '/');
    }

    public String getPathOnServer(File file) {
        return this.getPathOnServer(file.getPath());
    }

    private synchronized Session getSession() throws JSchException {
        // A new session is built when there is none or the old one has dropped; synchronized so
        // threads sharing this server share one connection.
        if (this.session == null || !this.session.isConnected()) {
            JSch jsch = new JSch();
            // Key file and password are each optional and used only when set.
            if (this.data.getKeyFile() != null) {
                jsch.addIdentity(this.data.getKeyFile());
            }
            this.session = jsch.getSession(this.data.getUser(), this.data.getHost(), this.data.getPort());
            if (this.data.getPassword() != null) {
                this.session.setPassword(this.data.getPassword());
            }
            this.session.setConfig("StrictHostKeyChecking", "no");
            // A daemon session thread does not keep the JVM alive; connect waits at most 30000 ms.
            this.session.setDaemonThread(true);
            this.session.connect(30000);
        }
        return this.session;
    }

    /**
     * Runs a command on the server and gives its output; a failing command throws.
     */
    public String executeCommand(String command) throws SSHException {
        try {
            ChannelExec channel = (ChannelExec) this.getSession().openChannel("exec");
            channel.setCommand(command);
            // The output stream is taken before connect so no output is lost.
            InputStream stream = channel.getInputStream();
            channel.connect(30000);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // transferTo reads until the remote side closes stdout; the loop then waits for the
            // channel to close, since the exit status is only set after that.
            stream.transferTo(output);
            while (!channel.isClosed()) {
                Thread.sleep(10L);
            }
            channel.disconnect();
            // Any nonzero exit throws, which lets callers use test -f as a yes or no check through
            // the exception.
            if (channel.getExitStatus() != 0) {
                throw new SSHException(command + ": exit " + channel.getExitStatus(), null);
            }
            // The bytes are decoded with the platform's default charset.
            return output.toString();

        } catch (JSchException | IOException | InterruptedException e) {
            // Connection, I/O and interrupt failures all become SSHException naming the command.
            throw new SSHException(command + ": " + e.getMessage(), e);
        }
    }

    public void upload(Transportable transportable) throws SSHException {
        String dir = transportable.getRemoteDir();
        // mkdir -p creates the remote folder and its parents first so the put has a folder to
        // write into.
        this.executeCommand("mkdir -p '" + dir + "'");
        // E.g. remote folder work/p1 and local file in.lmp give work/p1/in.lmp.
        String path = dir + "/" + transportable.getFile().getName();
        try {
            ChannelSftp channel = (ChannelSftp) this.getSession().openChannel("sftp");
            channel.connect(30000);
            try {
                channel.put(transportable.getFile().getPath(), path);
                if (transportable.isExecutable()) {
                    // 0755 is octal: owner read, write and execute; group and others read and
                    // execute.
                    channel.chmod(0755, path);
                }
            } finally {
                // Disconnecting in finally releases the channel even when put fails; the session
                // stays open for later calls.
                channel.disconnect();
            }
        } catch (Exception e) {
            throw new SSHException(path + ": " + e.getMessage(), e);
        }
    }
}

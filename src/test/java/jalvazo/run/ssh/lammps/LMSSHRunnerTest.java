/*
 * Runs LAMMPS jobs through LMSSHRunner against an embedded SSH server that TestSSH starts under
 * the temporary home, with remote files landing in home/remote. The run helper acts like the run
 * dialog: it starts the job on the FX thread, waits for the job-script dialog, records and edits
 * the script, then presses the chosen button. Its future ends up holding the job, null or the
 * exception. The tests cover a full job with staged binaries and log parsing, refusals and setup
 * errors, input rewritten for an oc20 pair style under a csh queue, and removal of an old remote
 * log when the project folder name contains a space.
 */
package jalvazo.run.ssh.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.TestSSH;
import jalvazo.com.ssh.SSHServer;
import jalvazo.com.ssh.job.SSHJob;
import jalvazo.project.Project;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.run.RunningType;
import jalvazo.run.lammps.LMRunningCommandType;
import jalvazo.run.ssh.SSHRuntimeException;
import jalvazo.run.ssh.SSHScriptEditor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextArea;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMSSHRunnerTest {

    @TempDir
    Path home;

    /**
     * Set by project(). It stays null until then, which stop checks before stopping the server.
     */
    private SshServer sshd;

    @AfterEach
    void stop() throws Exception {
        if (this.sshd != null) {
            this.sshd.stop(true);
        }
    }

    private LMProject project(String... settings) throws Exception {
        Project project = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp");
        // Each settings string becomes a server property, such as a head or tail for queue q.
        this.sshd = TestSSH.start(this.home, settings);
        TestProjects.startFX();
        // The script calls plain "lmp", so the directory in this command path is not used there.
        LMRunningCommandType.LAMMPS.setCommand("/usr/bin/lmp");
        return Project.getProject(project.getDirectory()).getLMProject();
    }

    /**
     * Runs the job from the FX thread as the run dialog does, answering the script editor after
     * adding a line that touches "edited".
     */
    private CompletableFuture<Object> run(LMProject project, ButtonType answer, StringBuilder script) throws Exception {
        CompletableFuture<Object> future = new CompletableFuture<Object>();
        // runSSHJob opens the script dialog, so it runs on the FX thread through runLater while
        // this thread waits for that dialog. An exception is completed into the future instead of
        // being thrown, so callers can tell a job, null and an exception apart.
        Platform.runLater(() -> {
            try {
                LMSSHRunner runner = new LMSSHRunner(project, RunningType.LAMMPS, TestSSH.server(), "q");
                runner.setScriptEditor(new SSHScriptEditor());
                future.complete(runner.runSSHJob());
            } catch (Exception e) {
                future.complete(e);
            }
        });
        DialogPane pane = TestProjects.dialog("Job script");
        TestProjects.onFX(() -> {
            TextArea area = (TextArea) pane.lookup("#script");
            script.append(area.getText());
            // An extra "touch edited" before the end marker lets the test see on the server that
            // the edited script ran, not the generated one.
            area.setText(area.getText().replace("touch .normallyDone", "touch edited\ntouch .normallyDone"));
            ((Button) pane.lookupButton(answer)).fire();
            return null;
        });
        return future;
    }

    @Test
    void jobRunsOnTheServerAndItsLogIsParsed() throws Exception {
        // The escaped \n become line breaks, so the head puts a shebang and "# head" at the top of
        // the script and "# tail" goes just before the end marker.
        LMProject project = this.project("queue.q.head = #!/bin/sh\\n# head\\n", "queue.q.tail = # tail\\n");
        File bin = this.home.resolve("jalvazo-projects/.nanobin2.5/bin").toFile();
        bin.mkdirs();
        // The binaries are staged as a gzipped lmp wrapper and an mpi.tgz archive under
        // .nanobin2.5. The checks on remote lmp and mpi/bin show the job unpacked them there.
        Files.writeString(new File(bin, "lmp").toPath(), "#!/bin/sh\nunset OPAL_PREFIX\nexec /usr/bin/lmp \"$@\"\n");
        new ProcessBuilder("gzip", "lmp").directory(bin).start().waitFor();
        new File(bin.getParentFile(), "mpi/bin").mkdirs();
        new ProcessBuilder("tar", "czf", "mpi.tgz", "mpi").directory(bin.getParentFile()).start().waitFor();

        StringBuilder script = new StringBuilder();
        assertInstanceOf(SSHJob.class, this.run(project, ButtonType.OK, script).get());

        assertTrue(script.toString().startsWith("#!/bin/sh\n# head\nBIN_DIR=" + this.home + "/remote/.nanobin2.5\n"));
        assertTrue(script.toString().endsWith("rm -f -r lammps.tmp\nmkdir -p lammps.tmp\n\n"
                + "lmp < lammps.tmp.inp > lammps.log 2> lammps.err\n# tail\n\ntouch .normallyDone\n"), script.toString());
        LMProjectProperty property = project.getProperty();
        // Polls up to 150 × 100 ms = 15 s for the job to finish and the count to reach 1.
        for (int i = 0; i < 150 && property.getStatus().getCalculationCount() < 1; i++) {
            Thread.sleep(100L);
        }
        assertTrue(new File(this.home.toFile(), "remote/.nanobin2.5/lmp").canExecute());
        assertTrue(new File(this.home.toFile(), "remote/.nanobin2.5/mpi/bin").isDirectory());
        assertTrue(new File(this.home.toFile(), "remote/lammps/edited").isFile());
        // The six thermo rows come from the log fetched back and parsed after the job.
        assertEquals(6, property.getThermoList().getThermos().size());
        assertFalse(property.getStatus().isCalculating());
    }

    @Test
    void refusalsLeaveTheProjectAlone() throws Exception {
        LMProject project = this.project("queue.q.hasPath = true");
        File log = new File(project.getDirectory(), "lammps.log");
        Files.writeString(log.toPath(), "old");
        // Cancel in the script dialog returns null. After a 3 s wait the old local log is still
        // there and no job finished on the server.
        assertNull(this.run(project, ButtonType.CANCEL, new StringBuilder()).get());
        Thread.sleep(3000L);
        assertTrue(log.isFile());
        assertFalse(new File(this.home.toFile(), "remote/lammps/.normallyDone").exists());

        Path settings = this.home.resolve(".jalvazo/ssh/local.properties");
        // Changing a value in the server settings makes posting fail, so the runner returns null
        // and shows the "not posted" dialog.
        Files.writeString(settings, Files.readString(settings).replace("secret", "wrong"));
        assertNull(this.run(project, ButtonType.OK, new StringBuilder()).get());
        assertNotNull(TestProjects.dialog("The job was not posted to local: "));

        // An empty workDir makes the runner throw before any dialog, so it is called directly
        // rather than through run.
        Files.writeString(settings, "workDir =\nqueues = q\n");
        SSHRuntimeException e1 = assertThrows(SSHRuntimeException.class,
                () -> new LMSSHRunner(project, RunningType.LAMMPS, TestSSH.server(), "q").runSSHJob());
        assertEquals("The work directory is empty.", e1.getMessage());

        // A project at the home root, outside jalvazo-projects, is refused with a message naming
        // the required folder.
        LMProject outside = new Project(this.home.toFile()).getLMProject();
        SSHRuntimeException e2 = assertThrows(SSHRuntimeException.class,
                () -> new LMSSHRunner(outside, RunningType.LAMMPS, TestSSH.server(), "q").runSSHJob());
        assertEquals("The project has to be in " + this.home.resolve("jalvazo-projects") + ".", e2.getMessage());
    }

    @Test
    void oc20DumpsAndCshScripts() throws Exception {
        LMProject project = this.project("queue.q.head = #!/bin/csh\\n");
        Files.writeString(new File(project.getDirectory(), "lammps.inp").toPath(), "units metal\nread_data data.lmp\n"
                + "pair_style oc20 model.pt\ndump 1 all atom 1 a.dump\ndump 2 all xyz 1 b.xyz\nrun 1\n"
                + "pair_style lj/cut 5.0\nrun 1\n");
        SSHServer server = TestSSH.server();
        // getSSHJobUnit(true) writes lammps.tmp.inp and nanolabo.sh into the project, so both can
        // be read back without posting a job.
        new LMSSHRunner(project, RunningType.LAMMPS, server, "q").getSSHJobUnit(true);

        String input = Files.readString(new File(project.getDirectory(), "lammps.tmp.inp").toPath());
        // The oc20 pair style gets the remote driver path appended. The dumps and the later lj/cut
        // pair style stay as written.
        assertTrue(input.contains("pair_style oc20 model.pt " + this.home + "/remote/.nanobin2.5/oc20driver\n"));
        assertTrue(input.contains("\ndump 1 all atom 1 a.dump\ndump 2 all xyz 1 b.xyz\n"), input);
        assertTrue(input.contains("\npair_style lj/cut 5.0\n"), input);
        String script = Files.readString(new File(project.getDirectory(), "nanolabo.sh").toPath());
        // A csh head switches the script to csh syntax (set, setenv) and runs the lammps_oc20
        // executable.
        assertTrue(script.contains("set BIN_DIR = " + this.home + "/remote/.nanobin2.5\n"), script);
        assertTrue(script.contains("setenv LD_LIBRARY_PATH \"${HOME}/anaconda3/envs/ocp-models/lib\""));
        assertTrue(script.contains("\nlammps_oc20 < lammps.tmp.inp > lammps.log 2> lammps.err\n"));
    }

    @Test
    void postingDeletesTheOldLogInAFolderWithASpace() throws Exception {
        File dir = this.project().getDirectory();
        // Renaming to "my lammps" puts a space in the remote path. The file under remote/my must
        // survive, which shows the folder name is handled as one path.
        File spaced = new File(dir.getParentFile(), "my lammps");
        assertTrue(dir.renameTo(spaced));
        File log = this.home.resolve("remote/my lammps/lammps.log").toFile();
        File other = this.home.resolve("remote/my/keep").toFile();
        for (File file : new File[] { log, other }) {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "old");
        }

        LMSSHRunner runner = new LMSSHRunner(Project.getProject(spaced).getLMProject(), RunningType.LAMMPS,
                TestSSH.server(), "q");
        // The job unit is built first, as when posting, and onSSHJobPosting then deletes the old
        // remote log.
        runner.getSSHJobUnit(true);
        runner.onSSHJobPosting();
        assertFalse(log.exists());
        assertTrue(other.isFile());
    }
}

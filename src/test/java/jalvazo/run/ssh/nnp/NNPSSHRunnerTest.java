/*
 * Runs NNP training and testing jobs through NNPSSHRunner on the embedded SSH server, with a
 * gzipped sannp program staged in the local .nanobin2.5/bin. The training test checks the
 * generated script, the input for each stage, and the running conditions recorded while the job
 * runs. After the server finishes, it checks the uploaded files, the error lists parsed from each
 * stage's log, and the train count. The testing test checks the single test stage and that
 * training data is not uploaded.
 */
package jalvazo.run.ssh.nnp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.TestSSH;
import jalvazo.project.Project;
import jalvazo.project.nnp.NNPProject;
import jalvazo.project.property.nnp.NNPProjectProperty;
import jalvazo.run.RunningType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NNPSSHRunnerTest {

    @TempDir
    Path home;

    private SshServer sshd;

    @AfterEach
    void stop() throws Exception {
        // Every test here calls project(), which sets sshd before this runs.
        this.sshd.stop(true);
    }

    /**
     * An NNP project and a server whose queue lacks the path, with the NeuralMD stand-in staged.
     */
    private NNPProject project() throws Exception {
        Project project = TestProjects.project(this.home, "nnp", "nnp.inp", "behler.inp", "train.data", "test.data");
        this.sshd = TestSSH.start(this.home);
        TestProjects.startFX();
        File bin = this.home.resolve("jalvazo-projects/.nanobin2.5/bin").toFile();
        bin.mkdirs();
        Files.copy(new File(System.getProperty("basedir"), "stubs/neuralmd/sannp").toPath(), bin.toPath().resolve("sannp"));
        new ProcessBuilder("gzip", "sannp").directory(bin).start().waitFor();
        NNPProject nnpProject = Project.getProject(project.getDirectory()).getNNPProject();
        // The project is given the same server that the runners receive.
        nnpProject.setRemoteSSHServer(TestSSH.server());
        return nnpProject;
    }

    private String read(NNPProject project, String name) throws Exception {
        return Files.readString(new File(project.getDirectory(), name).toPath());
    }

    /**
     * Polls up to 15 s for the marker file, then waits 2.5 s more so results can be fetched and
     * parsed. It returns even if the file never appears.
     */
    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 150 && !file.exists(); i++) {
            Thread.sleep(100L);
        }
        Thread.sleep(2500L);
    }

    @Test
    void trainingRunsItsStagesOnTheServer() throws Exception {
        NNPProject project = this.project();
        // A leftover classical log on the server checks that a stage not run this time adds no
        // errors.
        File stale = this.home.resolve("remote/nnp/nnp.log.classical").toFile();
        stale.getParentFile().mkdirs();
        Files.writeString(stale.toPath(), "epoch 1 rmse 0.5\n");
        assertTrue(new NNPSSHRunner(project, RunningType.NNP_TRAINING, TestSSH.server(), "q").runSSHJob() != null);

        String script = this.read(project, "nanolabo.sh");
        // After removing nnp.exit, the script runs only the training and charge stages. Each stage
        // copies its own input over nnp.inp before calling sannp.
        assertTrue(script.contains("rm -f -r nnp.exit\n\ncp nnp.inp.train nnp.inp\nsannp --train > nnp.log.train "
                + "2> nnp.err.train\n\ncp nnp.inp.train_q nnp.inp\nsannp --train-charge > nnp.log.train_q 2> "
                + "nnp.err.train_q\n\ntouch .normallyDone\n"), script);
        assertFalse(script.contains("--classical"));
        String train = this.read(project, "nnp.inp.train");
        // The training input has restart 0 and lbfgs 1 and no epochsCharge. The charge input has
        // epochs 2 and also no epochsCharge key.
        assertTrue(train.contains("restart = 0\n") && train.contains("lbfgs = 1\n") && !train.contains("epochsCharge"));
        String charge = this.read(project, "nnp.inp.train_q");
        assertTrue(charge.contains("epochs = 2\n") && !charge.contains("epochsCharge"), charge);
        NNPProjectProperty property = project.getProperty();
        // Conditions follow the stage order classical, train, charge, so only classical is off.
        // The status shows training in progress until the job ends.
        assertArrayEquals(new boolean[] { false, true, true }, property.getStatus().getRunningConditions());
        assertTrue(property.getStatus().isCalculatingTrain());

        waitFor(this.home.resolve("remote/nnp/.normallyDone").toFile());
        assertTrue(new File(this.home.toFile(), "remote/nnp/test.data").isFile());
        // behler.inp and test.data are uploaded to the remote project folder.
        assertEquals("g2rcut 6.0\ng3rcut 5.0\ng4mode 0\ng2 0.5 0.0\ng3 0.1 1.0 0.0\n",
                Files.readString(this.home.resolve("remote/nnp/behler.inp")));
        // Error lists are keyed by stage suffix. In each entry index 1 holds the error value, e.g.
        // 0.125 for the second train_q entry.
        assertEquals(3, property.getErrors("train").size());
        assertEquals(0.125, property.getErrors("train_q").get(1)[1]);
        assertTrue(property.getErrors("classical").isEmpty());
        assertEquals(1, property.getStatus().getTrainCount());
        assertFalse(property.getStatus().isCalculatingTrain());
    }

    @Test
    void testingRunsOneStageOnTheTestData() throws Exception {
        NNPProject project = this.project();
        new NNPSSHRunner(project, RunningType.NNP_TESTING, TestSSH.server(), "q").runSSHJob();
        assertTrue(this.read(project, "nanolabo.sh").contains("\ncp nnp.inp.test nnp.inp\nsannp --test > nnp.log.test"));

        waitFor(this.home.resolve("remote/nnp/.normallyDone").toFile());
        // Testing uploads no train.data, and its first error value is 0.5.
        assertFalse(new File(this.home.toFile(), "remote/nnp/train.data").exists());
        assertEquals(0.5, project.getProperty().getErrors("test").get(0)[1]);
    }
}

/*
 * Checks LMLambdaRunner against a local HTTP service started as a separate Java process from
 * stubs/lambda, with the lambda_url property pointing at its port. The first test adds two dump
 * commands to the input and runs the job. It then expects the log, error file and both dumps back
 * in the project, six thermo rows parsed, and one finished calculation. The second test points at
 * a port with no listener and expects run to return false, a failure dialog, and nothing left
 * calculating.
 */
package jalvazo.run.lambda.lammps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.TestProjects;
import jalvazo.com.env.Environments;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.run.RunningType;
import jalvazo.run.lammps.LMRunningCommandType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMLambdaRunnerTest {

    @TempDir
    Path home;

    private LMProject project(int port) throws Exception {
        LMProject project = TestProjects.project(this.home, "lammps", "lammps.inp", "data.lmp").getLMProject();
        TestProjects.startFX();
        // Sets the LAMMPS command name and the service URL the runner reads. Both are global
        // settings shared across tests.
        LMRunningCommandType.LAMMPS.setCommand("lmp");
        Environments.getProp().setProperty("lambda_url", "http://127.0.0.1:" + port);
        return project;
    }

    /**
     * Binding port 0 lets the system choose a free port. The socket is closed on return so the
     * service can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void jobRunsOnTheServiceAndItsFilesComeBack() throws Exception {
        int port = freePort();
        Process service = new ProcessBuilder("java", new File(System.getProperty("basedir"),
                "stubs/lambda/LambdaService.java").getPath(), Integer.toString(port)).start();
        try {
            // Blocks until the service prints its first line, which means it is up before the
            // runner connects.
            new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
            LMProject project = this.project(port);
            Path inp = project.getDirectory().toPath().resolve("lammps.inp");
            // Two dumps are inserted before "run 50" to check that output files named in the
            // input, a.dump and b.xyz, come back along with the log.
            Files.writeString(inp, Files.readString(inp).replace("run 50",
                    "dump 1 all atom 50 a.dump\ndump 2 all xyz 50 b.xyz\nrun 50"));

            assertTrue(new LMLambdaRunner(project, RunningType.LAMMPS, "default").run());

            assertTrue(Files.readString(new File(project.getDirectory(), "lammps.log").toPath()).contains("Total wall"));
            assertTrue(new File(project.getDirectory(), "lammps.err").isFile());
            assertTrue(new File(project.getDirectory(), "a.dump").isFile());
            assertTrue(new File(project.getDirectory(), "b.xyz").isFile());
            LMProjectProperty property = new LMProjectProperty(project.getDirectory());
            // Six thermo rows are parsed from the returned log, and the status records one
            // calculation that is no longer running.
            assertEquals(6, property.getThermoList().getThermos().size());
            assertEquals(1, property.getStatus().getCalculationCount());
            assertFalse(property.getStatus().isCalculating());
        } finally {
            // The service process is stopped even when an assertion fails, so it does not outlive
            // the test.
            service.destroy();
        }
    }

    @Test
    void noServiceIsTold() throws Exception {
        // A fresh free port with nothing bound to it makes the connection fail.
        LMProject project = this.project(freePort());
        assertFalse(new LMLambdaRunner(project, RunningType.LAMMPS, "default").run());
        assertNotNull(TestProjects.dialog("The lambda job failed."));
        assertFalse(new LMProjectProperty(project.getDirectory()).getStatus().isCalculating());
    }
}

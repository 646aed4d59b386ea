/*
 * Checks InitUtilLinuxBinaries.prepareLinuxBinaries. It takes exec.LINUX and oc20driver from the
 * working directory and is expected to produce bin/lammps.gz, mpi.tgz and oc20driver.tgz under
 * ~/jalvazo-projects/.nanobin2.5, with no unpacked copies left there. The outputs appear after the
 * call returns, so the tests poll for them. The second test expects finished outputs to be kept
 * and an oc20driver staging with a leftover folder to be rebuilt.
 */
package jalvazo.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalvazo.com.file.FileTools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitUtilLinuxBinariesTest {

    @TempDir
    Path home;

    /**
     * A relative path lands in the working directory, not in the temporary home.
     */
    private static File write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Polls up to 200 × 50 ms = 10 s for the file to appear, then waits 300 ms more so a file that
     * has only just been created has time to be completed.
     */
    private static void waitFor(File file) throws Exception {
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(50L);
        }
        Thread.sleep(300L);
    }

    @AfterEach
    void clean() {
        // The fixtures sit in the working directory, outside the TempDir, so they have to be
        // removed after each test.
        FileTools.deleteAllFiles(new File("exec.LINUX"), false);
        FileTools.deleteAllFiles(new File("oc20driver"), false);
    }

    @Test
    void bundledProgramsAreStagedUnderTheProjectsFolder() throws Exception {
        System.setProperty("user.home", this.home.toString());
        write("exec.LINUX/lammps_parallel/lammps", "lammps");
        write("exec.LINUX/mpi/bin/mpirun", "mpirun");
        write("oc20driver/driver.py", "driver");

        InitUtilLinuxBinaries.prepareLinuxBinaries();
        File root = this.home.resolve("jalvazo-projects/.nanobin2.5").toFile();
        waitFor(new File(root, "oc20driver.tgz"));
        waitFor(new File(root, "mpi.tgz"));
        waitFor(new File(root, "bin/lammps.gz"));

        assertTrue(new File(root, "bin/lammps.gz").isFile());
        // The compressed file replaces the binary: bin/lammps is not expected, and neither is an
        // unpacked mpi or oc20driver folder.
        assertFalse(new File(root, "bin/lammps").exists());
        assertTrue(new File(root, "mpi.tgz").isFile());
        assertFalse(new File(root, "mpi").exists());
        assertFalse(new File(root, "oc20driver").exists());
        // Lists the archive's entries to check that they are stored under mpi/, e.g.
        // mpi/bin/mpirun, rather than relative to exec.LINUX/mpi.
        Process tar = new ProcessBuilder("tar", "tzf", "mpi.tgz").directory(root).start();
        assertEquals("mpi/bin/mpirun", new String(tar.getInputStream().readAllBytes()).lines()
                .filter(line -> line.endsWith("mpirun")).findFirst().orElse(""));
    }

    @Test
    void finishedStagingIsLeftAloneAndBrokenStagingRedone() throws Exception {
        System.setProperty("user.home", this.home.toString());
        write("exec.LINUX/lammps_parallel/lammps", "lammps");
        write("exec.LINUX/mpi/bin/mpirun", "mpirun");
        write("oc20driver/driver.py", "driver");
        File root = this.home.resolve("jalvazo-projects/.nanobin2.5").toFile();
        // Earlier outputs holding "old", plus a leftover oc20driver folder, stand for an earlier
        // run that finished everything except oc20driver.
        File gz = write(new File(root, "bin/lammps.gz").getPath(), "old");
        File tgz = write(new File(root, "mpi.tgz").getPath(), "old");
        File oc20 = write(new File(root, "oc20driver.tgz").getPath(), "old");
        write(new File(root, "oc20driver/left.py").getPath(), "left");

        InitUtilLinuxBinaries.prepareLinuxBinaries();
        // Waits up to 10 s for the leftover folder to disappear, then 500 ms more for the rebuilt
        // archive to be written.
        for (int i = 0; i < 200 && new File(root, "oc20driver").exists(); i++) {
            Thread.sleep(50L);
        }
        Thread.sleep(500L);

        assertEquals("old", Files.readString(gz.toPath()));
        assertEquals("old", Files.readString(tgz.toPath()));
        assertFalse(new File(root, "oc20driver").exists());
        // Read as ISO-8859-1 because the rebuilt archive is binary; plain readString decodes UTF-8
        // and would throw on malformed bytes.
        assertFalse("old".equals(Files.readString(oc20.toPath(), StandardCharsets.ISO_8859_1)));
    }
}

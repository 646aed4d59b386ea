/*
 * Checks InitUtilBinaryPath.setBinaryPath against a temporary user.home. Unset or blank program
 * paths are expected to get defaults under exec.LINUX, and the license path a default under
 * license. A path already set is kept. The Python path is expected only when the conda folder that
 * is checked has an executable envs/ocp-models/bin/python.
 */
package jalvazo.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jalvazo.com.path.LMPath;
import jalvazo.com.path.NMDPath;
import jalvazo.com.path.PythonPath;
import jalvazo.com.path.QEPath;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitUtilBinaryPathTest {

    @TempDir
    Path home;

    @BeforeEach
    void setHome() {
        // A fresh home for each test means conda detection sees only the folders that test makes.
        System.setProperty("user.home", this.home.toString());
    }

    /**
     * Makes an empty, executable home/<conda>/envs/ocp-models/bin/python and returns its bin
     * folder, which is the value the Python path is expected to equal.
     */
    private File python(String conda) throws Exception {
        File bin = this.home.resolve(conda + "/envs/ocp-models/bin").toFile();
        bin.mkdirs();
        File python = new File(bin, "python");
        python.createNewFile();
        python.setExecutable(true);
        return bin;
    }

    @Test
    void emptySettingsGetTheLinuxDefaults() throws Exception {
        File bin = this.python("anaconda3");
        InitUtilBinaryPath.setBinaryPath();

        assertEquals("exec.LINUX/qe_parallel", QEPath.getInstance().getPath());
        assertEquals("exec.LINUX/mpi/bin", QEPath.getInstance().getMPIPath());
        assertEquals("exec.LINUX/lammps_parallel", LMPath.getInstance().getPath());
        assertEquals("exec.LINUX/mpi/bin", LMPath.getInstance().getMPIPath());
        assertEquals("exec.LINUX/neuralmd", NMDPath.getInstance().getPath());
        assertEquals("license/neumd.lic", NMDPath.getInstance().getLicensePath());
        assertEquals(bin.getPath(), PythonPath.getInstance().getPath());
    }

    @Test
    void setPathsStayAndBlankOnesAreFilled() {
        LMPath.getInstance().setPath(new File("/opt/lammps"));
        // A path made only of spaces counts as unset and is expected to be replaced by the
        // default.
        QEPath.getInstance().setPath(new File("  "));
        InitUtilBinaryPath.setBinaryPath();

        assertEquals("/opt/lammps", LMPath.getInstance().getPath());
        assertEquals("exec.LINUX/qe_parallel", QEPath.getInstance().getPath());
        // This home has no conda folder, so no Python path is expected.
        assertNull(PythonPath.getInstance().getPath());
    }

    @Test
    void onlyTheTopRankedCondaIsLookedAt() throws Exception {
        // With both miniconda3 holding python and an empty anaconda3, no Python path is expected.
        // After anaconda3 is deleted, the miniconda3 bin is expected. So only anaconda3 is looked
        // at while it exists.
        File bin = this.python("miniconda3");
        File anaconda = this.home.resolve("anaconda3").toFile();
        anaconda.mkdirs();
        InitUtilBinaryPath.setBinaryPath();
        assertNull(PythonPath.getInstance().getPath());

        anaconda.delete();
        InitUtilBinaryPath.setBinaryPath();
        assertEquals(bin.getPath(), PythonPath.getInstance().getPath());
    }
}

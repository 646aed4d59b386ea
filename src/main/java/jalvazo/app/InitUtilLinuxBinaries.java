/*
 * On Linux, puts compressed copies of the bundled executables, the MPI tree and the oc20driver
 * tree under a folder in the projects directory. prepareLinuxBinaries creates .nanobin2.5/bin and
 * then starts three threads that it never joins, so it returns before copying ends and their
 * results are dropped. copyBinaries copies the BINARIES entries in parallel and gzips each copy,
 * while copyAndTar copies a directory, packs it into a .tgz and deletes the copy. Both run the
 * external gzip or tar through executeCommand, inside the target directory.
 */
package jalvazo.app;

import jalvazo.com.env.Environments;
import jalvazo.com.file.FileTools;
import jalvazo.com.parallel.Parallel;
import jalvazo.com.parallel.SimpleParallel;

import java.io.File;

public final class InitUtilLinuxBinaries {

    /**
     * Uses at most four copying threads, or fewer when fewer CPUs are reported.
     */
    private static final int NUM_COPYING_THREADS = Math.min(4, Environments.getMaxCPUs());

    /**
     * Each row is {subdirectory of exec.LINUX, executable name}. For example, {"qe_parallel",
     * "pw.x"} copies exec.LINUX/qe_parallel/pw.x to bin/pw.x.gz.
     */
    private static final String[][] BINARIES = {
            {"lammps_parallel", "lammps"},
            {"lammps_parallel", "lammps_oc20"},
            {"qe_parallel", "pw.x"},
            {"qe_parallel", "pp.x"},
            {"qe_parallel", "bands.x"},
            {"qe_parallel", "dos.x"},
            {"qe_parallel", "projwfc.x"},
            {"qe_parallel", "cp.x"},
            {"qe_parallel", "ph.x"},
            {"qe_parallel", "q2r.x"},
            {"qe_parallel", "dynmat.x"},
            {"qe_parallel", "matdyn.x"},
            {"qe_parallel", "turbo_eels.x"},
            {"qe_parallel", "turbo_lanczos.x"},
            {"qe_parallel", "turbo_spectrum.x"},
            {"qe_parallel", "xspectra.x"},
            {"qe_parallel", "gipaw.x"},
            {"qe_parallel", "neb.x"},
            {"neuralmd", "sannp"},
            {"neuralmd", "slhmc"},
    };

    private InitUtilLinuxBinaries() {
        // DO NOTHING
    }

    protected static void prepareLinuxBinaries() {
        if (!Environments.isLinux()) {
            return;
        }

        String projPath = Environments.getProjectsPathRegular();
        if (projPath == null || projPath.isEmpty()) {
            return;
        }

        File rootDir = new File(projPath, ".nanobin2.5");
        File binDir = new File(rootDir, "bin");

        boolean status = true;
        try {
            // Through the status checks, a failed mkdirs on the root folder skips creating bin and
            // ends the method.
            if (status && !rootDir.isDirectory()) {
                status = status && rootDir.mkdirs();
            }

            if (status && !binDir.isDirectory()) {
                status = status && binDir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        if (!status) {
            return;
        }

        // The three jobs write to separate targets, bin, mpi.tgz and oc20driver.tgz, so they can
        // run at the same time.
        Thread threadBin = new Thread(() -> copyBinaries(binDir, BINARIES));
        threadBin.start();

        Thread threadMPI = new Thread(() -> copyMPI(rootDir));
        threadMPI.start();

        Thread threadOC20 = new Thread(() -> copyOC20(rootDir));
        threadOC20.start();
    }

    private static boolean copyBinaries(File binDir, String[][] binaries) {
        if (binDir == null) {
            return false;
        }

        if (binaries == null || binaries.length < 1) {
            return false;
        }

        Parallel<String[], Boolean> parallel = new SimpleParallel<>(binaries);
        parallel.setNumThreads(NUM_COPYING_THREADS);
        parallel.setSumRule(Parallel.booleanAndRule());

        Boolean totStatus = parallel.forEach(binary -> {
            if (binary == null || binary.length < 2) {
                return false;
            }

            String dirName = binary[0];
            if (dirName == null || dirName.isEmpty()) {
                return false;
            }

            String exeName = binary[1];
            if (exeName == null || exeName.isEmpty()) {
                return false;
            }

            File srcFile = new File("exec.LINUX", dirName);
            srcFile = new File(srcFile, exeName);
            File dstFile = new File(binDir, exeName);
            File zipFile = new File(binDir, exeName + ".gz");

            try {
                if (!srcFile.isFile()) {
                    return false;
                }

                // An existing .gz with no uncompressed copy means the entry was already done. It
                // is left alone, but still reported as false to the combined result.
                if (zipFile.isFile() && !dstFile.isFile()) {
                    return false;
                }

                // A leftover plain copy or .gz is removed first, so the copy starts clean and gzip
                // finds no existing .gz in the way.
                if (dstFile.isFile() && !FileTools.deleteAllFiles(dstFile, false)) {
                    return false;
                }

                if (zipFile.isFile() && !FileTools.deleteAllFiles(zipFile, false)) {
                    return false;
                }

                if (!FileTools.copyFile(srcFile, dstFile, false)) {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // gzip swaps the copy for name.gz. The bare file name works because the command runs
            // with binDir as its working directory.
            return executeCommand(new String[] {"gzip", dstFile.getName()}, binDir);
        });

        return totStatus == null ? false : totStatus.booleanValue();
    }

    private static boolean copyMPI(File rootDir) {
        if (rootDir == null) {
            return false;
        }

        File srcDir = new File("exec.LINUX", "mpi");
        return copyAndTar(rootDir, srcDir, "mpi");
    }

    private static boolean copyOC20(File rootDir) {
        if (rootDir == null) {
            return false;
        }

        File srcDir = new File("oc20driver");
        return copyAndTar(rootDir, srcDir, "oc20driver");
    }

    private static boolean copyAndTar(File rootDir, File srcDir, String dstName) {
        if (rootDir == null) {
            return false;
        }

        if (srcDir == null) {
            return false;
        }

        if (dstName == null || dstName.isEmpty()) {
            return false;
        }

        File dstDir = new File(rootDir, dstName);
        File dstFile = new File(rootDir, dstName + ".tgz");

        try {
            if (!srcDir.isDirectory()) {
                return false;
            }

            // A .tgz with no loose copy means an earlier run finished, so this counts as success
            // here, unlike the same case in copyBinaries.
            if (dstFile.isFile() && !dstDir.isDirectory()) {
                return true;
            }

            if (dstDir.isDirectory() && !FileTools.deleteAllFiles(dstDir, false)) {
                return false;
            }

            if (dstFile.isFile() && !FileTools.deleteAllFiles(dstFile, false)) {
                return false;
            }

            if (!FileTools.copyAllFiles(srcDir, dstDir, false)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Runs in rootDir, so the archive holds relative entries. For example, it packs mpi/ into
        // mpi.tgz.
        boolean status = executeCommand(new String[] {"tar", "czf",
                dstFile.getName(), dstDir.getName()}, rootDir);

        try {
            // The loose copy is deleted even when tar failed, and the method then returns tar's
            // status.
            if (!FileTools.deleteAllFiles(dstDir, false)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return status;
    }

    private static boolean executeCommand(String[] command, File directory) {
        if (command == null || command.length < 1) {
            return false;
        }

        try {
            ProcessBuilder builder = new ProcessBuilder(command);

            if (directory != null) {
                builder.directory(directory);
            }

            Process process = builder.start();

            // Blocks this worker thread until the command exits. Only exit code 0 counts as
            // success.
            int endCode = process.waitFor();
            if (endCode != 0) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}

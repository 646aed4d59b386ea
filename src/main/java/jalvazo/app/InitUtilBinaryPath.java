/*
 * Fills in default locations for external simulation programs and for a Python interpreter, but
 * only for entries that are still unset. setBinaryPath picks a directory name for the operating
 * system, then runs the QE, LM and NMD setters for that system, and always ends with
 * setPythonPath. Each setter reads a shared singleton path holder and writes a value only when the
 * current one is null or blank, so values that are already set win. Windows and Linux resolve the
 * directory against the working directory, while macOS resolves it through
 * getApplicationSupportDirectory.
 */
package jalvazo.app;

import jalvazo.com.env.Environments;
import jalvazo.com.path.LMPath;
import jalvazo.com.path.NMDPath;
import jalvazo.com.path.PythonPath;
import jalvazo.com.path.QEPath;

import java.io.File;
import java.util.Arrays;

public final class InitUtilBinaryPath {

    private InitUtilBinaryPath() {
        // DO NOTHING
    }

    /**
     * On macOS no NMD setter runs. On a system that is none of the three, only the Python lookup
     * runs.
     */
    protected static void setBinaryPath() {
        if (Environments.isWindows()) {
            String dirName = "exec.WIN";
            setQEBinaryPathWindows(dirName);
            setLMBinaryPathWindows(dirName);
            setNMDBinaryPathWindows(dirName);

        } else if (Environments.isLinux()) {
            String dirName = "exec.LINUX";
            setQEBinaryPathLinux(dirName);
            setLMBinaryPathLinux(dirName);
            setNMDBinaryPathLinux(dirName);

        } else if (Environments.isMac()) {
            String dirName = "exec.MAC";
            setQEBinaryPathMac(dirName);
            setLMBinaryPathMac(dirName);
        }

        setPythonPath();
    }

    private static void setQEBinaryPathWindows(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        // A relative File, so every path built from it resolves against the process working
        // directory.
        File execDir = new File(dirName);

        String qePath = QEPath.getInstance().getPath();
        // Because of trim, a value made only of spaces counts as unset and gets replaced.
        if (qePath == null || qePath.trim().isEmpty()) {
            QEPath.getInstance().setPath(new File(execDir, "qe"));
        }

        String mpiPath = QEPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            QEPath.getInstance().setMPIPath(new File(execDir, "mpi"));
        }
    }

    private static void setQEBinaryPathLinux(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = new File(dirName);

        String qePath = QEPath.getInstance().getPath();
        if (qePath == null || qePath.trim().isEmpty()) {
            // Linux defaults to the parallel build. The MPI path below goes one level deeper, to
            // mpi/bin, whereas Windows points at mpi itself.
            QEPath.getInstance().setPath(new File(execDir, "qe_parallel"));
        }

        String mpiPath = QEPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            File mpiDir = new File(execDir, "mpi");
            QEPath.getInstance().setMPIPath(new File(mpiDir, "bin"));
        }
    }

    private static void setQEBinaryPathMac(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = Environments.getMacOS().getApplicationSupportDirectory(dirName);
        // Without an application support directory nothing is set, and the QE path stays empty.
        if (execDir == null) {
            return;
        }

        String qePath = QEPath.getInstance().getPath();
        if (qePath == null || qePath.trim().isEmpty()) {
            // The macOS setters pick the serial build and set no MPI path.
            QEPath.getInstance().setPath(new File(execDir, "qe_serial"));
        }
    }

    private static void setLMBinaryPathWindows(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = new File(dirName);

        String lmPath = LMPath.getInstance().getPath();
        if (lmPath == null || lmPath.trim().isEmpty()) {
            LMPath.getInstance().setPath(new File(execDir, "lammps"));
        }

        String mpiPath = LMPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            LMPath.getInstance().setMPIPath(new File(execDir, "mpi"));
        }
    }

    private static void setLMBinaryPathLinux(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = new File(dirName);

        String lmPath = LMPath.getInstance().getPath();
        if (lmPath == null || lmPath.trim().isEmpty()) {
            LMPath.getInstance().setPath(new File(execDir, "lammps_parallel"));
        }

        String mpiPath = LMPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            File mpiDir = new File(execDir, "mpi");
            LMPath.getInstance().setMPIPath(new File(mpiDir, "bin"));
        }
    }

    private static void setLMBinaryPathMac(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = Environments.getMacOS().getApplicationSupportDirectory(dirName);
        if (execDir == null) {
            return;
        }

        String lmPath = LMPath.getInstance().getPath();
        if (lmPath == null || lmPath.trim().isEmpty()) {
            LMPath.getInstance().setPath(new File(execDir, "lammps_serial"));
        }
    }

    private static void setNMDBinaryPathWindows(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = new File(dirName);

        String nmdPath = NMDPath.getInstance().getPath();
        if (nmdPath == null || nmdPath.trim().isEmpty()) {
            NMDPath.getInstance().setPath(new File(execDir, "neuralmd"));
        }

        String mpiPath = NMDPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            NMDPath.getInstance().setMPIPath(new File(execDir, "mpi"));
        }

        String licPath = NMDPath.getInstance().getLicensePath();
        if (licPath == null || licPath.trim().isEmpty()) {
            // The licence default is built from the working directory, not from execDir, giving
            // license/neumd.lic for both Windows and Linux.
            NMDPath.getInstance().setLicensePath(new File("license", "neumd.lic"));
        }
    }

    private static void setNMDBinaryPathLinux(String dirName) {
        if (dirName == null || dirName.isEmpty()) {
            return;
        }

        File execDir = new File(dirName);

        String nmdPath = NMDPath.getInstance().getPath();
        if (nmdPath == null || nmdPath.trim().isEmpty()) {
            NMDPath.getInstance().setPath(new File(execDir, "neuralmd"));
        }

        String mpiPath = NMDPath.getInstance().getMPIPath();
        if (mpiPath == null || mpiPath.trim().isEmpty()) {
            File mpiDir = new File(execDir, "mpi");
            NMDPath.getInstance().setMPIPath(new File(mpiDir, "bin"));
        }

        String licPath = NMDPath.getInstance().getLicensePath();
        if (licPath == null || licPath.trim().isEmpty()) {
            NMDPath.getInstance().setLicensePath(new File("license", "neumd.lic"));
        }
    }

    /**
     * Skips everything if a Python path is already set. Otherwise it takes the best-ranked
     * conda-like directory in the home folder, looks for an executable interpreter in its
     * envs/ocp-models environment, and stores the interpreter's folder and file name separately.
     */
    private static void setPythonPath() {
        String pythonPath = PythonPath.getInstance().getPath();
        if (pythonPath != null && !pythonPath.trim().isEmpty()) {
            return;
        }

        String homePath = Environments.getHomePathRegular();
        if (homePath == null || homePath.isEmpty()) {
            return;
        }

        File condaDir = null;
        try {
            File homeDir = new File(homePath);
            if (!homeDir.isDirectory()) {
                return;
            }

            // Keeps only directories whose lower-cased name starts with anaconda, miniconda or
            // conda. A failing isDirectory check rejects the entry instead of aborting the scan.
            File[] dirList = homeDir.listFiles(file -> {
                try {
                    if (file == null || !file.isDirectory()) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                String name = file.getName();
                if (name == null || name.isEmpty()) {
                    return false;
                }
                name = name.toLowerCase();

                if (name.startsWith("anaconda") || name.startsWith("miniconda")
                        || name.startsWith("conda")) {
                    return true;
                }

                return false;
            });

            // listFiles returns null when the directory can't be read, so this covers both an I/O
            // failure and an empty match.
            if (dirList == null || dirList.length < 1) {
                return;
            }

            // Orders anaconda*, then miniconda*, then conda*, then anything else, and by name
            // within a rank. Null names go last. Example: {conda, miniconda3, anaconda3,
            // anaconda2} puts anaconda2 first. Ranking lowercases the names, as the filter does.
            Arrays.sort(dirList, (dir1, dir2) -> {
                String name1 = dir1 == null ? null : dir1.getName();
                String name2 = dir2 == null ? null : dir2.getName();

                if (name1 == null && name2 == null) {
                    return 0;
                } else if (name1 == null) {
                    return 1;
                } else if (name2 == null) {
                    return -1;
                }
                name1 = name1.toLowerCase();
                name2 = name2.toLowerCase();

                int rank1;
                if (name1.startsWith("anaconda")) {
                    rank1 = 0;
                } else if (name1.startsWith("miniconda")) {
                    rank1 = 1;
                } else if (name1.startsWith("conda")) {
                    rank1 = 2;
                } else {
                    rank1 = 3;
                }

                int rank2;
                if (name2.startsWith("anaconda")) {
                    rank2 = 0;
                } else if (name2.startsWith("miniconda")) {
                    rank2 = 1;
                } else if (name2.startsWith("conda")) {
                    rank2 = 2;
                } else {
                    rank2 = 3;
                }

                if (rank1 < rank2) {
                    return -1;
                } else if (rank1 > rank2) {
                    return 1;
                } else {
                    // The names are compared after lower-casing, so "Anaconda3" and "anaconda3"
                    // compare equal and keep their listed order, since Arrays.sort on objects is
                    // stable.
                    return name1.compareTo(name2);
                }
            });

            // Only the top-ranked directory is tried. If it has no usable interpreter, the method
            // gives up and does not fall back to the next candidate.
            condaDir = dirList[0];

            if (condaDir == null || !condaDir.isDirectory()) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // For example, a home of /home/u with anaconda3 first gives
        // /home/u/anaconda3/envs/ocp-models.
        File ocpDir = new File(condaDir, "envs");
        ocpDir = new File(ocpDir, "ocp-models");

        File binDir = new File(ocpDir, "bin");
        File[] pythonFiles = null;
        // The candidates are tried in array order. Windows checks the environment root before bin,
        // and other systems check bin first.
        if (Environments.isWindows()) {
            pythonFiles = new File[] {
                new File(ocpDir, "python.exe"),
                new File(ocpDir, "python3.exe"),
                new File(binDir, "python.exe"),
                new File(binDir, "python3.exe")
            };
        } else {
            pythonFiles = new File[] {
                new File(binDir, "python"),
                new File(binDir, "python3"),
                new File(ocpDir, "python"),
                new File(ocpDir, "python3")
            };
        }

        File pythonFile = null;
        // The first candidate that is a regular, executable file wins. An exception on one
        // candidate is logged and the loop moves on to the next.
        for (File pythonFile_ : pythonFiles) {
            try {
                if (pythonFile_.isFile() && pythonFile_.canExecute()) {
                    pythonFile = pythonFile_;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pythonFile == null) {
            return;
        }

        File pythonDir = pythonFile.getParentFile();
        if (pythonDir == null) {
            return;
        }

        String pythonName = pythonFile.getName();
        if (pythonName == null || pythonName.isEmpty()) {
            return;
        }

        // For example, .../ocp-models/bin/python3 stores the folder .../ocp-models/bin and the
        // command python3.
        PythonPath.getInstance().setPath(pythonDir);
        PythonPath.getInstance().setCommand(pythonName);
    }
}

/*
 * Runs a LAMMPS project locally through a JobDriver, and provides static helpers for cleanup and
 * status that LMLambdaRunner also uses. run resolves the input, log and error files, picks the
 * OC20 or plain command, writes the input, and clears old output. It then configures the driver's
 * environment and marks the project as calculating before starting the job. A log parser follows
 * the log while the job runs. Afterwards the calculating flag is cleared and the count updated
 * whatever the outcome, and an error dialog appears if the job failed.
 */
package jalvazo.run.lammps;

import jalvazo.com.env.Environments;
import jalvazo.com.file.FileTools;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.com.parallel.Parallel;
import jalvazo.com.parallel.SimpleParallel;
import jalvazo.com.path.LMPath;
import jalvazo.com.path.PythonPath;
import jalvazo.input.lammps.LMCommand;
import jalvazo.input.lammps.LMInput;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.property.lammps.LMProjectProperty;
import jalvazo.project.property.lammps.LMProjectRuntime;
import jalvazo.project.property.lammps.LMProjectStatus;
import jalvazo.run.RunningSubNode;
import jalvazo.run.job.JobDriver;
import jalvazo.run.parser.lammps.LMLogParser;

import java.io.File;

public final class LMRunningNode extends RunningSubNode<LMProject> {

    /**
     * Thread count for deleting dump files, never below 1 even if getMaxCPUs reports 0 or less.
     */
    private static final int NUM_DELETING_THREADS = Math.max(1, Environments.getMaxCPUs());

    public LMRunningNode(LMProject project) {
        super(project);
    }

    /**
     * Process and thread counts below 1 are raised to 1. Any early return happens before
     * setProjectRuntime, so the stored status stays unchanged. isAlive is checked again just
     * before files are written and before the job starts, so a stopped node skips the remaining
     * work.
     */
    @Override
    public void run(int numProcesses, int numThreads) {
        if (!this.isAlive()) {
            return;
        }

        LMProject project = this.getProject();
        if (project == null) {
            return;
        }

        File directory = this.getDirectory(project);
        if (directory == null) {
            return;
        }

        if (numProcesses < 1) {
            numProcesses = 1;
        }
        if (numThreads < 1) {
            numThreads = 1;
        }

        LMInput input = new LMFXInputFactory().getInput(project);
        if (input == null) {
            return;
        }

        String inpName = project.getTemporaryInpFileName();
        inpName = (inpName == null) ? null : inpName.trim();
        File inpFile = inpName == null || inpName.isEmpty() ? null : new File(directory, inpName);
        if (inpFile == null) {
            return;
        }

        String logName = project.getLogFileName();
        logName = (logName == null) ? null : logName.trim();
        File logFile = logName == null || logName.isEmpty() ? null : new File(directory, logName);
        if (logFile == null) {
            return;
        }

        String errName = project.getErrFileName();
        errName = (errName == null) ? null : errName.trim();
        File errFile = errName == null || errName.isEmpty() ? null : new File(directory, errName);
        if (errFile == null) {
            return;
        }

        LMCommand lmCommand = input.getCommand("pair_style");
        String lmValue = (lmCommand == null) ? null : lmCommand.getValue();
        boolean usingOC20 = false;
        if (lmValue != null) {
            // Uses the same OC20 rule as the lambda runner: exactly "oc20" or any value with the
            // "oc20/" prefix.
            if ("oc20".equals(lmValue) || lmValue.startsWith("oc20/")) {
                usingOC20 = true;
            }
        }

        LMRunningCommand objCommand = new LMRunningCommand(
                usingOC20 ? LMRunningCommandType.LAMMPS_OC20 : LMRunningCommandType.LAMMPS);
        objCommand.setProcess(numProcesses);
        String[] command = objCommand.getCommand();
        if (command == null || command.length < 1) {
            return;
        }

        LMProjectProperty property = project.getProperty();
        if (property == null) {
            return;
        }

        // The parser is created early but only starts on the log file after the runtime is saved,
        // and it is ended after the job returns.
        LMLogParser parser = new LMLogParser(property);

        if (!this.isAlive()) {
            return;
        }

        boolean inpStatus = this.writeObject(input, inpFile);

        if (!inpStatus) {
            return;
        }

        deleteLogFiles(logFile, errFile);

        clearProjectDirectory(project);

        JobDriver jobDriver = JobDriver.getInstance(command);

        jobDriver.setDirectory(directory);
        jobDriver.setInpFile(inpFile);
        jobDriver.setLogFile(logFile);
        jobDriver.setErrFile(errFile);

        // For OC20, PYTHONPATH points to an oc20driver directory: the macOS application-support
        // folder when available, otherwise "oc20driver" under the working directory, made
        // absolute.
        if (usingOC20) {
            this.setEnvsToJobDriver(jobDriver, numThreads, LMPath.getInstance(), PythonPath.getInstance());
            File oc20Dir = null;
            if (Environments.isMac()) {
                oc20Dir = Environments.getMacOS().getApplicationSupportDirectory("oc20driver");
            }
            if (oc20Dir == null) {
                oc20Dir = new File("oc20driver");
            }
            String oc20Path = oc20Dir.getAbsolutePath();
            oc20Path = (oc20Path == null) ? null : oc20Path.trim();
            if (!Environments.isWindows()) {
                // On systems other than Windows, spaces not already preceded by a backslash are
                // escaped. "/x/a b/oc20driver" becomes "/x/a\ b/oc20driver", and "a\ b" stays as
                // it is.
                oc20Path = (oc20Path == null) ? null : oc20Path.replaceAll("(?<!\\\\) ", "\\\\ ");
            }
            jobDriver.addEnvironment("PYTHONPATH", oc20Path);
        } else {
            this.setEnvsToJobDriver(jobDriver, numThreads, LMPath.getInstance());
        }

        setProjectRuntime(project);
        parser.startParsing(FiloideFactory.getInstance().getFiloide(logFile));

        // The driver is attached to the node only while the job runs and is detached afterwards.
        // If the node is no longer alive here, the job is skipped, jobStatus stays false and the
        // error dialog is still shown.
        this.setJobDriver(jobDriver);
        boolean jobStatus = false;
        if (this.isAlive()) {
            jobStatus = jobDriver.run();
        }
        this.setJobDriver(null);

        parser.endParsing();
        setProjectStatus(project);
        if (!jobStatus) {
            this.showErrorDialog(jobDriver);
        }
    }

    // static methods:

    public static void setProjectStatus(LMProject project) {
        // Marks the calculation finished by clearing the calculating flag, updating the
        // calculation count and saving the status. A null project, property or status makes this a
        // no-op.
        if (project == null) {
            return;
        }

        LMProjectProperty projectProperty = project.getProperty();
        if (projectProperty == null) {
            return;
        }

        LMProjectStatus projectStatus = projectProperty.getStatus();
        if (projectStatus == null) {
            return;
        }

        projectStatus.setCalculating(false);
        projectStatus.updateCalculationCount();

        projectProperty.saveStatus();
    }

    public static void setProjectRuntime(LMProject project) {
        if (project == null) {
            return;
        }

        // The runtime is filled from the project and the status is marked calculating. Both are
        // then saved, even when the runtime or the status was null and so was skipped.
        LMProjectProperty projectProperty = project.getProperty();
        if (projectProperty == null) {
            return;
        }
        LMProjectRuntime projectRuntime = projectProperty.getRuntime();
        if (projectRuntime != null) {
            projectRuntime.fromProject(project);
        }
        LMProjectStatus projectStatus = projectProperty.getStatus();
        if (projectStatus != null) {
            projectStatus.setCalculating(true);
        }

        projectProperty.saveRuntime();
        projectProperty.saveStatus();
    }

    public static void clearProjectDirectory(LMProject project) {
        if (project == null) {
            return;
        }

        File directory = project.getDirectory();
        try {
            if (directory == null || !directory.isDirectory()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Clears only dump files, because the third argument is true; any other file in the
        // directory stays.
        deleteDumpFiles(directory, project, true);

        File tempDir = null;
        String tempName = project.getTemporaryDirectoryName();
        tempName = (tempName == null) ? null : tempName.trim();
        if (tempName != null && !tempName.isEmpty()) {
            tempDir = new File(directory, tempName);
        }

        if (tempDir == null) {
            return;
        }

        try {
            // Renaming frees the temporary directory's name at once, so mkdir can create a fresh
            // empty one while the old contents are deleted on a separate thread. If the rename
            // fails, the old directory keeps its contents and mkdir leaves it in place.
            File tempDir2 = Environments.getTempFiles().getTemporaryFile(directory, "." + tempName);
            if (tempDir2 != null) {
                if (tempDir.renameTo(tempDir2)) {
                    // The thread is not joined, so deletion can still be running after this method
                    // returns.
                    Thread thread = new Thread(() -> {
                        FileTools.deleteAllFiles(tempDir2, false);
                    });
                    thread.start();
                }
            }

            tempDir.mkdir();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With dmpOnly true, only files named with the dump name plus "." are deleted. For dump name
     * "run", "run.0" and "run.100" go, but "run" and "runs.1" stay. With dmpOnly false, every
     * regular file in the directory is a target. Subdirectories are skipped by the isFile check.
     */
    private static void deleteDumpFiles(File directory, LMProject project, boolean dmpOnly) {
        try {
            if (directory == null || !directory.isDirectory()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (project == null) {
            return;
        }

        File[] dmpFiles = null;

        if (dmpOnly) {
            String dmpName = project.getDumpFileName();
            dmpName = dmpName == null ? null : dmpName.trim();
            if (dmpName == null || dmpName.isEmpty()) {
                return;
            }

            try {
                final String dmpName_ = dmpName + ".";
                dmpFiles = directory.listFiles((dir, name) -> {
                    if (name != null && name.startsWith(dmpName_)) {
                        return true;
                    }
                    return false;
                });
            } catch (Exception e) {
                dmpFiles = null;
            }

        } else {
            try {
                dmpFiles = directory.listFiles();
            } catch (Exception e) {
                dmpFiles = null;
            }
        }

        if (dmpFiles == null || dmpFiles.length < 1) {
            return;
        }

        // Deletion is spread over NUM_DELETING_THREADS threads. A file that fails to delete is
        // skipped without any report.
        Parallel<File, Object> parallel = new SimpleParallel<File, Object>(dmpFiles);
        parallel.setNumThreads(NUM_DELETING_THREADS);
        parallel.forEach((dmpFile) -> {
            try {
                if (dmpFile != null && dmpFile.isFile()) {
                    dmpFile.delete();
                }
            } catch (Exception e) {
                // do nothing
            }

            return null;
        });
    }

}

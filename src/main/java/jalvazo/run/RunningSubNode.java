/*
 * Base for one run of a sub-project on this machine, where subclasses implement run and stop can
 * come from another thread at any time. The alive flag and the current JobDriver share the
 * instance lock, so a stop that comes before setJobDriver still ends that driver once it is set.
 * Helpers write input files, delete old logs, give a driver OMP_NUM_THREADS and a PATH with the
 * program folders in front, and show an error dialog built from the driver's output files.
 */
package jalvazo.run;

import jalvazo.app.NLFXMain;
import jalvazo.com.path.ProgramPath;
import jalvazo.project.SubProject;
import jalvazo.run.job.JobDriver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;

/**
 * One run of a sub-project on this machine. A stop ends the running program.
 */
public abstract class RunningSubNode<P extends SubProject> {

    private P project;

    private boolean alive;

    private JobDriver jobDriver;

    protected RunningSubNode(P project) {
        this.project = project;
        this.alive = true;
        this.jobDriver = null;
    }

    public abstract void run(int numProcesses, int numThreads);

    public P getProject() {
        return this.project;
    }

    public synchronized boolean isAlive() {
        return this.alive;
    }

    /**
     * Clears alive before stopping the driver, so a driver handed over later is stopped at once by
     * setJobDriver.
     */
    public synchronized void stop() {
        this.alive = false;
        if (this.jobDriver != null) {
            this.jobDriver.stop();
        }
    }

    protected File getDirectory(P project) {
        return project.getDirectory();
    }

    /**
     * Writes the object's text into the file; false when it cannot.
     */
    protected boolean writeObject(Object object, File file) {
        try {
            Files.writeString(file.toPath(), object.toString());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void deleteLogFiles(File logFile, File errFile) {
        logFile.delete();
        errFile.delete();
    }

    /**
     * Checks alive under the same lock as stop, so a stop that lands before the driver is set
     * still reaches it.
     */
    protected synchronized void setJobDriver(JobDriver jobDriver) {
        this.jobDriver = jobDriver;
        if (jobDriver != null && !this.alive) {
            jobDriver.stop();
        }
    }

    /**
     * OMP_NUM_THREADS, and each path's folder and MPI folder before PATH.
     */
    protected void setEnvsToJobDriver(JobDriver jobDriver, int numThreads, ProgramPath... paths) {
        jobDriver.addEnvironment("OMP_NUM_THREADS", Integer.toString(numThreads));
        String path = System.getenv("PATH");
        // Walks the paths backward and prepends each one, so the first path ends up first on PATH,
        // and within a path its folder comes before its MPI folder. For example, paths A then B
        // with no MPI folders give A, B, then the old PATH.
        for (int i = paths.length - 1; i >= 0; i--) {
            for (String dir : new String[] { paths[i].getMPIPath(), paths[i].getPath() }) {
                if (dir != null && !dir.trim().isEmpty()) {
                    // Blank entries are skipped, and the folder is made absolute so it still
                    // resolves when the job runs in another directory.
                    path = new File(dir.trim()).getAbsolutePath() + File.pathSeparator + path;
                }
            }
        }
        jobDriver.addEnvironment("PATH", path);
    }

    /**
     * Shows the program's error output, or the end of its log when that is empty.
     */
    protected void showErrorDialog(JobDriver jobDriver) {
        String text = "";
        try {
            File errFile = jobDriver.getErrFile();
            text = errFile != null && errFile.isFile() ? Files.readString(errFile.toPath()).trim() : "";
            File logFile = jobDriver.getLogFile();
            if (text.isEmpty() && logFile != null && logFile.isFile()) {
                String log = Files.readString(logFile.toPath());
                // Keeps at most the last 2000 characters of the log; a shorter log is kept whole.
                text = log.substring(Math.max(0, log.length() - 2000)).trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The text is copied to an effectively final local for the lambda, and the dialog is built
        // on the JavaFX thread because this method may run on another thread.
        String message = text;
        Platform.runLater(() -> {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            NLFXMain.initializeStyleSheets(alert);
            NLFXMain.initializeDialogOwner(alert);
            alert.setHeaderText("The program stopped with an error.");
            alert.getDialogPane().setContent(new TextArea(message));
            alert.show();
        });
    }
}

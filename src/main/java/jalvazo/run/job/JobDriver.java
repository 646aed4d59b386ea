/*
 * Runs one external program. The caller makes it with getInstance, sets the folder, the input, log
 * and error files and any extra environment, then calls run, which blocks until the program exits.
 * stop may be called from another thread before or during run. The stopped flag and the process
 * are shared under the instance lock, so a stop before start keeps the program from starting, and
 * a stop during the run destroys it.
 */
package jalvazo.run.job;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one program in a folder with its standard streams on files.
 */
public class JobDriver {

    private String[] command;

    private File directory;

    private File inpFile;

    private File logFile;

    private File errFile;

    private Map<String, String> environment;

    private Process process;

    /**
     * Once set it stays set, so run returns false for this driver after any stop.
     */
    private boolean stopped;

    private JobDriver(String[] command) {
        this.command = command;
        this.environment = new HashMap<String, String>();
        this.process = null;
        this.stopped = false;
    }

    public static JobDriver getInstance(String[] command) {
        return new JobDriver(command);
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public void setInpFile(File inpFile) {
        this.inpFile = inpFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public void setErrFile(File errFile) {
        this.errFile = errFile;
    }

    public File getLogFile() {
        return this.logFile;
    }

    public File getErrFile() {
        return this.errFile;
    }

    public void addEnvironment(String name, String value) {
        this.environment.put(name, value);
    }

    /**
     * Runs the program to its end; true when it exits with 0. The program is looked up on the PATH
     * given to the job.
     */
    public boolean run() {
        ProcessBuilder builder = new ProcessBuilder(this.command);
        builder.environment().putAll(this.environment);
        String path = builder.environment().get("PATH");
        // A bare program name is resolved against the PATH of the merged environment, which means
        // the one set through addEnvironment if there is one. The first folder holding an
        // executable file of that name wins; if none matches, the name is passed on unchanged.
        if (!this.command[0].contains(File.separator) && path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, this.command[0]);
                if (file.isFile() && file.canExecute()) {
                    builder.command().set(0, file.getAbsolutePath());
                    break;
                }
            }
        }

        // A null directory runs the program in the JVM's working folder.
        builder.directory(this.directory);
        if (this.inpFile != null) {
            builder.redirectInput(this.inpFile);
        }
        if (this.logFile != null) {
            builder.redirectOutput(this.logFile);
        }
        if (this.errFile != null) {
            builder.redirectError(this.errFile);
        }

        try {
            // Checking stopped and starting the process under one lock keeps a concurrent stop
            // from landing between the two.
            synchronized (this) {
                if (this.stopped) {
                    return false;
                }
                this.process = builder.start();
            }
            // waitFor runs outside the lock, so stop can take the lock meanwhile and destroy the
            // process.
            return this.process.waitFor() == 0;

        } catch (Exception e) {
            // A program that cannot start tells why in the error file.
            try {
                if (this.errFile != null) {
                    // String.valueOf turns a null message into the text null instead of failing.
                    Files.writeString(this.errFile.toPath(), String.valueOf(e.getMessage()));
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        }
    }

    public synchronized void stop() {
        this.stopped = true;
        if (this.process != null) {
            this.process.destroy();
        }
    }
}

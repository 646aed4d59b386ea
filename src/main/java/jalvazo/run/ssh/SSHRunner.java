/*
 * Prepares a subproject's calculation and submits it as a job to an SSH server. runSSHJob checks
 * that the project is saved and that its directory maps to a path on the server, then asks the
 * subclass for a job unit. Input files, and the MPI archive when needed, upload on a background
 * thread while the optional script editor runs on the caller's thread. The two threads meet on the
 * statusUploadingFiles and systemBusyDialog fields, guarded by this object's monitor. The job is
 * then posted, tagged with properties and passed to the subclass hooks; the remaining helpers
 * build PATH setup snippets, write local files and delete files locally and on the server.
 */
package jalvazo.run.ssh;

import jalvazo.com.env.Environments;
import jalvazo.com.file.FileTools;
import jalvazo.com.ssh.SSHData;
import jalvazo.com.ssh.SSHException;
import jalvazo.com.ssh.SSHServer;
import jalvazo.com.ssh.job.SSHJob;
import jalvazo.com.ssh.job.SSHJobManager;
import jalvazo.com.ssh.job.SSHJobUnit;
import jalvazo.com.ssh.transport.Transportable;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;
import jalvazo.project.SubProject;
import jalvazo.run.RunningType;
import jalvazo.run.nnp.type.NNPRunningType;
import jalvazo.run.qe.type.QERunningType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Optional;

public abstract class SSHRunner<P extends SubProject> {

    /**
     * Script name passed to SSHData.getJobCommand, so the queue's job command refers to this file.
     */
    protected static final String SCRIPT_NAME = "nanolabo.sh";

    private static final String LINUX_BIN_DIR = "linux.server";

    /**
     * BUFFER_ITER times BUFFER_TIME gives 4 × 400 ms = 1600 ms of waiting before a busy dialog
     * appears.
     */
    private static final int BUFFER_ITER = 4;

    private static final long BUFFER_TIME = 400L;

    protected P project;

    protected RunningType runningType;

    protected SSHServer sshServer;

    protected String queueName;

    private SSHScriptEditor scriptEditor;

    /**
     * Empty while an upload is running; holds the thread's success flag once it ends, and is reset
     * to empty after runSSHJob reads it. Guarded by this object's monitor.
     */
    private Optional<Boolean> statusUploadingFiles;

    /**
     * Set by runSSHJob when the upload runs long, so the upload thread can stop it when it
     * finishes.
     */
    private NLFXSystemBusyDialog systemBusyDialog;

    /**
     * Rejects a null project, running type or server, and a null or empty queue name.
     */
    protected SSHRunner(P project, RunningType runningType, SSHServer sshServer, String queueName) {
        super();

        if (project == null) {
            throw new IllegalArgumentException("project is null.");
        }

        if (runningType == null) {
            throw new IllegalArgumentException("runningType is null.");
        }

        if (sshServer == null) {
            throw new IllegalArgumentException("sshServer is null.");
        }

        if ((queueName == null) || queueName.isEmpty()) {
            throw new IllegalArgumentException("queueName is empty.");
        }

        this.project = project;
        this.runningType = runningType;
        this.sshServer = sshServer;
        this.queueName = queueName;

        this.scriptEditor = null;
        this.statusUploadingFiles = Optional.empty();
        this.systemBusyDialog = null;
    }

    public final P getProject() {
        return this.project;
    }

    public final RunningType getRunningType() {
        return this.runningType;
    }

    public final SSHServer getSSHServer() {
        return this.sshServer;
    }

    public final String getQueueName() {
        return this.queueName;
    }

    /**
     * May stay null, in which case runSSHJob skips the script editing step.
     */
    public final void setScriptEditor(SSHScriptEditor scriptEditor) {
        this.scriptEditor = scriptEditor;
    }

    /**
     * Returns the posted job, or null when the server has no job manager or data, the user cancels
     * editing, or the upload fails. Throws when the project is unsaved, lies outside the
     * workspace, has no job unit, or posting fails.
     */
    public final SSHJob<?> runSSHJob() throws SSHRuntimeException {
        Project rootProject = this.project.getParent();
        String localPath = rootProject == null ? null : rootProject.getDirectoryPath();
        if ((localPath == null) || localPath.isEmpty()) {
            throw new SSHRuntimeException("This project is not saved.");
        }

        // A null or empty result means the local directory has no counterpart on the server.
        String remotePath = this.sshServer.getPathOnServer(localPath);
        if ((remotePath == null) || remotePath.isEmpty()) {
            String wsPath = Environments.getProjectsPath();
            wsPath = wsPath == null ? "My Projects" : wsPath;
            throw new SSHRuntimeException("The project has to be in " + wsPath + ".");
        }

        SSHJobManager<?> sshJobManager = this.sshServer.getSSHJobManager();
        if (sshJobManager == null) {
            return null;
        }

        SSHData sshData = this.sshServer.getData();
        if (sshData == null) {
            return null;
        }

        // When the queue's job script already sets the path, the subclass needs no path setup and
        // the binary archive is not uploaded.
        boolean alreadyHasPath = sshData.hasPathInJobScript(this.queueName);
        SSHJobUnit sshJobUnit = this.getSSHJobUnit(!alreadyHasPath);
        if (sshJobUnit == null) {
            this.onSSHJobCanceled();
            throw new SSHRuntimeException("Cannot prepare the conditions of the job.");
        }

        sshJobUnit.addBinaryFile(new File(this.getServerBinDirectory(), "mpi.tgz"));
        // Binary upload runs only if input upload succeeded, since && stops at the first false.
        Thread thread = new Thread(() -> {
            boolean success = true;

            success = success && sshJobManager.uploadInputFiles(sshJobUnit);

            if (!alreadyHasPath) {
                success = success && sshJobManager.uploadBinaryFiles(sshJobUnit);
            }

            // Publishes the result, stops any busy dialog so startAndWait returns, and wakes the
            // timed waits in the finally block.
            synchronized (this) {
                this.statusUploadingFiles = Optional.of(success);
                if (this.systemBusyDialog != null) {
                    this.systemBusyDialog.stop();
                }
                this.notifyAll();
            }
        });
        thread.start();

        boolean canceled = false;

        // Script editing runs while the upload thread is still working.
        try {
            if (this.scriptEditor != null) {
                String jobCommand = sshData.getJobCommand(this.queueName, SCRIPT_NAME);
                if ((jobCommand == null) || jobCommand.isEmpty()) {
                    // Each early return still passes through the finally block, which waits for
                    // the upload.
                    canceled = true;
                    return null;
                }

                Transportable scriptFile = sshJobUnit.getScriptFile();
                if (scriptFile == null) {
                    canceled = true;
                    return null;
                }

                boolean modified = this.scriptEditor.editScript(jobCommand, scriptFile, this.getAuxiliaryScriptFiles(sshJobUnit));
                if (!modified) {
                    canceled = true;
                    return null;
                }
            }

        } finally {
            // wait for the uploading thread, showing a busy dialog if it takes long
            synchronized (this) {
                // Gives the upload up to 1600 ms before any dialog is shown; a notifyAll ends the
                // wait early.
                for (int i = 0; (i < BUFFER_ITER) && (!this.statusUploadingFiles.isPresent()); i++) {
                    try {
                        this.wait(BUFFER_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Shows a busy dialog while the result is still missing; the loop repeats if the
            // dialog returns before the upload ends.
            while (true) {
                NLFXSystemBusyDialog dialog = null;
                synchronized (this) {
                    if (this.statusUploadingFiles.isPresent()) {
                        break;
                    } else {
                        dialog = new NLFXSystemBusyDialog();
                        this.systemBusyDialog = dialog;
                    }
                }
                dialog.startAndWait();
            }
            // Reading and clearing the result lets a later call start from an empty state; then
            // waits a further 200 ms.
            boolean uploaded = false;
            synchronized (this) {
                uploaded = this.statusUploadingFiles.get();
                this.statusUploadingFiles = Optional.empty();
                try {
                    this.wait(BUFFER_TIME / 2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A return here replaces the try's pending return. A failed upload always ends in the
            // cancel hook and null, even after a successful edit.
            if (!uploaded) {
                this.onSSHJobCanceled();
                return null;
            }
            // The try already returned null, so after this hook the caller gets null.
            if (canceled) {
                this.onSSHJobCanceled();
            }
        }

        this.onSSHJobPosting();

        // Auxiliary scripts upload after editing, and only a successful upload lets the job be
        // posted.
        boolean uploaded = sshJobManager.uploadInputFiles(this.getAuxiliaryScriptFiles(sshJobUnit));
        SSHJob<?> job = uploaded ? sshJobManager.postJob(sshJobUnit) : null;
        if (job == null) {
            String name = this.sshServer.getName();
            name = name == null ? "the SSH server" : name;
            throw new SSHRuntimeException("Cannot post a job to " + name + ".");
        }

        job.setProperty("path", localPath);
        job.setProperty("queue", this.queueName);

        ProjectMode projectMode = this.runningType.getMode();
        String modeName = projectMode == null ? null : projectMode.getShortName();
        if ((modeName != null) && !modeName.isEmpty()) {
            job.setProperty("mode", modeName);
        }

        // Type is the QE type name, else the NNP type name, else the mode short name. With no QE
        // or NNP type and a mode named "opt", type becomes "opt".
        QERunningType qeType = this.runningType.getQEType();
        NNPRunningType nnpType = this.runningType.getNNPType();
        String type = null;
        if (qeType != null) {
            type = qeType.name();
        } else if (nnpType != null) {
            type = nnpType.name();
        } else {
            type = modeName;
        }
        if ((type != null) && !type.isEmpty()) {
            job.setProperty("type", type);
        }

        String label = this.runningType.toString();
        if ((label != null) && !label.isEmpty()) {
            job.setProperty("label", label);
        }

        // Marks the job as running before the subclass sees it.
        job.setCalculating(true);

        this.onSSHJobPosted(job);

        return job;
    }

    /**
     * needsPath is true when the queue's job script does not already set the path. Returning null
     * makes runSSHJob call onSSHJobCanceled and throw.
     */
    protected abstract SSHJobUnit getSSHJobUnit(boolean needsPath) throws SSHRuntimeException;

    protected abstract void onSSHJobCanceled();

    protected abstract void onSSHJobPosting();

    protected abstract void onSSHJobPosted(SSHJob<?> job);

    /**
     * Subclasses return extra scripts to show in the editor and upload before posting; the base
     * has none.
     */
    protected Transportable[] getAuxiliaryScriptFiles(SSHJobUnit sshJobUnit) {
        return null;
    }

    /**
     * Local directory that holds the server-side binaries, such as mpi.tgz. On Linux it sits in
     * the regular projects path, or in the working directory when that path is empty. On macOS it
     * is an Application Support subdirectory, and elsewhere a relative directory.
     */
    protected final File getServerBinDirectory() {
        if (Environments.isLinux()) {
            String projPath = Environments.getProjectsPathRegular();
            return (projPath == null) || projPath.isEmpty()
                    ? new File(".nanobin2.5") : new File(projPath, ".nanobin2.5");

        } else if (Environments.isMac()) {
            File directory = Environments.getMacOS().getApplicationSupportDirectory(LINUX_BIN_DIR);
            return directory == null ? new File(LINUX_BIN_DIR) : directory;

        } else {
            return new File(LINUX_BIN_DIR);
        }
    }

    /**
     * head is the script's first line; for example "#!/bin/tcsh -f" returns true, while
     * "#!/bin/bash" and null return false.
     */
    protected final boolean isCshScript(String head) {
        return (head == null) ? false : (head.startsWith("#!/bin/csh") || head.startsWith("#!/bin/tcsh"));
    }

    /**
     * Returns null for an empty workDir. workDir is joined to the hidden directory name with no
     * separator, so it must end with one: "/home/u/" puts BIN_DIR inside /home/u.
     */
    protected final String getPathSettingScript(String head, String workDir) {
        if ((workDir == null) || workDir.isEmpty()) {
            return null;
        }

        String script = null;
        if (this.isCshScript(head)) {
            script = "set BIN_DIR = " + workDir + ".nanobin2.5" + "\n";
            script += "\n";
            script += "setenv OPAL_PREFIX \"${BIN_DIR}/mpi\"" + "\n";
            script += "\n";
            // $?PATH tests whether the variable is set, so an unset PATH gets no trailing colon
            // and no empty entry.
            script += "if !($?PATH) then" + "\n";
            script += "  setenv PATH \"${BIN_DIR}:${BIN_DIR}/mpi/bin\"" + "\n";
            script += "else" + "\n";
            script += "  setenv PATH \"${BIN_DIR}:${BIN_DIR}/mpi/bin:${PATH}\"" + "\n";
            script += "endif" + "\n";
            script += "\n";
            script += "if !($?LD_LIBRARY_PATH) then" + "\n";
            script += "  setenv LD_LIBRARY_PATH \"${BIN_DIR}/mpi/lib\"" + "\n";
            script += "else" + "\n";
            script += "  setenv LD_LIBRARY_PATH \"${BIN_DIR}/mpi/lib:${LD_LIBRARY_PATH}\"" + "\n";
            script += "endif" + "\n";
            script += "\n";

        } else {
            script = "BIN_DIR=" + workDir + ".nanobin2.5" + "\n";
            script += "\n";
            script += "export OPAL_PREFIX=\"${BIN_DIR}/mpi\"" + "\n";
            script += "\n";
            // -z covers both unset and empty, avoiding a trailing colon in PATH.
            script += "if [ -z \"${PATH}\" ]; then" + "\n";
            script += "  export PATH=\"${BIN_DIR}:${BIN_DIR}/mpi/bin\"" + "\n";
            script += "else" + "\n";
            script += "  export PATH=\"${BIN_DIR}:${BIN_DIR}/mpi/bin:${PATH}\"" + "\n";
            script += "fi" + "\n";
            script += "\n";
            script += "if [ -z \"${LD_LIBRARY_PATH}\" ]; then" + "\n";
            script += "  export LD_LIBRARY_PATH=\"${BIN_DIR}/mpi/lib\"" + "\n";
            script += "else" + "\n";
            script += "  export LD_LIBRARY_PATH=\"${BIN_DIR}/mpi/lib:${LD_LIBRARY_PATH}\"" + "\n";
            script += "fi" + "\n";
            script += "\n";

        }

        return script;
    }

    /**
     * Returns false for a null file or empty content, so no empty file is ever written. An
     * existing file is overwritten, and a failure while closing also returns false.
     */
    protected final boolean writeFile(File file, String content) {
        if (file == null) {
            return false;
        }

        if ((content == null) || content.isEmpty()) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes locally first, then on the server. Local errors are only printed, so the remote
     * delete is still tried.
     */
    protected final void deleteFile(File file) {
        try {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                FileTools.deleteAllFiles(file, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Files with no mapped server path, or a blank one, are removed only locally.
        String path = this.sshServer.getPathOnServer(file);
        path = path == null ? null : path.trim();
        if ((path == null) || path.isEmpty()) {
            return;
        }

        try {
            // The path is wrapped in single quotes so spaces in it stay one argument.
            this.sshServer.executeCommand("rm -r -f '" + path + "'");
        } catch (SSHException e) {
            e.printStackTrace();
        }
    }
}

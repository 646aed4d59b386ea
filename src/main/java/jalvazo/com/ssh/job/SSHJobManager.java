/*
 * Moves a job's files to its server and starts it: uploadInputFiles and uploadBinaryFiles stage
 * files, and postJob uploads the script, launches the queue command in the background and starts a
 * daemon watcher thread. The watcher polls the server for the marker file, then parses the
 * project's logs through Filoide objects that read on the server and sets the project's status.
 * Upload failures are shown to the user through fail, while a failed post is only printed and
 * returns null.
 */
package jalvazo.com.ssh.job;

import jalvazo.app.NLFXMain;
import jalvazo.com.filoide.Filoide;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.com.ssh.SSHException;
import jalvazo.com.ssh.SSHServer;
import jalvazo.com.ssh.transport.Transportable;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;
import jalvazo.project.lammps.LMProject;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.lammps.LMRunningNode;
import jalvazo.run.nnp.type.NNPRunningType;
import jalvazo.run.parser.nnp.NNPLogParser;
import jalvazo.run.parser.lammps.LMLogParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Takes jobs to an SSH server and posts them. A job has ended when its script has touched
 * .normallyDone; then the project's logs are read through the server and its status is reset.
 */
public class SSHJobManager<S extends SSHServer> {

    /**
     * Pause in milliseconds before each check for the marker file.
     */
    private static final long WATCH_TIME = 2000L;

    /**
     * Removed before each launch so a marker left by an earlier run is not taken as done.
     */
    private static final String DONE_NAME = ".normallyDone";

    private S server;

    public SSHJobManager(S server) {
        this.server = server;
    }

    /**
     * The script goes up when the job is posted, after the user may have edited it.
     */
    public boolean uploadInputFiles(SSHJobUnit unit) {
        // The list is copied into an array; files go up in list order and the first failure stops
        // the rest.
        return this.uploadInputFiles(unit.getInputFiles().toArray(new Transportable[unit.getInputFiles().size()]));
    }

    public boolean uploadInputFiles(Transportable[] files) {
        // A null array counts as nothing to upload and succeeds.
        for (Transportable file : files == null ? new Transportable[0] : files) {
            if (!this.upload(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Programs not staged on this machine are left out; .gz and .tgz files are unpacked there.
     */
    public boolean uploadBinaryFiles(SSHJobUnit unit) {
        for (Transportable file : unit.getBinaryFiles()) {
            String name = file.getFile().getName();
            // Files absent on this machine are skipped without counting as failures.
            if (!file.getFile().isFile()) {
                continue;
            }

            // E.g. lmp.tgz gives tar xzf 'lmp.tgz'; lmp.gz gives gunzip -f 'lmp.gz' && chmod +x
            // 'lmp', the replaceAll swapping the trailing .gz for the closing quote; any other
            // name runs true, which does nothing.
            String unpack = name.endsWith(".tgz") ? "tar xzf '" + name + "'"
                    : name.endsWith(".gz") ? "gunzip -f '" + name + "' && chmod +x '" + name.replaceAll("\\.gz$", "'")
                    : "true";
            try {
                if (!this.upload(file)) {
                    return false;
                }
                // The unpack runs in the folder the file was just put into.
                this.server.executeCommand("cd '" + file.getRemoteDir() + "' && " + unpack);
            } catch (SSHException e) {
                // fail returns false, so its result is returned directly.
                return this.fail(e);
            }
        }
        return true;
    }

    private boolean upload(Transportable file) {
        try {
            this.server.upload(file);
            return true;
        } catch (SSHException e) {
            return this.fail(e);
        }
    }

    /**
     * Tells the user why the job is not posted.
     */
    private boolean fail(SSHException e) {
        e.printStackTrace();
        // The message names the server and the failing command or path.
        NLFXMain.showError("The job was not posted to " + this.server.getName() + ": " + e.getMessage());
        return false;
    }

    /**
     * Takes the script up and starts the job command in its folder without waiting for the job;
     * null when it cannot be started.
     */
    public SSHJob<SSHJobUnit> postJob(SSHJobUnit unit) {
        String dir = unit.getScriptFile().getRemoteDir();
        String command = this.server.getData().getJobCommand(unit.getQueue(), unit.getScriptFile().getFile().getName());
        try {
            this.server.upload(unit.getScriptFile());
            // E.g. folder work/p1 with the default command gives cd 'work/p1' && rm -f
            // .normallyDone && (nohup sh job.sh > /dev/null 2>&1 &); the backgrounded subshell
            // with output sent away lets the command return at once, so the channel closes without
            // waiting for the job.
            this.server.executeCommand("cd '" + dir + "' && rm -f " + DONE_NAME + " && (nohup " + command
                    + " > /dev/null 2>&1 &)");
        } catch (SSHException e) {
            // Unlike the upload methods, nothing is shown to the user here; the caller only sees
            // null.
            e.printStackTrace();
            return null;
        }

        SSHJob<SSHJobUnit> job = new SSHJob<SSHJobUnit>();
        // The watcher reads path, mode and type from the job only after the marker appears, so
        // they are set on the returned job rather than passed here.
        Thread thread = new Thread(() -> this.watchJob(job, dir));
        // A daemon thread does not keep the program alive while a job runs.
        thread.setDaemon(true);
        thread.start();
        return job;
    }

    private void watchJob(SSHJob<SSHJobUnit> job, String dir) {
        while (true) {
            try {
                Thread.sleep(WATCH_TIME);
                // test -f succeeds only once the marker exists; any failed check, a lost
                // connection included, counts as not done and polling goes on.
                this.server.executeCommand("test -f '" + dir + "/" + DONE_NAME + "'");
                break;
            } catch (SSHException e) {
                // not done yet
            } catch (InterruptedException e) {
                // An interrupt ends the watch without reading logs or setting any status.
                return;
            }
        }

        String path = job.getProperty("path");
        // With no path or no matching project, neither branch runs and nothing is read.
        Project project = path == null ? null : Project.getProject(new File(path));
        if (project != null && ProjectMode.LAMMPS.getShortName().equals(job.getProperty("mode"))) {
            LMProject lmProject = project.getLMProject();
            File logFile = new File(lmProject.getDirectory(), lmProject.getLogFileName());
            try {
                // The log is read on the server through a Filoide bound to it; a read failure is
                // printed and the status is still set.
                new LMLogParser(lmProject.getProperty()).parse(FiloideFactory.getInstance().getFiloide(logFile,
                        this.server));
            } catch (IOException e) {
                e.printStackTrace();
            }
            LMRunningNode.setProjectStatus(lmProject);

        } else if (project != null && ProjectMode.NNP.getShortName().equals(job.getProperty("mode"))) {
            // the logs of the stages that ran
            NNPProject nnpProject = project.getNNPProject();
            // The type property must hold the name of an NNPRunningType constant.
            NNPRunningType type = NNPRunningType.valueOf(job.getProperty("type"));
            List<NNPLogParser> parsers = type.getParserList(nnpProject);
            List<String> logNames = type.getLogNameList(nnpProject);
            boolean[] conditions = nnpProject.getProperty().getStatus().getRunningConditions();
            // Parsers, log names and running conditions line up by index; a stage's log is read
            // only when its condition is true and the file exists on the server, and the loop
            // stops at the shorter of parsers and conditions.
            for (int i = 0; i < parsers.size() && i < conditions.length; i++) {
                if (!conditions[i]) {
                    continue;
                }
                Filoide filoide = FiloideFactory.getInstance().getFiloide(new File(nnpProject.getDirectory(),
                        logNames.get(i)), this.server);
                try {
                    if (filoide.isFile()) {
                        parsers.get(i).parse(filoide);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The status is set once, after every selected log has been tried.
            type.setProjectStatus(nnpProject);
        }
    }
}

/*
 * Sends a sub-project's job to a remote job service and waits for the result in one blocking call.
 * run first asks the subclass to fill a LambdaJob. It then zips the job's files, plus a job.txt
 * made from its commands, in memory and posts the zip. It unzips the reply into the project folder
 * and lets endJob parse a LAMMPS log and update the project's status. Failures show a shared error
 * dialog and return false.
 */
package jalvazo.run.lambda;

import jalvazo.app.NLFXMain;
import jalvazo.com.env.Environments;
import jalvazo.com.filoide.FiloideFactory;
import jalvazo.project.SubProject;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.RunningType;
import jalvazo.run.lammps.LMRunningNode;
import jalvazo.run.parser.lammps.LMLogParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;


/**
 * Runs a project on the lambda job service (the setting lambda_url): the job goes as a zip of its
 * files and job.txt to POST /jobs?queue=NAME, and the zip of the files it wrote comes back into the
 * project folder.
 */
public abstract class LambdaRunner<P extends SubProject> {

    protected P project;

    protected RunningType runningType;

    protected String queueName;

    protected LambdaRunner(P project, RunningType runningType, String queueName) {
        this.project = project;
        this.runningType = runningType;
        this.queueName = queueName;
    }

    protected abstract boolean editLambdaJob(LambdaJob job);

    protected boolean writeInput(File file, String content) {
        try {
            Files.writeString(file.toPath(), content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the job to its end; a job that can't be prepared or that fails is told.
     */
    public boolean run() {
        // The base URL is read on each run, so a changed setting applies to the next job.
        String url = Environments.getProp().getProperty("lambda_url");
        HttpClient client = HttpClient.newHttpClient();
        File directory = this.project.getDirectory();
        LambdaJob job = new LambdaJob();
        // A subclass returns false when it cannot prepare its inputs; nothing is sent then, and
        // endJob is not called.
        if (!this.editLambdaJob(job)) {
            return showError("Cannot prepare the lambda job.");
        }

        boolean status = false;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the zip in try-with-resources finishes it before bytes is read. Files are
            // stored under their bare names, so a duplicate name makes putNextEntry throw, and the
            // run ends as a failure.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File file : job.getUploadingFiles()) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                }
                zip.putNextEntry(new ZipEntry("job.txt"));
                // The lambda cannot throw IOException, so it wraps it in a RuntimeException, which
                // the outer catch handles like the other failures.
                job.getCommands().forEach(command -> {
                    try {
                        zip.write(command.toString().getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            }

            HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(url + "/jobs?queue="
                    + URLEncoder.encode(this.queueName, StandardCharsets.UTF_8)))
                    .POST(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray())).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.body()))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // Only the last part of each entry name is kept, so every file lands directly
                    // in the project folder, and entries with the same name overwrite one another.
                    Files.write(new File(directory, new File(entry.getName()).getName()).toPath(), zip.readAllBytes());
                }
            }
            // Only status 200 counts. It is set after the unzip, so an error while writing files
            // leaves it false.
            status = response.statusCode() == 200;

        } catch (IOException | InterruptedException | RuntimeException e) {
            e.printStackTrace();
        }

        // endJob runs after a failed request too. showError returns false, which becomes run's
        // result whenever status is false.
        this.endJob();
        return status || showError("The lambda job failed.");
    }

    /**
     * The run has ended: its log is read and the project is no longer calculating.
     */
    private void endJob() {
        // Only LAMMPS projects get their log parsed and status updated; other sub-projects end
        // with nothing done.
        if (this.project instanceof LMProject) {
            LMProject lmProject = (LMProject) this.project;
            File logFile = new File(lmProject.getDirectory(), lmProject.getLogFileName());
            try {
                if (logFile.isFile()) {
                    new LMLogParser(lmProject.getProperty()).parse(FiloideFactory.getInstance().getFiloide(logFile));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Called even when the log is missing or could not be read.
            LMRunningNode.setProjectStatus(lmProject);
        }
    }

    private static boolean showError(String message) {
        NLFXMain.showError(message);
        return false;
    }
}

/*
 * Builds a dialog listing this machine, each SSH server and each lambda queue from the
 * lambda_queues setting, with process and thread spinners and a queue box. Choosing an entry
 * refills the queue box from that server's queues. OK calls startRun, which sends the run to an
 * SSH job, a lambda runner or a local LAMMPS run, depending on the chosen entry.
 */
package jalvazo.app.project.viewer.run.lammps;

import jalvazo.app.NLFXMain;
import jalvazo.app.project.viewer.ViewerActions;
import jalvazo.com.env.Environments;
import jalvazo.com.ssh.SSHServer;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.RunningType;
import jalvazo.run.lambda.lammps.LMLambdaRunner;
import jalvazo.run.lammps.LMRunningNode;
import jalvazo.run.ssh.SSHRuntimeException;
import jalvazo.run.ssh.SSHScriptEditor;
import jalvazo.run.ssh.lammps.LMSSHRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * Asks where a LAMMPS project runs, and starts the run on OK.
 */
public class LMFXRunDialog extends Dialog<ButtonType> {

    /**
     * Default entry; it is no SSH key and lacks the lambda prefix, so it runs locally.
     */
    private static final String THIS_MACHINE = "this machine";

    /**
     * Prefix of lambda entries; startRun strips it to get the queue name, e.g. "lambda: gpu" gives
     * "gpu".
     */
    private static final String LAMBDA = "lambda: ";

    private LMProject project;

    private ChoiceBox<String> whereBox;

    /**
     * Keyed by the entry text "SSH: " plus the server name, so a whereBox value is looked up
     * directly; lambda and local entries have no key.
     */
    private Map<String, SSHServer> servers;

    private ChoiceBox<String> queueBox;

    private Spinner<Integer> processSpinner;

    private Spinner<Integer> threadSpinner;

    public LMFXRunDialog(LMProject project, ViewerActions<LMProject> viewerActions) {
        this.project = project;
        this.setTitle("Run LAMMPS");

        this.whereBox = new ChoiceBox<String>();
        this.whereBox.getItems().add(THIS_MACHINE);
        this.whereBox.setValue(THIS_MACHINE);
        this.servers = new HashMap<String, SSHServer>();
        for (SSHServer server : SSHServer.listServers()) {
            this.servers.put("SSH: " + server.getName(), server);
            this.whereBox.getItems().add("SSH: " + server.getName());
        }
        for (String queue : Environments.getProp().getProperty("lambda_queues").split(",")) {
            this.whereBox.getItems().add(LAMBDA + queue.trim());
        }
        this.queueBox = new ChoiceBox<String>();
        this.whereBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            SSHServer server = this.servers.get(newValue);
            // Non-SSH entries empty the queue box, and selectFirst on an empty list leaves its
            // value null.
            this.queueBox.getItems().setAll(server == null ? List.of() : server.getData().getQueueNames());
            this.queueBox.getSelectionModel().selectFirst();
        });
        // Both spinners run from 1 to the processor count, starting at 1; they are read only for a
        // local run.
        this.processSpinner = new Spinner<Integer>(1, Environments.getMaxCPUs(), 1);
        this.threadSpinner = new Spinner<Integer>(1, Environments.getMaxCPUs(), 1);

        GridPane grid = new GridPane();
        grid.setHgap(8.0);
        grid.setVgap(8.0);
        grid.addRow(0, new Label("Run on"), this.whereBox);
        grid.addRow(1, new Label("Processes"), this.processSpinner);
        grid.addRow(2, new Label("Threads"), this.threadSpinner);
        grid.addRow(3, new Label("Queue"), this.queueBox);
        this.getDialogPane().setContent(grid);
        this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // The converter runs as the dialog closes with a button, so the run starts only on OK; the
        // button is still returned as the result.
        this.setResultConverter(buttonType -> {
            if (buttonType == ButtonType.OK) {
                this.startRun();
            }
            return buttonType;
        });
    }

    /**
     * A local run goes on a worker thread, so the window stays free; a job for a server is made
     * once this dialog has closed.
     */
    private void startRun() {
        // Server and queue are read here, on the FX thread, before the posted job runs.
        SSHServer server = this.servers.get(this.whereBox.getValue());
        String queue = this.queueBox.getValue();
        if (server != null) {
            Platform.runLater(() -> {
                try {
                    LMSSHRunner runner = new LMSSHRunner(this.project, RunningType.LAMMPS, server, queue);
                    runner.setScriptEditor(new SSHScriptEditor());
                    runner.runSSHJob();
                } catch (SSHRuntimeException | IllegalArgumentException e) {
                    NLFXMain.showError(e.getMessage());
                }
            });
            return;
        }

        String where = this.whereBox.getValue();
        // Lambda runs need no spinner values; the runner gets the queue and runs on a new thread.
        if (where.startsWith(LAMBDA)) {
            String lambdaQueue = where.substring(LAMBDA.length());
            new Thread(() -> new LMLambdaRunner(this.project, RunningType.LAMMPS, lambdaQueue).run()).start();
            return;
        }

        // Spinner values are read before the thread starts, since controls belong to the FX
        // thread.
        int numProcesses = this.processSpinner.getValue();
        int numThreads = this.threadSpinner.getValue();
        Thread thread = new Thread(() -> new LMRunningNode(this.project).run(numProcesses, numThreads));
        thread.start();
    }
}

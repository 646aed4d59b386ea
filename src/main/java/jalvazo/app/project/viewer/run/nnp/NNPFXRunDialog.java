/*
 * Builds a dialog with a server box, that server's queues and a choice of training or testing. On
 * OK with a server chosen, it records the server on the project and posts an NNP SSH job to the FX
 * thread. Any error's message is shown.
 */
package jalvazo.app.project.viewer.run.nnp;

import jalvazo.app.NLFXMain;
import jalvazo.com.ssh.SSHServer;
import jalvazo.project.nnp.NNPProject;
import jalvazo.run.RunningType;
import jalvazo.run.ssh.SSHRuntimeException;
import jalvazo.run.ssh.SSHScriptEditor;
import jalvazo.run.ssh.nnp.NNPSSHRunner;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.util.StringConverter;

/**
 * Asks for the SSH server, its queue and the kind of NNP run, and posts the job on OK.
 */
public class NNPFXRunDialog extends Dialog<ButtonType> {

    public NNPFXRunDialog(NNPProject project) {
        this.setTitle("Run NNP");
        ChoiceBox<SSHServer> serverBox = new ChoiceBox<SSHServer>();
        // The converter shows each server by name; a ChoiceBox only displays values, so fromString
        // is not used and returns null.
        serverBox.setConverter(new StringConverter<SSHServer>() {
            @Override
            public String toString(SSHServer server) {
                return server == null ? "" : server.getName();
            }

            @Override
            public SSHServer fromString(String name) {
                return null;
            }
        });
        ChoiceBox<String> queueBox = new ChoiceBox<String>();
        // The listener is added before the servers and selectFirst, so the first server's queues
        // fill the box at once.
        serverBox.valueProperty().addListener((observable, oldValue, server) -> {
            queueBox.getItems().setAll(server.getData().getQueueNames());
            queueBox.getSelectionModel().selectFirst();
        });
        serverBox.getItems().addAll(SSHServer.listServers());
        serverBox.getSelectionModel().selectFirst();
        ChoiceBox<RunningType> typeBox = new ChoiceBox<RunningType>();
        // Only these two run types are offered, with training first and as the default.
        typeBox.getItems().addAll(RunningType.NNP_TRAINING, RunningType.NNP_TESTING);
        typeBox.setValue(RunningType.NNP_TRAINING);

        GridPane grid = new GridPane();
        grid.setHgap(8.0);
        grid.setVgap(8.0);
        grid.addRow(0, new Label("SSH server"), serverBox);
        grid.addRow(1, new Label("Queue"), queueBox);
        grid.addRow(2, new Label("Run"), typeBox);
        this.getDialogPane().setContent(grid);
        this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        this.setResultConverter(buttonType -> {
            // With no servers the value stays null, so OK then starts nothing.
            if (buttonType == ButtonType.OK && serverBox.getValue() != null) {
                // runLater lets the converter return and the dialog close before the job is made;
                // box values are read inside it.
                Platform.runLater(() -> {
                    try {
                        // The server is set on the project before the runner is created from it.
                        project.setRemoteSSHServer(serverBox.getValue());
                        NNPSSHRunner runner = new NNPSSHRunner(project, typeBox.getValue(), serverBox.getValue(),
                                queueBox.getValue());
                        runner.setScriptEditor(new SSHScriptEditor());
                        runner.runSSHJob();
                    } catch (SSHRuntimeException | RuntimeException e) {
                        NLFXMain.showError(e.getMessage());
                    }
                });
            }
            return buttonType;
        });
    }
}

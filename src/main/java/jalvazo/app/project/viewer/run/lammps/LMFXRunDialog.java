package jalvazo.app.project.viewer.run.lammps;

import jalvazo.app.project.viewer.ViewerActions;
import jalvazo.com.env.Environments;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.lammps.LMRunningNode;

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

    private static final String THIS_MACHINE = "this machine";

    private LMProject project;

    private ChoiceBox<String> whereBox;

    private Spinner<Integer> processSpinner;

    private Spinner<Integer> threadSpinner;

    public LMFXRunDialog(LMProject project, ViewerActions<LMProject> viewerActions) {
        this.project = project;
        this.setTitle("Run LAMMPS");

        this.whereBox = new ChoiceBox<String>();
        this.whereBox.setId("where");
        this.whereBox.getItems().add(THIS_MACHINE);
        this.whereBox.setValue(THIS_MACHINE);
        this.processSpinner = new Spinner<Integer>(1, Environments.getMaxCPUs(), 1);
        this.processSpinner.setId("processes");
        this.threadSpinner = new Spinner<Integer>(1, Environments.getMaxCPUs(), 1);
        this.threadSpinner.setId("threads");

        GridPane grid = new GridPane();
        grid.setHgap(8.0);
        grid.setVgap(8.0);
        grid.addRow(0, new Label("Run on"), this.whereBox);
        grid.addRow(1, new Label("Processes"), this.processSpinner);
        grid.addRow(2, new Label("Threads"), this.threadSpinner);
        this.getDialogPane().setContent(grid);
        this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        this.setResultConverter(buttonType -> {
            if (buttonType == ButtonType.OK) {
                this.startRun();
            }
            return buttonType;
        });
    }

    /**
     * The run goes on a worker thread, so the window stays free.
     */
    private void startRun() {
        int numProcesses = this.processSpinner.getValue();
        int numThreads = this.threadSpinner.getValue();
        Thread thread = new Thread(() -> new LMRunningNode(this.project).run(numProcesses, numThreads));
        thread.start();
    }
}

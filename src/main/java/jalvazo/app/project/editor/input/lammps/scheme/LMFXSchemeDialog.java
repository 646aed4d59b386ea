/*
 * A dialog that edits one run stage. Choice boxes for kind, ensemble and cell shape, and text
 * fields for time step, step count, temperatures and pressures, are all filled from a copy of the
 * stage. The result converter writes the controls back into that copy only on OK. Any other button
 * yields null and leaves the given stage unchanged.
 */
package jalvazo.app.project.editor.input.lammps.scheme;

import jalvazo.app.NLFXMain;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Edits a copy of a stage; OK gives the copy, and text that is no number keeps the old value.
 */
public class LMFXSchemeDialog extends Dialog<SchemeEntity> {

    private GridPane grid;

    public LMFXSchemeDialog(int index, SchemeEntity entity) {
        SchemeEntity copy = entity.copy();
        this.setTitle("Stage #" + index);
        NLFXMain.initializeStyleSheets(this);
        NLFXMain.initializeDialogOwner(this);

        ChoiceBox<String> kindBox = new ChoiceBox<String>();
        kindBox.getItems().addAll("Molecular Dynamics", "Optimization");
        // Index 0 is Molecular Dynamics, which is read back on OK as isMd.
        kindBox.getSelectionModel().select(copy.isMd() ? 0 : 1);
        ChoiceBox<Ensemble> ensembleBox = new ChoiceBox<Ensemble>();
        ensembleBox.getItems().addAll(Ensemble.values());
        ensembleBox.setValue(copy.getEnsemble());
        ChoiceBox<CellShape> shapeBox = new ChoiceBox<CellShape>();
        shapeBox.getItems().addAll(CellShape.values());
        shapeBox.setValue(copy.getCellShape());

        this.grid = new GridPane();
        this.grid.setHgap(8.0);
        this.grid.setVgap(8.0);
        this.grid.addRow(0, new Label("Kind"), kindBox);
        this.grid.addRow(1, new Label("Ensemble"), ensembleBox);
        // The stage keeps its time step in ps and the field shows fs, so 0.002 shows as 2.
        TextField stepField = this.addField(2, "time step (fs)", copy.getTimeStep() * 1000.0);
        TextField numField = this.addField(3, "steps", copy.getNumStep());
        TextField temp1Field = this.addField(4, "T start (K)", copy.getTemperature1());
        TextField temp2Field = this.addField(5, "T end (K)", copy.getTemperature2());
        TextField pres1Field = this.addField(6, "P start (bar)", copy.getPressure1());
        TextField pres2Field = this.addField(7, "P end (bar)", copy.getPressure2());
        this.grid.addRow(8, new Label("Cell shape"), shapeBox);
        this.getDialogPane().setContent(this.grid);
        this.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        this.setResultConverter(buttonType -> {
            if (buttonType != ButtonType.OK) {
                return null;
            }
            copy.setMd(kindBox.getSelectionModel().getSelectedIndex() == 0);
            copy.setEnsemble(ensembleBox.getValue());
            copy.setCellShape(shapeBox.getValue());
            // Damping values have no field, so the copy keeps the ones it had.
            copy.setTimeStep(value(stepField, copy.getTimeStep() * 1000.0) / 1000.0);
            // The step count is cast to long, so 2.7 gives 2 and 1e4 gives 10000.
            copy.setNumStep((long) value(numField, copy.getNumStep()));
            copy.setTemperatures(value(temp1Field, copy.getTemperature1()), value(temp2Field, copy.getTemperature2()));
            copy.setPressures(value(pres1Field, copy.getPressure1()), value(pres2Field, copy.getPressure2()));
            return copy;
        });
    }

    private TextField addField(int row, String name, double value) {
        // Whole numbers show without a decimal part, e.g. 300.0 as 300; others show as Double
        // prints them, e.g. 0.5.
        TextField field = new TextField(value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value));
        this.grid.addRow(row, new Label(name), field);
        return field;
    }

    private static double value(TextField field, double oldValue) {
        try {
            // Blank text or text that is no number keeps the old value.
            return Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            return oldValue;
        }
    }
}

/*
 * Wires the Behler controls of the training dialog to an NNPBehler. The two cutoff fields convert
 * between the selected unit and the stored value, and write back on each edit that parses. The G4
 * toggle writes its state. The G2 and G3 tables show rows bound to the arrays in the Behler lists,
 * and the generate and plus buttons change those lists and then rebuild the rows. All these
 * controls are disabled unless symmFunc reads behler, in any case.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.qe.namelist.QEValue;
import jalvazo.input.qe.namelist.QEValueBuffer;

import java.util.List;
import java.util.function.DoubleConsumer;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

/**
 * Behler's functions: the G2 and G3 cutoffs (kept in Angstrom), the G4 mode, and the G2 and G3
 * tables with their generate and add buttons. They are active only while symmFunc is Behler's.
 */
public final class NNPFXTrainBehlerSetupper extends NNPFXTrainSetupper {

    private NNPBehler behler;

    private QEValueBuffer symmFunc;

    protected NNPFXTrainBehlerSetupper(NNPFXTrainController parent, NNPBehler behler, QEValueBuffer symmFunc) {
        super(parent);
        this.behler = behler;
        this.symmFunc = symmFunc;
    }

    @Override
    protected void setupFXComponents() {
        // LENGTH_UNITS and LENGTH_FACTORS come from the parent class. The field shows the stored
        // value divided by the selected unit's factor.
        length(this.parent.g2RcutField, this.parent.g2RcutUnit, this.behler.getG2Rcut(), this.behler::setG2Rcut);
        length(this.parent.g3RcutField, this.parent.g3RcutUnit, this.behler.getG3Rcut(), this.behler::setG3Rcut);
        // Setting the text runs the field's listener set up in length. The 6.0 is therefore read
        // in whichever unit is selected, converted, and stored.
        this.parent.g2RcutButton.setOnAction(event -> this.parent.g2RcutField.setText("6.0"));
        this.parent.g3RcutButton.setOnAction(event -> this.parent.g3RcutField.setText("6.0"));
        this.parent.g4ModeToggle.textProperty().bind(Bindings.when(this.parent.g4ModeToggle.selectedProperty())
                .then("ON").otherwise("OFF"));
        // The selection is set before the listener is added, so loading the stored mode does not
        // write it back.
        this.parent.g4ModeToggle.setSelected(this.behler.isG4Mode());
        this.parent.g4ModeToggle.selectedProperty()
                .addListener((observable, oldValue, selected) -> this.behler.setG4Mode(selected));
        this.parent.g4ModeButton.setOnAction(event -> this.parent.g4ModeToggle.setSelected(false));

        // Only this first call per table passes columns, which sets the cell factories. Later
        // calls pass null and only refill the rows.
        setupTable(this.parent.g2Table, this.behler.getG2List(), this.parent.g2IndexColumn, this.parent.g2EtaColumn,
                null, this.parent.g2RsColumn);
        setupTable(this.parent.g3Table, this.behler.getG3List(), this.parent.g3IndexColumn, this.parent.g3EtaColumn,
                this.parent.g3ZetaColumn, this.parent.g3RsColumn);
        // G2: eta = 1 / (2 r^2) for r = rcut k / 8; G3: eta 0.01, 0.1 with zeta 1, 4
        this.parent.g2GenButton.setOnAction(event -> {
            this.behler.getG2List().clear();
            for (int k = 1; k <= 8; k++) {
                // With a cutoff of 6.0: k=1 gives r=0.75 and eta=1/1.125≈0.889, and k=8 gives r=6
                // and eta=1/72≈0.0139. rs is always 0.
                double r = this.behler.getG2Rcut() * k / 8.0;
                this.behler.getG2List().add(new double[] { 1.0 / (2.0 * r * r), 0.0 });
            }
            // The table does not observe the list, so the rows must be rebuilt after it changes.
            setupTable(this.parent.g2Table, this.behler.getG2List(), null, null, null, null);
        });
        this.parent.g3GenButton.setOnAction(event -> {
            this.behler.getG3List().clear();
            // Gives four rows, (eta, zeta) = (0.01, 1), (0.01, 4), (0.1, 1), (0.1, 4), each with
            // rs 0.
            for (double eta : new double[] { 0.01, 0.1 }) {
                this.behler.getG3List().add(new double[] { eta, 1.0, 0.0 });
                this.behler.getG3List().add(new double[] { eta, 4.0, 0.0 });
            }
            setupTable(this.parent.g3Table, this.behler.getG3List(), null, null, null, null);
        });
        this.parent.g2PlusButton.setOnAction(event -> {
            this.behler.getG2List().add(new double[] { 0.0, 0.0 });
            setupTable(this.parent.g2Table, this.behler.getG2List(), null, null, null, null);
        });
        this.parent.g3PlusButton.setOnAction(event -> {
            // A new G3 row starts with zeta 1.0 and the other parameters at 0.
            this.behler.getG3List().add(new double[] { 0.0, 1.0, 0.0 });
            setupTable(this.parent.g3Table, this.behler.getG3List(), null, null, null, null);
        });

        // With no symmFunc, no listener is added and the enabled state stays as the FXML has it.
        if (this.symmFunc != null) {
            this.symmFunc.addListener(this::enable);
            // The listener reacts only to later changes, so the current value is applied here
            // once.
            this.enable(this.symmFunc.getValue());
        }
    }

    private void enable(QEValue value) {
        // A null value disables everything, as does any word other than behler.
        boolean behler = value != null && "behler".equalsIgnoreCase(value.getCharacterValue());
        for (Node node : new Node[] { this.parent.g2RcutField, this.parent.g2RcutButton, this.parent.g2RcutUnit,
                this.parent.g3RcutField, this.parent.g3RcutButton, this.parent.g3RcutUnit, this.parent.g4ModeToggle,
                this.parent.g4ModeButton, this.parent.g2GenButton, this.parent.g2PlusButton, this.parent.g2Table,
                this.parent.g3GenButton, this.parent.g3PlusButton, this.parent.g3Table }) {
            node.setDisable(!behler);
        }
    }

    private static void length(TextField field, ComboBox<String> unit, double value, DoubleConsumer setter) {
        // A one-element array lets both lambdas read and update the stored value.
        double[] kept = { value };
        unit.getItems().setAll(LENGTH_UNITS);
        unit.getSelectionModel().selectFirst();
        Runnable show = () -> field.setText(Double.toString(kept[0] / LENGTH_FACTORS[unit.getSelectionModel()
                .getSelectedIndex()]));
        show.run();
        unit.valueProperty().addListener(observable -> show.run());
        // Each edit that parses is stored at once; text such as "" or "-" leaves the last stored
        // value. For example, "3" stores 3 times the selected unit's factor.
        field.textProperty().addListener((observable, oldValue, text) -> {
            try {
                kept[0] = Double.parseDouble(text) * LENGTH_FACTORS[unit.getSelectionModel().getSelectedIndex()];
                setter.accept(kept[0]);
            } catch (NumberFormatException e) {
                // kept as it was until the text is a number
            }
        });
    }

    private static void setupTable(TableView<BehlerParameter> table, List<double[]> list,
            TableColumn<BehlerParameter, Integer> index, TableColumn<BehlerParameter, String> eta,
            TableColumn<BehlerParameter, String> zeta, TableColumn<BehlerParameter, String> rs) {
        if (index != null) {
            // PropertyValueFactory finds indexProperty() and the other property methods on
            // BehlerParameter by name.
            index.setCellValueFactory(new PropertyValueFactory<BehlerParameter, Integer>("index"));
            for (TableColumn<BehlerParameter, String> column : zeta == null ? List.of(eta, rs)
                    : List.of(eta, zeta, rs)) {
                // Text-field cells make the table editable. A committed edit sets the bound
                // StringProperty, whose listener then parses the text into the array.
                column.setCellFactory(TextFieldTableCell.forTableColumn());
            }
            eta.setCellValueFactory(new PropertyValueFactory<BehlerParameter, String>("eta"));
            rs.setCellValueFactory(new PropertyValueFactory<BehlerParameter, String>("rs"));
            // G2 rows have no zeta property, so only a G3 table gets a zeta column.
            if (zeta != null) {
                zeta.setCellValueFactory(new PropertyValueFactory<BehlerParameter, String>("zeta"));
            }
        }

        table.getItems().clear();
        for (int i = 0; i < list.size(); i++) {
            // Rows are numbered from 1. Each row wraps the list's own array, so an edit reaches
            // the Behler list without any copy step.
            table.getItems().add(new BehlerParameter(i + 1, list.get(i)));
        }
    }
}

package jalvazo.app.project.editor.input.qe.items;

import jalvazo.input.qe.namelist.QEValue;
import jalvazo.input.qe.namelist.QEValueBuffer;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * A text field for an integer or real value, set on Enter or when the field loses focus. With
 * units, the value is kept in the first unit and shown in the chosen one.
 */
public class QEFXTextFieldNumber extends QEFXItem<Double> {

    private TextField field;

    private boolean integer;

    private ComboBox<String> unitBox;

    private double[] factors;

    public QEFXTextFieldNumber(QEValueBuffer valueBuffer, TextField field, boolean integer) {
        super(valueBuffer);
        this.field = field;
        this.integer = integer;
        this.factors = new double[] { 1.0 };
        this.field.setOnAction(event -> this.read());
        this.field.focusedProperty().addListener((observable, oldValue, focused) -> {
            if (!focused) {
                this.read();
            }
        });
        this.show();
    }

    /**
     * units[i] is worth factors[i] of the first unit.
     */
    public void setUnits(ComboBox<String> unitBox, String[] units, double[] factors) {
        this.unitBox = unitBox;
        this.factors = factors;
        unitBox.getItems().setAll(units);
        unitBox.getSelectionModel().selectFirst();
        unitBox.valueProperty().addListener(observable -> this.show());
    }

    private double factor() {
        return this.unitBox == null ? 1.0 : this.factors[Math.max(0, this.unitBox.getSelectionModel().getSelectedIndex())];
    }

    private void read() {
        try {
            this.write(Double.parseDouble(this.field.getText().trim()) * this.factor());
        } catch (NumberFormatException e) {
            this.show();
        }
    }

    @Override
    protected void showValue(QEValue value) {
        if (this.field != null) {
            this.field.setText(value == null ? "" : this.integer ? Integer.toString(value.getIntegerValue())
                    : Double.toString(value.getRealValue() / this.factor()));
        }
    }

    @Override
    protected String toText(Double value) {
        return this.integer ? Long.toString(Math.round(value)) : Double.toString(value);
    }
}

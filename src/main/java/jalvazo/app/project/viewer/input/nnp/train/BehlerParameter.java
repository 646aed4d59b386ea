package jalvazo.app.project.viewer.input.nnp.train;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A row of a Behler table: the parameters of one function, written back into its array (eta, rs)
 * or (eta, zeta, rs) when edited.
 */
public class BehlerParameter {

    private IntegerProperty index;

    private StringProperty eta;

    private StringProperty zeta;

    private StringProperty rs;

    public BehlerParameter(int index, double[] values) {
        this.index = new SimpleIntegerProperty(index);
        this.eta = bind(values, 0);
        this.zeta = values.length > 2 ? bind(values, 1) : null;
        this.rs = bind(values, values.length - 1);
    }

    /**
     * Text that is no number shows the kept value again.
     */
    private static StringProperty bind(double[] values, int i) {
        StringProperty property = new SimpleStringProperty(Double.toString(values[i]));
        property.addListener((observable, oldValue, newValue) -> {
            try {
                values[i] = Double.parseDouble(newValue);
            } catch (NumberFormatException e) {
                property.set(Double.toString(values[i]));
            }
        });
        return property;
    }

    public IntegerProperty indexProperty() {
        return this.index;
    }

    public StringProperty etaProperty() {
        return this.eta;
    }

    public StringProperty zetaProperty() {
        return this.zeta;
    }

    public StringProperty rsProperty() {
        return this.rs;
    }
}

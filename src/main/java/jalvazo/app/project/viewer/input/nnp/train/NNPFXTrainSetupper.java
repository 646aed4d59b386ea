/*
 * Base for the objects that wire one group of training controls to namelist keys; subclasses
 * implement setupFXComponents and use number() for numeric fields.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.project.editor.input.qe.items.QEFXTextFieldNumber;
import jalvazo.input.qe.namelist.QENamelist;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/**
 * Sets up one group of the training view's controls.
 */
public abstract class NNPFXTrainSetupper {

    protected NNPFXTrainController parent;

    protected NNPFXTrainSetupper(NNPFXTrainController parent) {
        this.parent = parent;
    }

    protected abstract void setupFXComponents();

    protected static final String[] LENGTH_UNITS = { "Angstrom", "Bohr" };

    /**
     * Paired by index with LENGTH_UNITS; Angstrom, with factor 1.0, is the kept unit.
     */
    protected static final double[] LENGTH_FACTORS = { 1.0, 0.529177 };

    /**
     * Returns the item so callers can chain setUnits, as the RMSE and cutoff fields do.
     */
    protected QEFXTextFieldNumber number(QENamelist namelist, String key, TextField field, boolean integer,
            double defaultValue, Button button) {
        QEFXTextFieldNumber item = new QEFXTextFieldNumber(namelist.getValueBuffer(key), field, integer);
        item.setDefault(defaultValue, button);
        return item;
    }
}

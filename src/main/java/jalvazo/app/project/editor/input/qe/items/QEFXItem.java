package jalvazo.app.project.editor.input.qe.items;

import jalvazo.input.qe.namelist.QEValue;
import jalvazo.input.qe.namelist.QEValueBuffer;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

/**
 * A control bound to one namelist value: it shows the value as it changes, and writes what the
 * user sets into it.
 */
public abstract class QEFXItem<V> {

    protected QEValueBuffer valueBuffer;

    /**
     * True while the control is being set from the value, so that this is not written back.
     */
    protected boolean showing;

    protected QEFXItem(QEValueBuffer valueBuffer) {
        this.valueBuffer = valueBuffer;
        this.showing = false;
        this.valueBuffer.addListener(value -> this.show());
    }

    protected void show() {
        this.showing = true;
        this.showValue(this.valueBuffer.getValue());
        this.showing = false;
    }

    protected abstract void showValue(QEValue value);

    protected abstract String toText(V value);

    protected void write(V value) {
        if (!this.showing) {
            this.valueBuffer.setValue(this.toText(value));
        }
    }

    /**
     * The label tells the key that the item sets.
     */
    public void setLabel(Label label) {
        label.setTooltip(new Tooltip(this.valueBuffer.getName()));
    }

    /**
     * The button sets the value to its default.
     */
    public void setDefault(V value, Button button) {
        button.setOnAction(event -> this.valueBuffer.setValue(this.toText(value)));
    }
}

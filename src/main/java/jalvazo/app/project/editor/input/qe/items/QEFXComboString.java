/*
 * Binds a combo box to a character namelist value. Choosing an item writes it single-quoted into
 * the buffer, and a change in the buffer selects the matching item.
 */
package jalvazo.app.project.editor.input.qe.items;

import jalvazo.input.qe.namelist.QEValue;
import jalvazo.input.qe.namelist.QEValueBuffer;

import javafx.scene.control.ComboBox;

/**
 * A combo box of the words that a character value may take, written quoted.
 */
public class QEFXComboString extends QEFXItem<String> {

    private ComboBox<String> comboBox;

    public QEFXComboString(QEValueBuffer valueBuffer, ComboBox<String> comboBox, String... items) {
        super(valueBuffer);
        this.comboBox = comboBox;
        this.comboBox.getItems().setAll(items);
        // A null item writes nothing, so clearing the box, as showValue does for an unset value,
        // leaves the value unset rather than writing anything.
        this.comboBox.valueProperty().addListener((observable, oldValue, item) -> {
            if (item != null) {
                this.write(item);
            }
        });
        this.show();
    }

    @Override
    protected void showValue(QEValue value) {
        if (this.comboBox != null) {
            this.comboBox.setValue(value == null ? null : value.getCharacterValue());
        }
    }

    @Override
    protected String toText(String value) {
        // For example, the item scf is stored as 'scf'.
        return "'" + value + "'";
    }
}

package jalvazo.app.project.editor.input.qe.items;

import jalvazo.input.qe.namelist.QEValue;
import jalvazo.input.qe.namelist.QEValueBuffer;

import java.util.function.Function;

import javafx.scene.control.ToggleButton;

/**
 * A toggle for an integer value: on writes onValue, off writes offValue. The value is first made
 * homogeneous by the factory (e.g. any non-zero value to 1); an unset value shows unsetSelected.
 */
public class QEFXToggleInteger extends QEFXItem<Integer> {

    private ToggleButton toggle;

    private boolean unsetSelected;

    private int onValue;

    private Function<Integer, Integer> homoValueFactory;

    public QEFXToggleInteger(QEValueBuffer valueBuffer, ToggleButton toggle, boolean unsetSelected, int onValue,
            int offValue) {
        super(valueBuffer);
        this.toggle = toggle;
        this.unsetSelected = unsetSelected;
        this.onValue = onValue;
        this.homoValueFactory = value -> value;
        this.toggle.selectedProperty().addListener((observable, oldValue, selected) ->
                this.write(selected ? onValue : offValue));
        this.show();
    }

    public void setHomoValueFactory(Function<Integer, Integer> homoValueFactory) {
        this.homoValueFactory = homoValueFactory;
        this.show();
    }

    @Override
    protected void showValue(QEValue value) {
        boolean selected = value == null ? this.unsetSelected
                : this.homoValueFactory.apply(value.getIntegerValue()) == this.onValue;
        this.toggle.setSelected(selected);
        this.toggle.setText(selected ? "ON" : "OFF");
    }

    @Override
    protected String toText(Integer value) {
        return Integer.toString(value);
    }
}

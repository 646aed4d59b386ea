package jalvazo.input.qe.namelist;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The holder of one namelist value that views bind to: null while the value is unset.
 */
public class QEValueBuffer {

    private String name;

    private QEValue value;

    private List<Consumer<QEValue>> listeners;

    public QEValueBuffer(String name) {
        this.name = name;
        this.value = null;
        this.listeners = new ArrayList<Consumer<QEValue>>();
    }

    public String getName() {
        return this.name;
    }

    public QEValue getValue() {
        return this.value;
    }

    public void setValue(QEValue value) {
        this.value = value;
        new ArrayList<Consumer<QEValue>>(this.listeners).forEach(listener -> listener.accept(value));
    }

    /**
     * Sets the value from its text; null unsets it.
     */
    public void setValue(String text) {
        this.setValue(text == null ? null : new QEValue(text));
    }

    public void addListener(Consumer<QEValue> listener) {
        this.listeners.add(listener);
    }
}

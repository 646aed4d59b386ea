/*
 * Ties one atom's velocity to three text properties for a table row. Each text property's listener
 * parses new text and writes it to the atom, and update writes the atom's values back into the
 * text.
 */
package jalvazo.app.project.editor.input.atom;

import jalvazo.atoms.model.Atom;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A table row of an atom's velocity. An edited velocity goes back to the atom; text that is no
 * number shows the atom's value again.
 */
public class AtomVelocity {

    private static final String[] NAMES = { "vx", "vy", "vz" };

    private int index;

    private Atom atom;

    private IntegerProperty index1;

    private StringProperty element;

    private StringProperty[] velocities;

    public AtomVelocity(int index, Atom atom) {
        this.index = index;
        this.atom = atom;
        // A one-based row number: index 0 shows as 1.
        this.index1 = new SimpleIntegerProperty(index + 1);
        this.element = new SimpleStringProperty(atom.getElement());
        this.velocities = new StringProperty[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            String name = NAMES[i];
            this.velocities[i] = new SimpleStringProperty();
            this.velocities[i].addListener((observable, oldValue, newValue) -> {
                try {
                    // Writing only when the value differs keeps the text that update sets from
                    // being written back to the atom as the same value.
                    if (this.atom.doubleProperty(name) != Double.parseDouble(newValue)) {
                        this.atom.setProperty(name, Double.parseDouble(newValue));
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    this.update();
                }
            });
        }
        this.update();
    }

    /**
     * Shows the atom's velocity as it stands.
     */
    public void update() {
        for (int i = 0; i < NAMES.length; i++) {
            this.velocities[i].set(Double.toString(this.atom.doubleProperty(NAMES[i])));
        }
    }

    public int getIndex() {
        return this.index;
    }

    public IntegerProperty index1Property() {
        return this.index1;
    }

    public StringProperty elementProperty() {
        return this.element;
    }

    public StringProperty vxProperty() {
        return this.velocities[0];
    }

    public StringProperty vyProperty() {
        return this.velocities[1];
    }

    public StringProperty vzProperty() {
        return this.velocities[2];
    }
}

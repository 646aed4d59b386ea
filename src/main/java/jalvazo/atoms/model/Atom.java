/*
 * Holds one atom's fixed id, element and position with a map of named properties; each property
 * change runs every listener.
 */
package jalvazo.atoms.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An atom: its id, element and position, and named properties (e.g. vx, selected) that listeners
 * follow.
 */
public class Atom {

    private int id;

    private String element;

    private double[] position;

    private Map<String, Object> properties;

    private List<Runnable> listeners;

    public Atom(int id, String element, double x, double y, double z) {
        this.id = id;
        this.element = element;
        this.position = new double[] { x, y, z };
        this.properties = new HashMap<String, Object>();
        this.listeners = new ArrayList<Runnable>();
    }

    public int getId() {
        return this.id;
    }

    public String getElement() {
        return this.element;
    }

    public double[] getPosition() {
        // A copy, so callers cannot move the atom; there is no setter.
        return this.position.clone();
    }

    /**
     * An unset property reads 0.
     */
    public double doubleProperty(String name) {
        Object value = this.properties.get(name);
        // Values are boxed, so a boolean stored under the same name also reads 0.
        return value instanceof Double ? (Double) value : 0.0;
    }

    public boolean booleanProperty(String name) {
        // Unset names and double values read false.
        return Boolean.TRUE.equals(this.properties.get(name));
    }

    public void setProperty(String name, double value) {
        this.properties.put(name, value);
        // Listeners run on the caller's thread, in the order added, even when the value is
        // unchanged.
        this.listeners.forEach(Runnable::run);
    }

    public void setProperty(String name, boolean value) {
        this.properties.put(name, value);
        this.listeners.forEach(Runnable::run);
    }

    public void addListener(Runnable listener) {
        this.listeners.add(listener);
    }
}

/*
 * Holds a run flag and a count of ended runs, saved as .lammps.status.
 */
package jalvazo.project.property.lammps;

import java.io.Serializable;

/**
 * Whether a run is going on, and how many runs have ended.
 */
public class LMProjectStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean calculating;

    private int calculationCount;

    /**
     * Synchronized on this object, the same lock ProjectProperty.save takes, so a save never sees
     * a half-made change.
     */
    public synchronized void setCalculating(boolean calculating) {
        this.calculating = calculating;
    }

    public synchronized boolean isCalculating() {
        return this.calculating;
    }

    public synchronized void updateCalculationCount() {
        this.calculationCount++;
    }

    public synchronized int getCalculationCount() {
        return this.calculationCount;
    }
}

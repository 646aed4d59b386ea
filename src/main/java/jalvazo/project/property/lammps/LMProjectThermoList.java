/*
 * Holds the thermo rows parsed from a run's log together with the run's units and a done flag.
 * Every method locks the instance, so one thread can add rows while another reads them.
 * clearThermos resets the rows and the done flag together for a new run, and units stay until they
 * are set again.
 */
package jalvazo.project.property.lammps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The thermo rows of the last run's log, its units and whether the run finished.
 */
public class LMProjectThermoList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String units;

    private boolean done;

    private List<LMProjectThermo> thermos;

    public LMProjectThermoList() {
        this.units = null;
        this.done = false;
        this.thermos = new ArrayList<LMProjectThermo>();
    }

    public synchronized void clearThermos() {
        this.thermos.clear();
        this.done = false;
    }

    public synchronized void setUnits(String units) {
        this.units = units;
    }

    public synchronized String getUnits() {
        return this.units;
    }

    public synchronized void setDone(boolean done) {
        this.done = done;
    }

    public synchronized boolean isDone() {
        return this.done;
    }

    public synchronized void addThermo(LMProjectThermo thermo) {
        this.thermos.add(thermo);
    }

    public synchronized List<LMProjectThermo> getThermos() {
        // Returns a new list, so a reader can walk it while addThermo keeps adding; the thermo
        // objects themselves are shared, not copied.
        return new ArrayList<LMProjectThermo>(this.thermos);
    }
}

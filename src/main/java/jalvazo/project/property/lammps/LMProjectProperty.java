/*
 * Loads the thermo list, runtime and status of a LAMMPS project from three hidden files in its
 * folder when it is built, and writes each back only when its save method is called.
 */
package jalvazo.project.property.lammps;

import jalvazo.project.property.ProjectProperty;

import java.io.File;

public class LMProjectProperty extends ProjectProperty {

    private LMProjectThermoList thermoList;

    private LMProjectRuntime runtime;

    private LMProjectStatus status;

    public LMProjectProperty(File directory) {
        super(directory);
        // A file that is missing or cannot be read gives a new, empty object instead.
        this.thermoList = this.load(".lammps.thermo", LMProjectThermoList::new);
        this.runtime = this.load(".lammps.runtime", LMProjectRuntime::new);
        this.status = this.load(".lammps.status", LMProjectStatus::new);
    }

    public LMProjectThermoList getThermoList() {
        return this.thermoList;
    }

    public LMProjectRuntime getRuntime() {
        return this.runtime;
    }

    public LMProjectStatus getStatus() {
        return this.status;
    }

    public void saveThermoList() {
        this.save(".lammps.thermo", this.thermoList);
    }

    public void saveRuntime() {
        this.save(".lammps.runtime", this.runtime);
    }

    public void saveStatus() {
        this.save(".lammps.status", this.status);
    }
}

/*
 * Records the atom names of the data that a run started from, in a form that can be saved with the
 * project.
 */
package jalvazo.project.property.lammps;

import jalvazo.input.lammps.LMInput;
import jalvazo.project.lammps.LMProject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the last run was started with: the atom names of its data.
 */
public class LMProjectRuntime implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> atomNames = new ArrayList<String>();

    public synchronized void fromProject(LMProject project) {
        LMInput input = project.getInput();
        // Without a readable input or its data, the names become an empty list.
        this.atomNames = input == null || input.getData() == null ? new ArrayList<String>()
                : input.getData().getAtomNames();
    }

    public synchronized int numAtomNames() {
        return this.atomNames.size();
    }

    public synchronized List<String> getAtomNames() {
        // A copy, so callers cannot change the saved names.
        return new ArrayList<String>(this.atomNames);
    }
}

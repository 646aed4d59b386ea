/*
 * Viewer item labels for LAMMPS projects, with the first of the four left null.
 */
package jalvazo.app.project.viewer.lammps;

import jalvazo.app.project.viewer.NLFXViewerItemSet;

public class LMFXViewerItemSet extends NLFXViewerItemSet {

    public LMFXViewerItemSet() {
        super(null, "the LAMMPS input of a run", "run LAMMPS", "thermo results");
    }
}

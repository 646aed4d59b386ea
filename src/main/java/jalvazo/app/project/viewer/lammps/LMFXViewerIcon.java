/*
 * Viewer icon labelled LAMMPS, the NLFXViewerIcon for LAMMPS projects.
 */
package jalvazo.app.project.viewer.lammps;

import jalvazo.app.project.viewer.NLFXViewerIcon;

public class LMFXViewerIcon extends NLFXViewerIcon {

    public LMFXViewerIcon() {
        super("LAMMPS");
    }
}

/*
 * Lists the kinds of run a user can start. Each kind has a display label, which toString gives,
 * and the project mode it belongs to. NNP kinds also carry the NNPRunningType whose entity does
 * the work.
 */
package jalvazo.run;

import jalvazo.project.ProjectMode;
import jalvazo.run.nnp.type.NNPRunningType;
import jalvazo.run.qe.type.QERunningType;

/**
 * What a run does: the project mode it belongs to and, for NNP, the kind of run.
 */
public enum RunningType {

    /**
     * No NNP kind, so getNNPType gives null here.
     */
    LAMMPS("LAMMPS", ProjectMode.LAMMPS, null),

    NNP_TRAINING("NNP Training", ProjectMode.NNP, NNPRunningType.Training),

    NNP_TESTING("NNP Testing", ProjectMode.NNP, NNPRunningType.Testing);

    private String label;

    private ProjectMode mode;

    private NNPRunningType nnpType;

    private RunningType(String label, ProjectMode mode, NNPRunningType nnpType) {
        this.label = label;
        this.mode = mode;
        this.nnpType = nnpType;
    }

    public ProjectMode getMode() {
        return this.mode;
    }

    public QERunningType getQEType() {
        // No constant carries a QE kind, so this is null for each one.
        return null;
    }

    public NNPRunningType getNNPType() {
        return this.nnpType;
    }

    @Override
    public String toString() {
        return this.label;
    }
}

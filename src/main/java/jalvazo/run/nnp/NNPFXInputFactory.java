package jalvazo.run.nnp;

import jalvazo.project.nnp.NNPProject;
import jalvazo.run.FXInputFactory;
import jalvazo.run.nnp.type.NNPRunningType;

/**
 * The input and symmetry functions of a run of the type, taken from the project on the JavaFX
 * thread.
 */
public class NNPFXInputFactory extends FXInputFactory<NNPProject, NNPInputBean> {

    private NNPRunningType type;

    public NNPFXInputFactory(NNPRunningType type) {
        this.type = type;
    }

    @Override
    protected NNPInputBean createInput(NNPProject project) {
        return new NNPInputBean(this.type.getNNPInput(project), this.type.getNNPBehler(project));
    }
}

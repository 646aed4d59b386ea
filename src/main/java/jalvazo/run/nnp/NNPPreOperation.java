package jalvazo.run.nnp;

import jalvazo.input.nnp.NNPInput;
import jalvazo.project.nnp.NNPProject;

/**
 * What is done to the project once a stage's job is posted.
 */
@FunctionalInterface
public interface NNPPreOperation {

    public void operate(NNPProject project, NNPInput input);
}

package jalvazo.run.nnp;

import jalvazo.input.nnp.NNPInput;

/**
 * Makes the input of one stage from the run's input.
 */
@FunctionalInterface
public interface NNPInputEditor {

    public NNPInput editInput(NNPInput input);
}

package jalvazo.run.nnp;

import jalvazo.input.nnp.NNPInput;

/**
 * Whether a stage runs, by the run's input.
 */
@FunctionalInterface
public interface NNPRunningCondition {

    public boolean toRun(NNPInput input);
}

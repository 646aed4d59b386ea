package jalvazo.run.nnp.type;

/**
 * The kinds of NNP run.
 */
public enum NNPRunningType {

    Training,

    Testing;
}

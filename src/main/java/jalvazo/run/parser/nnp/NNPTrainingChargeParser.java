package jalvazo.run.parser.nnp;

import jalvazo.project.property.nnp.NNPProjectProperty;

/**
 * Reads the log of the training stage "train_q".
 */
public class NNPTrainingChargeParser extends NNPLogParser {

    public NNPTrainingChargeParser(NNPProjectProperty property) {
        super(property, "train_q");
    }
}

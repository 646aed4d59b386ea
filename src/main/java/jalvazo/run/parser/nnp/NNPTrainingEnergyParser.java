package jalvazo.run.parser.nnp;

import jalvazo.project.property.nnp.NNPProjectProperty;

/**
 * Reads the log of the training stage "train".
 */
public class NNPTrainingEnergyParser extends NNPLogParser {

    public NNPTrainingEnergyParser(NNPProjectProperty property) {
        super(property, "train");
    }
}

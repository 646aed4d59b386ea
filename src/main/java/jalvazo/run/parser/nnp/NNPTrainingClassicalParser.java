package jalvazo.run.parser.nnp;

import jalvazo.project.property.nnp.NNPProjectProperty;

/**
 * Reads the log of the training stage "classical".
 */
public class NNPTrainingClassicalParser extends NNPLogParser {

    public NNPTrainingClassicalParser(NNPProjectProperty property) {
        super(property, "classical");
    }
}

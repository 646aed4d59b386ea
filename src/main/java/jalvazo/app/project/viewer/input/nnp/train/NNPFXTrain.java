/*
 * Pairs the NNPFXTrain.fxml layout with a new NNPFXTrainController, built from the main
 * controller, NNP input and Behler data, and hands both to the base component. Construction may
 * throw IOException.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.NLFXAppComponent;
import jalvazo.app.NLFXMainController;
import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;

import java.io.IOException;

public final class NNPFXTrain extends NLFXAppComponent<NNPFXTrainController> {

    public NNPFXTrain(NLFXMainController mainController, NNPInput input, NNPBehler behler) throws IOException {
        super("NNPFXTrain.fxml", new NNPFXTrainController(mainController, input, behler));
    }
}

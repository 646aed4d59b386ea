package jalvazo.app.project.editor.input.nnm.metropolis;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.input.nnm.NNMInput;
import jalvazo.project.nnm.NNMProject;

import java.io.IOException;

/**
 * The Metropolis settings of an NNM project; they are kept by the project's input as they change.
 */
public class NNMFXMetropolis extends NLFXEditorComponent<NNMFXMetropolisController> {

    public NNMFXMetropolis(NLFXMainController mainController, NNMProject project, NNMInput input) throws IOException {
        super("NNMFXMetropolis.fxml", new NNMFXMetropolisController(mainController, input));
    }

    @Override
    public void notifyEditorOpened() {
        // the fields follow the input all the time
    }

    @Override
    public void notifyEditorClosed() {
        // nothing is held while closed
    }
}

package jalvazo.app.project.editor.input.nnm.geom;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.atoms.model.Cell;
import jalvazo.input.nnm.NNMInput;

import java.io.IOException;

/**
 * The atoms of an NNM cell, read again each time the editor opens.
 */
public class NNMFXAtoms extends NLFXEditorComponent<NNMFXAtomsController> {

    public NNMFXAtoms(NLFXMainController mainController, NNMInput input, Cell cell) throws IOException {
        super("NNMFXAtoms.fxml", new NNMFXAtomsController(mainController, cell));
    }

    @Override
    public void notifyEditorOpened() {
        this.controller.refresh();
    }

    @Override
    public void notifyEditorClosed() {
        // nothing is held while closed
    }
}

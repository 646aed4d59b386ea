package jalvazo.app.project.editor.input.nnm.geom;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.atoms.model.Cell;
import jalvazo.input.nnm.NNMInput;

import java.io.IOException;

/**
 * The elements of an NNM cell, read again each time the editor opens.
 */
public class NNMFXCellElements extends NLFXEditorComponent<NNMFXCellElementsController> {

    public NNMFXCellElements(NLFXMainController mainController, NNMInput input, Cell cell) throws IOException {
        super("NNMFXCellElements.fxml", new NNMFXCellElementsController(mainController, cell));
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

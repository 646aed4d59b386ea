package jalvazo.app.project.editor.input.lammps.geom;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.atoms.model.Cell;
import jalvazo.input.lammps.LMInput;

import java.io.IOException;

/**
 * The velocities editor of a LAMMPS input.
 */
public class LMFXVelocities extends NLFXEditorComponent<LMFXVelocitiesController> {

    public LMFXVelocities(NLFXMainController mainController, LMInput input, Cell cell) throws IOException {
        super("LMFXVelocities.fxml", new LMFXVelocitiesController(mainController, input, cell, null));
    }

    @Override
    public void notifyEditorOpened() {
        // nothing to lay over the viewer
    }

    @Override
    public void notifyEditorClosed() {
        // nothing to take away
    }
}

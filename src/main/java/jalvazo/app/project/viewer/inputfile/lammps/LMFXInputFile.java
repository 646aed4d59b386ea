/*
 * Loads a text view from LMFXInputFile.fxml and fills it once, at construction, with the LAMMPS
 * input built for the project.
 */
package jalvazo.app.project.viewer.inputfile.lammps;

import jalvazo.app.NLFXAppComponent;
import jalvazo.app.NLFXAppController;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.input.lammps.LMInput;
import jalvazo.project.lammps.LMProject;
import jalvazo.run.lammps.LMFXInputFactory;

import java.io.IOException;

import javafx.scene.control.TextArea;

/**
 * Shows the LAMMPS input that a run would use.
 */
public class LMFXInputFile extends NLFXAppComponent<NLFXAppController> {

    public LMFXInputFile(NLFXProjectController controller, LMProject project) throws IOException {
        super("LMFXInputFile.fxml", new NLFXAppController(controller.getMainController()));
        // A null input shows as empty text; the fxml root must be a TextArea for the cast below.
        LMInput input = new LMFXInputFactory().getInput(project);
        ((TextArea) this.node).setText(input == null ? "" : input.toString());
    }
}

/*
 * Binds four text fields to the NNM input's namelist values temperature, numStep, maxDisplace and
 * seed. Each QEFXTextFieldNumber hooks itself to both its buffer and its field, so nothing needs
 * to keep a reference to it. After initialize, the fields and the input stay in step.
 */
package jalvazo.app.project.editor.input.nnm.metropolis;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorController;
import jalvazo.app.project.editor.input.qe.items.QEFXTextFieldNumber;
import jalvazo.input.nnm.NNMInput;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;

/**
 * The Metropolis settings of the NNM input: temperature (K), number of steps, largest displacement
 * (Angstrom) and random seed.
 */
public class NNMFXMetropolisController extends NLFXEditorController {

    private NNMInput input;

    @FXML
    private TextField temperatureField;

    @FXML
    private TextField numStepField;

    @FXML
    private TextField maxDisplaceField;

    @FXML
    private TextField seedField;

    public NNMFXMetropolisController(NLFXMainController mainController, NNMInput input) {
        super(mainController, 2);
        this.input = input;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The third argument is the integer flag. temperature and maxDisplace are real. numStep
        // and seed are integers and are rounded when written, so typing 2.6 stores 3.
        new QEFXTextFieldNumber(this.input.getNamelist().getValueBuffer("temperature"), this.temperatureField, false);
        new QEFXTextFieldNumber(this.input.getNamelist().getValueBuffer("numStep"), this.numStepField, true);
        new QEFXTextFieldNumber(this.input.getNamelist().getValueBuffer("maxDisplace"), this.maxDisplaceField, false);
        new QEFXTextFieldNumber(this.input.getNamelist().getValueBuffer("seed"), this.seedField, true);
    }
}

package jalvazo.app;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

/**
 * The controller of a view loaded from FXML, in the main window.
 */
public class NLFXAppController implements Initializable {

    private NLFXMainController mainController;

    public NLFXAppController(NLFXMainController mainController) {
        this.mainController = mainController;
    }

    public NLFXMainController getMainController() {
        return this.mainController;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // a view with nothing to set up
    }
}

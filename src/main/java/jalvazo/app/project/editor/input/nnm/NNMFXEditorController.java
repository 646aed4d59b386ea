/*
 * Holds three FXML-injected scroll panes and lets the editor place one component node into each.
 * Each setter ignores a null node and does nothing when its pane was not injected, leaving the
 * earlier content in place.
 */
package jalvazo.app.project.editor.input.nnm;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorController;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

public final class NNMFXEditorController extends NLFXEditorController {

    @FXML
    private ScrollPane cellElementsPane;

    @FXML
    private ScrollPane atomsPane;

    @FXML
    private ScrollPane metropolisPane;

    protected NNMFXEditorController(NLFXMainController mainController) {
        super(mainController, 2);
    }

    protected void setCellElementsPane(Node node) {
        if (node == null) {
            return;
        }

        if (this.cellElementsPane != null) {
            this.cellElementsPane.setContent(node);
        }
    }

    protected void setAtomsPane(Node node) {
        if (node == null) {
            return;
        }

        if (this.atomsPane != null) {
            this.atomsPane.setContent(node);
        }
    }

    protected void setMetropolisPane(Node node) {
        if (node == null) {
            return;
        }

        if (this.metropolisPane != null) {
            this.metropolisPane.setContent(node);
        }
    }
}

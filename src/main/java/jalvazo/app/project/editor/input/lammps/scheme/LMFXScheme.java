/*
 * Builds the scheme editor from LMFXScheme.fxml with an LMFXSchemeController, and pairs it with an
 * LMFXSchemeExplorer. The controller receives the explorer, and the explorer's node is shown on
 * the project's viewer pane while the editor is open. Opening closes the project's dialogs and
 * lays the explorer node; closing removes it.
 */
package jalvazo.app.project.editor.input.lammps.scheme;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.app.project.editor.input.lammps.UnitsChangedAction;
import jalvazo.app.project.viewer.input.lammps.scheme.LMFXSchemeExplorer;
import jalvazo.input.lammps.LMInput;

import java.io.IOException;

import javafx.scene.Node;

public class LMFXScheme extends NLFXEditorComponent<LMFXSchemeController> {

    private NLFXProjectController projectController;
    private Node explorerNode;

    public LMFXScheme(NLFXMainController mainController, NLFXProjectController projectController, LMInput input,
            UnitsChangedAction unitsChangedAction) throws IOException {

        // The super call must come first, so a null projectController is rejected only after the
        // controller exists.
        super("LMFXScheme.fxml", new LMFXSchemeController(mainController, input, unitsChangedAction));

        if (projectController == null) {
            throw new IllegalArgumentException("projectController is null.");
        }

        this.projectController = projectController;

        if (this.node != null) {
            // Releasing the mouse anywhere on the editor node gives the node focus.
            this.node.setOnMouseReleased(event -> {
                this.node.requestFocus();
            });
        }

        LMFXSchemeExplorer explorer = new LMFXSchemeExplorer();
        if (controller != null) {
            controller.setExplorer(explorer);
        }

        // Kept so the open and close notices can add and remove the same node.
        this.explorerNode = explorer.getNode();
    }

    @Override
    public void notifyEditorOpened() {
        this.projectController.closeDialogs();

        if (this.explorerNode != null) {
            // The node is removed before it is laid, so an open that follows another open without
            // a close starts from a removed node.
            this.projectController.removeStackedOnViewerPane(this.explorerNode);
            this.projectController.layOnViewerPane(this.explorerNode);
        }
    }

    @Override
    public void notifyEditorClosed() {
        if (this.explorerNode != null) {
            this.projectController.removeStackedOnViewerPane(this.explorerNode);
        }
    }
}

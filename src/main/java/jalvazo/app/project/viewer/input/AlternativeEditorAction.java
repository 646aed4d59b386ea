/*
 * Toggles one editor node on the viewer pane. The first action builds the node through
 * createAlternativeEditor. Later actions alternate between removing and laying that same node, so
 * whatever it holds survives while it is hidden.
 */
package jalvazo.app.project.viewer.input;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.project.SubProject;

import javafx.scene.Node;

/**
 * An editor laid over the viewer; acting again takes it away.
 */
public abstract class AlternativeEditorAction<P extends SubProject> implements ProjectAction {

    private P project;

    private Node node;

    protected AlternativeEditorAction(P project, NLFXProjectController controller) {
        this.project = project;
        this.node = null;
    }

    protected abstract Node createAlternativeEditor(NLFXProjectController controller, P project);

    @Override
    public void actionOnProject(NLFXProjectController controller) {
        if (this.node != null && controller.isStackedOnViewerPane(this.node)) {
            controller.removeStackedOnViewerPane(this.node);
            return;
        }

        // If createAlternativeEditor returns null, the node stays null, so the next action tries
        // to build it again.
        if (this.node == null) {
            this.node = this.createAlternativeEditor(controller, this.project);
        }
        if (this.node != null) {
            controller.layOnViewerPane(this.node);
        }
    }
}

/*
 * Editor actions for a project type with no real editor. Attaching puts an empty Group on the
 * editor pane, and detach and refresh do nothing.
 */
package jalvazo.app.project.editor.input.manyqe;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.editor.EditorActions;
import jalvazo.project.Project;

import javafx.scene.Group;

public class MQEInputEditorActions extends EditorActions {

    public MQEInputEditorActions(Project project, NLFXProjectController controller) {
        super(project, controller);
    }

    @Override
    protected void attachEditor() {
        // Without a project controller there is no pane to fill.
        if (this.controller == null) {
            return;
        }

        this.controller.setEditorPane(new Group(), false);
    }

    @Override
    public void detach() {
        // nothing to do
    }

    @Override
    public void refresh() {
        // nothing to do
    }
}

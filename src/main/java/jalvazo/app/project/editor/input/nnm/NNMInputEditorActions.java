/*
 * Editor actions for NNM projects, with one action stored under the key "Metropolis", which
 * attaching runs. The action builds a single NNMFXEditor on first use and reuses it afterwards.
 * The flag componentOpened tracks whether an open notice is still unanswered, so detach and a
 * rerun send close only once per open. Refresh sends close and then open to an existing component.
 */
package jalvazo.app.project.editor.input.nnm;

import jalvazo.app.NLFXAppController;
import jalvazo.app.NLFXMainController;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.app.project.editor.EditorActions;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.project.Project;
import jalvazo.project.nnm.NNMProject;

import java.io.IOException;

public class NNMInputEditorActions extends EditorActions {

    private static final String EDITOR_KEY = "Metropolis";

    private NNMProject nnmProject;

    private NLFXEditorComponent<? extends NLFXAppController> component;
    private boolean componentOpened;

    public NNMInputEditorActions(Project project, NLFXProjectController controller) {
        super(project, controller);
        // This may be null; the action then skips resolving inputs and never builds an editor.
        this.nnmProject = this.project.getNNMProject();
        this.component = null;
        this.componentOpened = false;
        // Registered in the constructor so that attachEditor can find the action in the actions
        // map.
        this.setupActions();
    }

    @Override
    protected void attachEditor() {
        if (this.controller == null) {
            return;
        }

        // Menu items are cleared before the action runs, whether or not the action is found.
        this.controller.clearEditorMenuItems();

        ProjectAction action = this.actions.get(EDITOR_KEY);
        if (action != null) {
            action.actionOnProject(this.controller);
        }
    }

    @Override
    public void detach() {
        // The flag keeps a detach that follows another detach from sending a second close.
        if (this.component != null && this.componentOpened) {
            this.component.notifyEditorClosed();
            this.componentOpened = false;
        }
    }

    @Override
    public void refresh() {
        // Close and open are sent without checking componentOpened, and the flag is left as it
        // was.
        if (this.component != null) {
            this.component.notifyEditorClosed();
            this.component.notifyEditorOpened();
        }
    }

    private void setupActions() {
        this.actions.put(EDITOR_KEY, projectController -> {
            if (projectController == null) {
                return;
            }

            // A still-open component is closed first, so each run ends with exactly one open
            // notice.
            if (this.component != null && this.componentOpened) {
                this.component.notifyEditorClosed();
                this.componentOpened = false;
            }

            if (this.nnmProject != null) {
                // Runs on every run of the action, before the editor is built or shown.
                this.nnmProject.resolveInputs();
            }

            // Built only once. If the main controller or project is missing, or construction
            // throws IOException, the component stays null and the next run tries again.
            if (this.component == null) {
                NLFXMainController mainController = this.controller == null ? null
                        : this.controller.getMainController();
                if (mainController != null && this.nnmProject != null) {
                    try {
                        this.component = new NNMFXEditor(mainController, this.nnmProject);
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.component = null;
                    }
                }
            }

            // Without a component the pane is left unchanged and componentOpened stays false.
            if (this.component == null) {
                return;
            }

            // The given projectController fills the pane, while the main controller above came
            // from this.controller.
            projectController.setEditorText("");
            projectController.setEditorPane(this.component.getNode());

            this.component.notifyEditorOpened();
            // Set only after the open notice, matching the checks in detach and at the start of
            // the action.
            this.componentOpened = true;
        });
    }
}

/*
 * Wires one kind of project into the viewer. attach builds the sub project, then the icon and the
 * item set. It then connects each button to an action made by the subclass's factory methods. A
 * null sub project or a null item set stops attach early, and a button is added only when both the
 * button and its action exist.
 */
package jalvazo.app.project.viewer;

import jalvazo.app.NLFXAppComponent;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.app.project.viewer.input.AlternativeEditorAction;
import jalvazo.project.Project;
import jalvazo.project.SubProject;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Dialog;

/**
 * The viewer of a kind of project: its icon, and toolbar buttons for its alternative editor, its
 * input file, its run dialog and its results.
 */
public abstract class ViewerActions<P extends SubProject> {

    protected Project project;

    private NLFXProjectController controller;

    /**
     * The input-file node now laid on the viewer pane, or null. The input-file button uses it to
     * decide between showing and hiding.
     */
    private Node inputFileNode;

    protected ViewerActions(Project project, NLFXProjectController controller) {
        this.project = project;
        this.controller = controller;
        this.inputFileNode = null;
    }

    protected abstract P createSubProject();

    protected abstract NLFXViewerItemSet createViewerItemSet();

    protected abstract NLFXViewerIcon createViewerIcon();

    protected abstract AlternativeEditorAction<P> createAlternativeEditorAction(NLFXProjectController controller,
            P subProject);

    protected abstract NLFXAppComponent<?> createInputFile(NLFXProjectController controller, P subProject);

    protected abstract Dialog<?> createRunDialog(P subProject);

    protected abstract ProjectAction createResultAction(NLFXProjectController controller, P subProject);

    public void attach() {
        P subProject = this.createSubProject();
        // Without a sub project there is nothing to bind, so neither the icon nor any button is
        // set.
        if (subProject == null) {
            return;
        }

        NLFXViewerIcon icon = this.createViewerIcon();
        if (icon != null) {
            this.controller.setViewerIcon(icon.getNode());
        }

        NLFXViewerItemSet itemSet = this.createViewerItemSet();
        // The icon is set before this check, so a kind with no item set still gets its icon.
        if (itemSet == null) {
            return;
        }

        ProjectAction editorAction = this.createAlternativeEditorAction(this.controller, subProject);
        this.addButton(itemSet.getEditorButton(), editorAction);

        // the input file is made anew each time, so it shows the input as it stands
        this.addButton(itemSet.getInputFileButton(), controller -> {
            // Works as a toggle. If the last view is still stacked, pressing removes it and builds
            // nothing. Otherwise any earlier node is removed and a new view is built from the
            // current input.
            boolean shown = this.inputFileNode != null && controller.isStackedOnViewerPane(this.inputFileNode);
            controller.removeStackedOnViewerPane(this.inputFileNode);
            NLFXAppComponent<?> inputFile = shown ? null : this.createInputFile(controller, subProject);
            // Setting the node back to null after hiding makes the next press build a new view.
            this.inputFileNode = inputFile == null ? null : inputFile.getNode();
            if (this.inputFileNode != null) {
                controller.layOnViewerPane(this.inputFileNode);
            }
        });

        this.addButton(itemSet.getRunButton(), controller -> {
            // The run dialog is built on each press, so it reflects the sub project as it is at
            // that moment.
            Dialog<?> dialog = this.createRunDialog(subProject);
            if (dialog != null) {
                controller.showDialog(dialog);
            }
        });

        // Unlike the input file, the result action is made only once, when attach runs.
        this.addButton(itemSet.getResultButton(), this.createResultAction(this.controller, subProject));
    }

    private void addButton(Button button, ProjectAction action) {
        if (button != null && action != null) {
            // The action always gets the controller given to this object, not one from the event.
            button.setOnAction(event -> action.actionOnProject(this.controller));
            this.controller.addViewerButton(button);
        }
    }
}

/*
 * Builds the NNM project editor from NNMFXEditor.fxml with three child components: cell elements,
 * atoms and Metropolis. Each component's node goes into its own scroll pane of the controller.
 * Open and close notices are passed on to the components. Components exist only when the project
 * has both an input and a cell; otherwise the editor stays empty and the notices do nothing.
 */
package jalvazo.app.project.editor.input.nnm;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.app.project.editor.input.nnm.geom.NNMFXAtoms;
import jalvazo.app.project.editor.input.nnm.geom.NNMFXCellElements;
import jalvazo.app.project.editor.input.nnm.metropolis.NNMFXMetropolis;
import jalvazo.atoms.model.Cell;
import jalvazo.input.nnm.NNMInput;
import jalvazo.project.nnm.NNMProject;

import java.io.IOException;

public class NNMFXEditor extends NLFXEditorComponent<NNMFXEditorController> {

    private NNMFXCellElements cellElementsComponent;
    private NNMFXAtoms atomsComponent;
    private NNMFXMetropolis metropolisComponent;

    /**
     * A null project throws, but a project missing its input or cell just yields an editor without
     * components.
     */
    protected NNMFXEditor(NLFXMainController mainController, NNMProject project) throws IOException {
        super("NNMFXEditor.fxml", new NNMFXEditorController(mainController));

        if (project == null) {
            throw new IllegalArgumentException("project is null.");
        }

        NNMInput input = project.getInput();
        Cell cell = project.getCell();
        if (input == null || cell == null) {
            return;
        }

        this.createComponents(project, input, cell);
    }

    private void createComponents(NNMProject project, NNMInput input, Cell cell) throws IOException {
        // Stays null when there is no controller, and is then passed as null to all three
        // components.
        NLFXMainController mainController = null;
        if (this.controller != null) {
            mainController = this.controller.getMainController();
        }

        // If any constructor throws IOException, the exception leaves this editor's constructor,
        // so either all three fields end up set or no editor is built.
        this.cellElementsComponent = new NNMFXCellElements(mainController, input, cell);
        this.atomsComponent = new NNMFXAtoms(mainController, input, cell);
        this.metropolisComponent = new NNMFXMetropolis(mainController, project, input);

        if (this.controller != null) {
            this.controller.setCellElementsPane(this.cellElementsComponent.getNode());
            this.controller.setAtomsPane(this.atomsComponent.getNode());
            this.controller.setMetropolisPane(this.metropolisComponent.getNode());
        }
    }

    @Override
    public void notifyEditorOpened() {
        // Open and close notices go to every component, always in the same order; without
        // components there is no one to tell.
        if (this.cellElementsComponent == null) {
            return;
        }
        this.cellElementsComponent.notifyEditorOpened();
        this.atomsComponent.notifyEditorOpened();
        this.metropolisComponent.notifyEditorOpened();
    }

    @Override
    public void notifyEditorClosed() {
        // Checking only the first field is enough, because createComponents sets all three or
        // throws.
        if (this.cellElementsComponent == null) {
            return;
        }
        this.cellElementsComponent.notifyEditorClosed();
        this.atomsComponent.notifyEditorClosed();
        this.metropolisComponent.notifyEditorClosed();
    }
}

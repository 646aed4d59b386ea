/*
 * Puts the LAMMPS input editors into a project tab's editor menu and switches between them. To
 * open an editor, it first tells the current one that it closes. It then makes the chosen editor
 * on first use and caches it by name, shows its pane and tells it that it opened. attach opens
 * Scheme, and refresh reopens the current editor.
 */
package jalvazo.app.project.editor.input.lammps;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.editor.EditorActions;
import jalvazo.app.project.editor.NLFXEditorComponent;
import jalvazo.app.project.editor.input.lammps.geom.LMFXVelocities;
import jalvazo.app.project.editor.input.lammps.scheme.LMFXScheme;
import jalvazo.input.lammps.LMInput;
import jalvazo.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The editors of a LAMMPS input, "Scheme" and "Velocities", as editor menu items; the scheme opens
 * first. Each editor is made once and kept.
 */
public class LMInputEditorActions extends EditorActions {

    private Map<String, NLFXEditorComponent<?>> components;

    private NLFXEditorComponent<?> component;

    public LMInputEditorActions(Project project, NLFXProjectController controller) {
        super(project, controller);
        this.components = new HashMap<String, NLFXEditorComponent<?>>();
        this.component = null;

        LMInput input = project.getLMProject().getInput();
        NLFXMainController mainController = controller.getMainController();
        // The actions map keeps insertion order, so the menu lists Scheme before Velocities.
        this.actions.put("Scheme", projectController -> this.open(projectController, "Scheme",
                () -> new LMFXScheme(mainController, projectController, input, null)));
        this.actions.put("Velocities", projectController -> this.open(projectController, "Velocities",
                () -> new LMFXVelocities(mainController, input, input.getData().getCell())));
    }

    /**
     * A creator that may throw IOException, which java.util.function.Supplier does not allow.
     */
    private interface Creator {
        NLFXEditorComponent<?> create() throws IOException;
    }

    private void open(NLFXProjectController projectController, String name, Creator creator) {
        this.detach();
        try {
            if (!this.components.containsKey(name)) {
                this.components.put(name, creator.create());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        this.component = this.components.get(name);
        projectController.setEditorText(name);
        projectController.setEditorPane(this.component.getNode());
        this.component.notifyEditorOpened();
    }

    @Override
    protected void attachEditor() {
        this.controller.clearEditorMenuItems();
        this.actions.forEach(this.controller::addEditorMenuItem);
        this.actions.get("Scheme").actionOnProject(this.controller);
    }

    @Override
    public void detach() {
        if (this.component != null) {
            this.component.notifyEditorClosed();
            this.component = null;
        }
    }

    @Override
    public void refresh() {
        if (this.component != null) {
            // Closing and then opening again lets the editor redo its opening work when its tab
            // comes back into view.
            this.component.notifyEditorClosed();
            this.component.notifyEditorOpened();
        }
    }
}

package jalvazo.app.project.editor;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editors of a kind of project, by name, and how they are put into its tab.
 */
public abstract class EditorActions {

    protected Project project;

    protected NLFXProjectController controller;

    protected Map<String, ProjectAction> actions;

    protected EditorActions(Project project, NLFXProjectController controller) {
        this.project = project;
        this.controller = controller;
        this.actions = new LinkedHashMap<String, ProjectAction>();
    }

    public void attach() {
        this.attachEditor();
    }

    protected abstract void attachEditor();

    public abstract void detach();

    public abstract void refresh();
}

/*
 * Supplies the NNP parts that ViewerActions asks for through its create methods. The sub-project
 * comes from the project, and the alternative editor and the run dialog are NNP-specific. No
 * input-file view or result action is offered, as those methods give null.
 */
package jalvazo.app.project.viewer.nnp;

import jalvazo.app.NLFXAppComponent;
import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.ProjectAction;
import jalvazo.app.project.viewer.NLFXViewerIcon;
import jalvazo.app.project.viewer.NLFXViewerItemSet;
import jalvazo.app.project.viewer.ViewerActions;
import jalvazo.app.project.viewer.input.AlternativeEditorAction;
import jalvazo.app.project.viewer.input.nnp.NNPAlternativeEditorAction;
import jalvazo.app.project.viewer.run.nnp.NNPFXRunDialog;
import jalvazo.project.Project;
import jalvazo.project.nnp.NNPProject;

import javafx.scene.control.Dialog;

/**
 * Viewer actions for NNP projects: the training settings as the alternative editor, and the run
 * dialog.
 */
public final class NNPViewerActions extends ViewerActions<NNPProject> {

    public NNPViewerActions(Project project, NLFXProjectController controller) {
        super(project, controller);
    }

    @Override
    protected NNPProject createSubProject() {
        // A null project gives a null sub-project rather than an exception.
        return this.project == null ? null : this.project.getNNPProject();
    }

    @Override
    protected NLFXViewerItemSet createViewerItemSet() {
        // The labels follow the order of LMFXViewerItemSet's four; the null second and fourth
        // match the null from createInputFile and createResultAction.
        return new NLFXViewerItemSet("training settings", null, "run NNP training or testing", null);
    }

    @Override
    protected NLFXViewerIcon createViewerIcon() {
        return new NLFXViewerIcon("NNP");
    }

    @Override
    protected AlternativeEditorAction<NNPProject> createAlternativeEditorAction(NLFXProjectController controller,
            NNPProject subProject) {
        return new NNPAlternativeEditorAction(subProject, controller);
    }

    @Override
    protected NLFXAppComponent<?> createInputFile(NLFXProjectController controller, NNPProject subProject) {
        return null;
    }

    @Override
    protected Dialog<?> createRunDialog(NNPProject subProject) {
        // The dialog sends the run over SSH, as training or testing.
        return new NNPFXRunDialog(subProject);
    }

    @Override
    protected ProjectAction createResultAction(NLFXProjectController controller, NNPProject subProject) {
        return null;
    }
}

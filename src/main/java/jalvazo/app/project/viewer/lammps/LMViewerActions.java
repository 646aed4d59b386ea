/*
 * Supplies the LAMMPS-specific parts that ViewerActions asks for: the LMProject taken from the
 * project, plus the item set, icon, input-file view, run dialog and result action. The input-file,
 * run-dialog and result factories return null when a project or controller argument they need is
 * null. The alternative-editor factory always returns null.
 */
package jalvazo.app.project.viewer.lammps;

import jalvazo.app.project.NLFXProjectController;
import jalvazo.app.project.viewer.NLFXViewerIcon;
import jalvazo.app.project.viewer.NLFXViewerItemSet;
import jalvazo.app.project.viewer.ViewerActions;
import jalvazo.app.project.viewer.input.AlternativeEditorAction;
import jalvazo.app.project.viewer.inputfile.lammps.LMFXInputFile;
import jalvazo.app.project.viewer.result.lammps.LMResultAction;
import jalvazo.app.project.viewer.run.lammps.LMFXRunDialog;
import jalvazo.project.Project;
import jalvazo.project.lammps.LMProject;

import java.io.IOException;

public final class LMViewerActions extends ViewerActions<LMProject> {

    public LMViewerActions(Project project, NLFXProjectController controller) {
        super(project, controller);
    }

    @Override
    protected LMProject createSubProject() {
        // Returns null instead of throwing when no project was given.
        return this.project == null ? null : this.project.getLMProject();
    }

    @Override
    protected NLFXViewerItemSet createViewerItemSet() {
        return new LMFXViewerItemSet();
    }

    @Override
    protected NLFXViewerIcon createViewerIcon() {
        return new LMFXViewerIcon();
    }

    @Override
    protected AlternativeEditorAction<LMProject> createAlternativeEditorAction(
            NLFXProjectController controller, LMProject subProject) {
        // Always returns null for LAMMPS projects.
        return null;
    }

    @Override
    protected LMFXInputFile createInputFile(
            NLFXProjectController controller, LMProject subProject) {
        if (controller == null || subProject == null) {
            return null;
        }
        // An IOException while building the input-file view is printed and turned into a null
        // result rather than passed to the caller.
        try {
            return new LMFXInputFile(controller, subProject);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected LMFXRunDialog createRunDialog(LMProject subProject) {
        if (subProject == null) {
            return null;
        }
        // The dialog receives this actions object as well as the sub-project.
        return new LMFXRunDialog(subProject, this);
    }

    @Override
    protected LMResultAction createResultAction(
            NLFXProjectController controller, LMProject subProject) {
        if (controller == null || subProject == null) {
            return null;
        }
        return new LMResultAction(subProject, controller);
    }
}

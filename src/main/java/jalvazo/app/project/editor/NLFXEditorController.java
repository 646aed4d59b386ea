package jalvazo.app.project.editor;

import jalvazo.app.NLFXAppController;
import jalvazo.app.NLFXMainController;

/**
 * The controller of an editor of a project tab.
 */
public class NLFXEditorController extends NLFXAppController {

    /**
     * Tells the kinds of editor apart, e.g. 1 for LAMMPS input editors, 2 for the NNM editor.
     */
    protected final int editorKind;

    public NLFXEditorController(NLFXMainController mainController, int editorKind) {
        super(mainController);
        this.editorKind = editorKind;
    }
}

package jalvazo.app.project.editor.input.lammps;

import jalvazo.app.NLFXMainController;
import jalvazo.app.project.editor.NLFXEditorController;
import jalvazo.input.lammps.LMInput;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of an editor of a LAMMPS input, with the actions to take when its units change.
 */
public class LMFXInputController extends NLFXEditorController {

    protected LMInput input;

    private List<UnitsChangedAction> unitsChangedActions;

    public LMFXInputController(NLFXMainController mainController, LMInput input, UnitsChangedAction unitsChangedAction) {
        super(mainController, 1);
        this.input = input;
        this.unitsChangedActions = new ArrayList<UnitsChangedAction>();
        this.addUnitsChanged(unitsChangedAction);
    }

    protected void addUnitsChanged(UnitsChangedAction action) {
        if (action != null) {
            this.unitsChangedActions.add(action);
        }
    }
}

package jalvazo.app.project.editor.input.lammps;

import jalvazo.input.lammps.LMInput;

/**
 * What an editor does when the units of an input change.
 */
@FunctionalInterface
public interface UnitsChangedAction {

    public void onUnitsChanged(LMInput input);
}

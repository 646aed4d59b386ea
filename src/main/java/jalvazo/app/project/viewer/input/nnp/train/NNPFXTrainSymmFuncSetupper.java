/*
 * Binds the symmetry-function settings of an NNP input's namelist to the training controller's
 * controls, each with a default and a reset button. Kinds and cutoff functions are combos, element
 * weighting is an integer toggle and the counts are integer fields. The two cutoffs are decimal
 * fields with an Angstrom or Bohr unit box from the base class.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.project.editor.input.qe.items.QEFXComboString;
import jalvazo.app.project.editor.input.qe.items.QEFXToggleInteger;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;

/**
 * The symmetry functions: their kind, cutoff function, element weighting, radial and angular
 * counts and cutoffs (kept in Angstrom).
 */
public final class NNPFXTrainSymmFuncSetupper extends NNPFXTrainSetupper {

    private NNPInput input;

    protected NNPFXTrainSymmFuncSetupper(NNPFXTrainController parent, NNPInput input) {
        super(parent);
        this.input = input;
    }

    @Override
    protected void setupFXComponents() {
        QENamelist namelist = this.input.getNamelist();
        new QEFXComboString(namelist.getValueBuffer("symmFunc"), this.parent.symmFuncCombo, "Behler", "Chebyshev")
                .setDefault("Behler", this.parent.symmFuncButton);
        new QEFXComboString(namelist.getValueBuffer("cutoffFunc"), this.parent.cutoffFuncCombo, "cosine", "tanh")
                .setDefault("cosine", this.parent.cutoffFuncButton);
        // elemWeight is stored as an integer, with 0 as its default.
        new QEFXToggleInteger(namelist.getValueBuffer("elemWeight"), this.parent.elemWeightToggle, false, 1, 0)
                .setDefault(0, this.parent.elemWeightButton);
        this.number(namelist, "numRad", this.parent.numRadField, true, 50.0, this.parent.numRadButton);
        this.number(namelist, "numAng", this.parent.numAngField, true, 30.0, this.parent.numAngButton);
        // Cutoffs use the base class's LENGTH_UNITS, so the radial default 6.0 and the angular
        // default 4.0 are in Angstrom.
        this.number(namelist, "rcutRad", this.parent.rcutRadField, false, 6.0, this.parent.rcutRadButton)
                .setUnits(this.parent.rcutRadUnit, LENGTH_UNITS, LENGTH_FACTORS);
        this.number(namelist, "rcutAng", this.parent.rcutAngField, false, 4.0, this.parent.rcutAngButton)
                .setUnits(this.parent.rcutAngUnit, LENGTH_UNITS, LENGTH_FACTORS);
    }
}

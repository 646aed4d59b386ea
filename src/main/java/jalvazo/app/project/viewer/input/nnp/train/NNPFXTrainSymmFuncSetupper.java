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
        NNPFXTrainController p = this.parent;
        new QEFXComboString(namelist.getValueBuffer("symmFunc"), p.symmFuncCombo, "Behler", "Chebyshev")
                .setDefault("Behler", p.symmFuncButton);
        new QEFXComboString(namelist.getValueBuffer("cutoffFunc"), p.cutoffFuncCombo, "cosine", "tanh")
                .setDefault("cosine", p.cutoffFuncButton);
        new QEFXToggleInteger(namelist.getValueBuffer("elemWeight"), p.elemWeightToggle, false, 1, 0)
                .setDefault(0, p.elemWeightButton);
        this.number(namelist, "numRad", p.numRadField, true, 50.0, p.numRadButton);
        this.number(namelist, "numAng", p.numAngField, true, 30.0, p.numAngButton);
        this.number(namelist, "rcutRad", p.rcutRadField, false, 6.0, p.rcutRadButton)
                .setUnits(p.rcutRadUnit, LENGTH_UNITS, LENGTH_FACTORS);
        this.number(namelist, "rcutAng", p.rcutAngField, false, 4.0, p.rcutAngButton)
                .setUnits(p.rcutAngUnit, LENGTH_UNITS, LENGTH_FACTORS);
    }
}

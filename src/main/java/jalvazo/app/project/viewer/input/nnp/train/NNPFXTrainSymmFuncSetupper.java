package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.project.editor.input.qe.items.QEFXComboString;
import jalvazo.app.project.editor.input.qe.items.QEFXTextFieldNumber;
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
        new QEFXTextFieldNumber(namelist.getValueBuffer("numRad"), p.numRadField, true).setDefault(50.0, p.numRadButton);
        new QEFXTextFieldNumber(namelist.getValueBuffer("numAng"), p.numAngField, true).setDefault(30.0, p.numAngButton);
        QEFXTextFieldNumber rcutRad = new QEFXTextFieldNumber(namelist.getValueBuffer("rcutRad"), p.rcutRadField, false);
        rcutRad.setUnits(p.rcutRadUnit, LENGTH_UNITS, LENGTH_FACTORS);
        rcutRad.setDefault(6.0, p.rcutRadButton);
        QEFXTextFieldNumber rcutAng = new QEFXTextFieldNumber(namelist.getValueBuffer("rcutAng"), p.rcutAngField, false);
        rcutAng.setUnits(p.rcutAngUnit, LENGTH_UNITS, LENGTH_FACTORS);
        rcutAng.setDefault(4.0, p.rcutAngButton);
    }
}

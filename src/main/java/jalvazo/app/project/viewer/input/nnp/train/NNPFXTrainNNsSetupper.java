/*
 * Binds the neural-network training settings of an NNP input's namelist to the controls held by
 * the training controller. setupFXComponents reads the namelist once and hands each key to a
 * combo, toggle or number item, each with its own default and reset button. The RMSE and
 * force-limit fields also get a unit box.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.project.editor.input.qe.items.QEFXComboString;
import jalvazo.app.project.editor.input.qe.items.QEFXToggleInteger;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;

/**
 * The neural networks: layers, nodes, activation, the optimiser and epochs, force use, and the
 * RMSE and force limits (kept in eV, eV/Angstrom and e).
 */
public final class NNPFXTrainNNsSetupper extends NNPFXTrainSetupper {

    /**
     * Paired by index with ENERGY_FACTORS, so both arrays must keep the same length and order; the
     * first entry, with factor 1.0, is eV, the unit the namelist keeps.
     */
    private static final String[] ENERGY_UNITS = { "eV", "Ry", "kcal/mol" };

    private static final double[] ENERGY_FACTORS = { 1.0, 13.6057, 0.0433641 };

    /**
     * Shared by rmseForce and maxForce and paired by index with FORCE_FACTORS; eV/Angstrom comes
     * first, with factor 1.0.
     */
    private static final String[] FORCE_UNITS = { "eV/Angstrom", "Ry/Bohr" };

    private static final double[] FORCE_FACTORS = { 1.0, 25.7110 };

    private NNPInput input;

    protected NNPFXTrainNNsSetupper(NNPFXTrainController parent, NNPInput input) {
        super(parent);
        this.input = input;
    }

    @Override
    protected void setupFXComponents() {
        QENamelist namelist = this.input.getNamelist();
        this.number(namelist, "layers", this.parent.layersField, true, 2.0, this.parent.layersButton);
        this.number(namelist, "nodes", this.parent.nodesField, true, 40.0, this.parent.nodesButton);
        new QEFXComboString(namelist.getValueBuffer("activ"), this.parent.activCombo, "sigmoid", "tanh", "eLU",
                "twtanh").setDefault("twtanh", this.parent.activButton);
        // sannp is kept as an integer rather than a boolean, with 0 as its default.
        new QEFXToggleInteger(namelist.getValueBuffer("sannp"), this.parent.sannpToggle, false, 1, 0)
                .setDefault(0, this.parent.sannpButton);
        this.number(namelist, "lbfgs", this.parent.lbfgsField, true, 0.0, this.parent.lbfgsButton);
        this.number(namelist, "epochs", this.parent.epochsEnergyField, true, 5000.0, this.parent.epochsEnergyButton);
        this.number(namelist, "epochsCharge", this.parent.epochsChargeField, true, 1000.0,
                this.parent.epochsChargeButton);
        new QEFXToggleInteger(namelist.getValueBuffer("withoutForce"), this.parent.withoutForceToggle, false, 1, 0)
                .setDefault(0, this.parent.withoutForceButton);
        this.number(namelist, "rmseEnergy", this.parent.rmseEnergyField, false, 0.001, this.parent.rmseEnergyButton)
                .setUnits(this.parent.rmseEnergyUnit, ENERGY_UNITS, ENERGY_FACTORS);
        this.number(namelist, "rmseForce", this.parent.rmseForceField, false, 0.05, this.parent.rmseForceButton)
                .setUnits(this.parent.rmseForceUnit, FORCE_UNITS, FORCE_FACTORS);
        // Charge has only the unit e, so these one-entry arrays give a unit box with a single
        // choice and factor 1.0.
        this.number(namelist, "rmseCharge", this.parent.rmseChargeField, false, 0.01, this.parent.rmseChargeButton)
                .setUnits(this.parent.rmseChargeUnit, new String[] { "e" }, new double[] { 1.0 });
        this.number(namelist, "maxForce", this.parent.maxForceField, false, 10.0, this.parent.maxForceButton)
                .setUnits(this.parent.maxForceUnit, FORCE_UNITS, FORCE_FACTORS);
    }
}

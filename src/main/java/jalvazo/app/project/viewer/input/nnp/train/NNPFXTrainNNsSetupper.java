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

    private static final String[] ENERGY_UNITS = { "eV", "Ry", "kcal/mol" };

    private static final double[] ENERGY_FACTORS = { 1.0, 13.6057, 0.0433641 };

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
        NNPFXTrainController p = this.parent;
        this.number(namelist, "layers", p.layersField, true, 2.0, p.layersButton);
        this.number(namelist, "nodes", p.nodesField, true, 40.0, p.nodesButton);
        new QEFXComboString(namelist.getValueBuffer("activ"), p.activCombo, "sigmoid", "tanh", "eLU", "twtanh")
                .setDefault("twtanh", p.activButton);
        new QEFXToggleInteger(namelist.getValueBuffer("sannp"), p.sannpToggle, false, 1, 0).setDefault(0, p.sannpButton);
        this.number(namelist, "lbfgs", p.lbfgsField, true, 0.0, p.lbfgsButton);
        this.number(namelist, "epochs", p.epochsEnergyField, true, 5000.0, p.epochsEnergyButton);
        this.number(namelist, "epochsCharge", p.epochsChargeField, true, 1000.0, p.epochsChargeButton);
        new QEFXToggleInteger(namelist.getValueBuffer("withoutForce"), p.withoutForceToggle, false, 1, 0)
                .setDefault(0, p.withoutForceButton);
        this.number(namelist, "rmseEnergy", p.rmseEnergyField, false, 0.001, p.rmseEnergyButton)
                .setUnits(p.rmseEnergyUnit, ENERGY_UNITS, ENERGY_FACTORS);
        this.number(namelist, "rmseForce", p.rmseForceField, false, 0.05, p.rmseForceButton)
                .setUnits(p.rmseForceUnit, FORCE_UNITS, FORCE_FACTORS);
        this.number(namelist, "rmseCharge", p.rmseChargeField, false, 0.01, p.rmseChargeButton)
                .setUnits(p.rmseChargeUnit, new String[] { "e" }, new double[] { 1.0 });
        this.number(namelist, "maxForce", p.maxForceField, false, 10.0, p.maxForceButton)
                .setUnits(p.maxForceUnit, FORCE_UNITS, FORCE_FACTORS);
    }
}

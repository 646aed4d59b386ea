/*
 * Binds four on/off training switches (restart, in-situ test, charge and classical) from the NNP
 * namelist to the parent controller's toggle buttons, labels and default buttons.
 * setupFXComponents fetches the namelist once and does nothing if it is null. Each helper skips
 * its item entirely when its toggle is missing. It attaches the label and the default button only
 * when they were injected.
 */
package jalvazo.app.project.viewer.input.nnp.train;

import jalvazo.app.project.editor.input.qe.items.QEFXToggleInteger;
import jalvazo.input.nnp.NNPInput;
import jalvazo.input.qe.namelist.QENamelist;

public final class NNPFXTrainCtrlCalcSetupper extends NNPFXTrainSetupper {

    /**
     * Source of the namelist and of the dependent-mode flag that decides the restart default.
     */
    private NNPInput input;

    /**
     * Rejects null input; the parent controller goes to the base class, which exposes it as
     * this.parent.
     */
    protected NNPFXTrainCtrlCalcSetupper(NNPFXTrainController parent, NNPInput input) {
        super(parent);

        if (input == null) {
            throw new IllegalArgumentException("input is null.");
        }

        this.input = input;
    }

    @Override
    protected void setupFXComponents() {
        QENamelist namelist = this.input.getNamelist();
        if (namelist != null) {
            this.setupRestartItem(namelist);
            this.setupInsituTestItem(namelist);
            this.setupChargeItem(namelist);
            this.setupClassicalItem(namelist);
        }
    }

    private void setupRestartItem(QENamelist namelist) {
        if (this.parent.restartToggle == null) {
            return;
        }

        QEFXToggleInteger item = new QEFXToggleInteger(namelist.getValueBuffer("restart"),
                this.parent.restartToggle, false, 1, 0);
        // The factory maps 0 to 0 and any other integer, such as 2 or -1, to 1.
        item.setHomoValueFactory(value -> value.intValue() == 0 ? 0 : 1);

        if (this.parent.restartLabel != null) {
            item.setLabel(this.parent.restartLabel);
        }

        if (this.parent.restartButton != null) {
            // Restart defaults to 1 when the input is in dependent mode and to 0 otherwise, while
            // the other three switches always default to 0.
            if (this.input.isDependentMode()) {
                item.setDefault(1, this.parent.restartButton);
            } else {
                item.setDefault(0, this.parent.restartButton);
            }
        }
    }

    private void setupInsituTestItem(QENamelist namelist) {
        if (this.parent.insituTestToggle == null) {
            return;
        }

        // Same binding as restart, on the insituTest key, with a fixed default of 0.
        QEFXToggleInteger item = new QEFXToggleInteger(namelist.getValueBuffer("insituTest"),
                this.parent.insituTestToggle, false, 1, 0);
        item.setHomoValueFactory(value -> value.intValue() == 0 ? 0 : 1);

        if (this.parent.insituTestLabel != null) {
            item.setLabel(this.parent.insituTestLabel);
        }

        if (this.parent.insituTestButton != null) {
            item.setDefault(0, this.parent.insituTestButton);
        }
    }

    private void setupChargeItem(QENamelist namelist) {
        if (this.parent.chargeToggle == null) {
            return;
        }

        // Bound to the withCharge key, with the same 0-or-1 mapping and a default of 0.
        QEFXToggleInteger item = new QEFXToggleInteger(namelist.getValueBuffer("withCharge"),
                this.parent.chargeToggle, false, 1, 0);
        item.setHomoValueFactory(value -> value.intValue() == 0 ? 0 : 1);

        if (this.parent.chargeLabel != null) {
            item.setLabel(this.parent.chargeLabel);
        }

        if (this.parent.chargeButton != null) {
            item.setDefault(0, this.parent.chargeButton);
        }
    }

    private void setupClassicalItem(QENamelist namelist) {
        if (this.parent.classicalToggle == null) {
            return;
        }

        // Bound to the withClassical key, with the same 0-or-1 mapping and a default of 0.
        QEFXToggleInteger item = new QEFXToggleInteger(namelist.getValueBuffer("withClassical"),
                this.parent.classicalToggle, false, 1, 0);
        item.setHomoValueFactory(value -> value.intValue() == 0 ? 0 : 1);

        if (this.parent.classicalLabel != null) {
            item.setLabel(this.parent.classicalLabel);
        }

        if (this.parent.classicalButton != null) {
            item.setDefault(0, this.parent.classicalButton);
        }
    }
}

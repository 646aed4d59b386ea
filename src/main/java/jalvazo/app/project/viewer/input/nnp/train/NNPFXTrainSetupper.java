package jalvazo.app.project.viewer.input.nnp.train;

/**
 * Sets up one group of the training view's controls.
 */
public abstract class NNPFXTrainSetupper {

    protected NNPFXTrainController parent;

    protected NNPFXTrainSetupper(NNPFXTrainController parent) {
        this.parent = parent;
    }

    protected abstract void setupFXComponents();

    protected static final String[] LENGTH_UNITS = { "Angstrom", "Bohr" };

    protected static final double[] LENGTH_FACTORS = { 1.0, 0.529177 };
}

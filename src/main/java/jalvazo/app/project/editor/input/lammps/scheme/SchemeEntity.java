package jalvazo.app.project.editor.input.lammps.scheme;

/**
 * One stage of a run: an optimisation, or molecular dynamics in an ensemble with its time step (ps),
 * number of steps, temperatures (K), pressures (bar) and cell shape. The input's minimize criteria
 * and damping values, which no tile shows, are kept as the input has them.
 */
public class SchemeEntity {

    private boolean md;

    private Ensemble ensemble;

    private double timeStep;

    private long numStep;

    private double temperature1;

    private double temperature2;

    private double pressure1;

    private double pressure2;

    private CellShape cellShape;

    private String minimize;

    private Double tempDamp;

    private Double presDamp;

    public SchemeEntity(boolean md) {
        this.md = md;
        this.ensemble = Ensemble.NVE;
        this.timeStep = 0.001;
        this.numStep = 1000L;
        this.temperature1 = 300.0;
        this.temperature2 = 300.0;
        this.pressure1 = 1.0;
        this.pressure2 = 1.0;
        this.cellShape = CellShape.ISO;
        this.minimize = "0.0 1.0e-8 1000 100000";
        this.tempDamp = null;
        this.presDamp = null;
    }

    public SchemeEntity copy() {
        SchemeEntity entity = new SchemeEntity(this.md);
        entity.ensemble = this.ensemble;
        entity.timeStep = this.timeStep;
        entity.numStep = this.numStep;
        entity.temperature1 = this.temperature1;
        entity.temperature2 = this.temperature2;
        entity.pressure1 = this.pressure1;
        entity.pressure2 = this.pressure2;
        entity.cellShape = this.cellShape;
        entity.minimize = this.minimize;
        entity.tempDamp = this.tempDamp;
        entity.presDamp = this.presDamp;
        return entity;
    }

    public boolean isMd() {
        return this.md;
    }

    public void setMd(boolean md) {
        this.md = md;
    }

    public Ensemble getEnsemble() {
        return this.ensemble;
    }

    public void setEnsemble(Ensemble ensemble) {
        this.ensemble = ensemble;
    }

    public double getTimeStep() {
        return this.timeStep;
    }

    public void setTimeStep(double timeStep) {
        this.timeStep = timeStep;
    }

    public long getNumStep() {
        return this.numStep;
    }

    public void setNumStep(long numStep) {
        this.numStep = numStep;
    }

    public double getTemperature1() {
        return this.temperature1;
    }

    public double getTemperature2() {
        return this.temperature2;
    }

    public void setTemperatures(double temperature1, double temperature2) {
        this.temperature1 = temperature1;
        this.temperature2 = temperature2;
    }

    public double getPressure1() {
        return this.pressure1;
    }

    public double getPressure2() {
        return this.pressure2;
    }

    public void setPressures(double pressure1, double pressure2) {
        this.pressure1 = pressure1;
        this.pressure2 = pressure2;
    }

    public CellShape getCellShape() {
        return this.cellShape;
    }

    public void setCellShape(CellShape cellShape) {
        this.cellShape = cellShape;
    }

    /**
     * The criteria of the minimize command: etol, ftol, maxiter and maxeval.
     */
    public String getMinimize() {
        return this.minimize;
    }

    public void setMinimize(String minimize) {
        this.minimize = minimize;
    }

    /**
     * The thermostat's and barostat's damping in the input's time unit; null when the input has
     * none for this stage.
     */
    public Double getTempDamp() {
        return this.tempDamp;
    }

    public void setTempDamp(Double tempDamp) {
        this.tempDamp = tempDamp;
    }

    public Double getPresDamp() {
        return this.presDamp;
    }

    public void setPresDamp(Double presDamp) {
        this.presDamp = presDamp;
    }
}

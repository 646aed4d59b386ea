/*
 * Holds the values of one thermo row as plain fields set one by one, plus the mean square
 * displacements that follow them. Fields that no setter has touched stay 0. Being Serializable, a
 * row is stored with whatever object holds it.
 */
package jalvazo.project.property.lammps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One thermo row of a LAMMPS log.
 */
public class LMProjectThermo implements Serializable {

    /**
     * A saved file holding rows with a different number fails to read with an IOException, and
     * ProjectProperty.load then returns a new object.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so step numbers beyond Integer.MAX_VALUE cannot be held.
     */
    private int step;
    private double time;
    private double potEng;
    private double kinEng;
    private double totEng;
    private double enthalpy;
    private double temp;
    private double press;
    private double volume;
    private double density;
    private double cellA;
    private double cellB;
    private double cellC;
    private double cellAlpha;
    private double cellBeta;
    private double cellGamma;
    private double thermCond11;
    private double thermCond22;
    private double thermCond33;
    private double viscoCoef12;
    private double viscoCoef13;
    private double viscoCoef23;

    /**
     * One entry per addMSD call, in call order; it starts empty, so a row whose log had no MSD has
     * an empty list.
     */
    private List<Double> msdList = new ArrayList<Double>();

    /**
     * The setters do no checks; any value, NaN included, is stored as given.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return this.step;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getTime() {
        return this.time;
    }

    public void setPotEng(double potEng) {
        this.potEng = potEng;
    }

    public double getPotEng() {
        return this.potEng;
    }

    public void setKinEng(double kinEng) {
        this.kinEng = kinEng;
    }

    public double getKinEng() {
        return this.kinEng;
    }

    public void setTotEng(double totEng) {
        this.totEng = totEng;
    }

    public double getTotEng() {
        return this.totEng;
    }

    public void setEnthalpy(double enthalpy) {
        this.enthalpy = enthalpy;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getTemp() {
        return this.temp;
    }

    public void setPress(double press) {
        this.press = press;
    }

    public double getPress() {
        return this.press;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return this.volume;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setCellA(double cellA) {
        this.cellA = cellA;
    }

    public void setCellB(double cellB) {
        this.cellB = cellB;
    }

    public void setCellC(double cellC) {
        this.cellC = cellC;
    }

    public void setCellAlpha(double cellAlpha) {
        this.cellAlpha = cellAlpha;
    }

    public void setCellBeta(double cellBeta) {
        this.cellBeta = cellBeta;
    }

    public void setCellGamma(double cellGamma) {
        this.cellGamma = cellGamma;
    }

    public void setThermCond11(double thermCond11) {
        this.thermCond11 = thermCond11;
    }

    public void setThermCond22(double thermCond22) {
        this.thermCond22 = thermCond22;
    }

    public void setThermCond33(double thermCond33) {
        this.thermCond33 = thermCond33;
    }

    public void setViscoCoef12(double viscoCoef12) {
        this.viscoCoef12 = viscoCoef12;
    }

    public void setViscoCoef13(double viscoCoef13) {
        this.viscoCoef13 = viscoCoef13;
    }

    public void setViscoCoef23(double viscoCoef23) {
        this.viscoCoef23 = viscoCoef23;
    }

    /**
     * Appends; calling it twice for one name shifts every later value off its atom name.
     */
    public void addMSD(double msd) {
        this.msdList.add(msd);
    }

    /**
     * The MSD of each atom name, in the order of the runtime's names; empty when the log had none.
     */
    public List<Double> getMSDs() {
        // A copy, so callers cannot add to or reorder the row's list.
        return new ArrayList<Double>(this.msdList);
    }
}

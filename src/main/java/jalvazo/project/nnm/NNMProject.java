package jalvazo.project.nnm;

import jalvazo.atoms.model.Cell;
import jalvazo.input.lammps.data.LMData;
import jalvazo.input.nnm.NNMInput;
import jalvazo.project.Project;
import jalvazo.project.ProjectMode;
import jalvazo.project.SubProject;

import java.io.File;
import java.io.IOException;

/**
 * An NNM project: the input nnm.inp and the cell of the LAMMPS data file nnm.data.
 */
public class NNMProject extends SubProject {

    private NNMInput input;

    private Cell cell;

    public NNMProject(Project parent) {
        super(parent);
    }

    /**
     * Reads the input and the cell, once; what cannot be read stays null.
     */
    public synchronized void resolveInputs() {
        try {
            if (this.input == null) {
                this.input = NNMInput.read(new File(this.getDirectory(), ProjectMode.NNM.getInpFileName()));
            }
            if (this.cell == null) {
                this.cell = LMData.read(new File(this.getDirectory(), "nnm.data")).getCell();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized NNMInput getInput() {
        return this.input;
    }

    public synchronized Cell getCell() {
        return this.cell;
    }
}

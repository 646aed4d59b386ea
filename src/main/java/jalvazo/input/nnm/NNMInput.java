/*
 * Wraps the namelist read from an NNM input file; its text form is the namelist's own.
 */
package jalvazo.input.nnm;

import jalvazo.input.qe.namelist.QENamelist;

import java.io.File;
import java.io.IOException;

/**
 * The input of a neural-network Metropolis run: the namelist &nnm.
 */
public class NNMInput {

    private QENamelist namelist;

    public NNMInput(QENamelist namelist) {
        this.namelist = namelist;
    }

    public static NNMInput read(File file) throws IOException {
        // The namelist is named nnm whatever header line the file holds.
        return new NNMInput(QENamelist.read(file, "nnm"));
    }

    public QENamelist getNamelist() {
        return this.namelist;
    }

    @Override
    public String toString() {
        return this.namelist.toString();
    }
}

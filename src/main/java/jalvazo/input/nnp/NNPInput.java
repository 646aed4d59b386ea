package jalvazo.input.nnp;

import jalvazo.input.qe.namelist.QENamelist;
import jalvazo.input.qe.namelist.QEValue;

import java.io.File;
import java.io.IOException;

/**
 * The input of a neural-network potential: the namelist &nnp.
 */
public class NNPInput {

    private QENamelist namelist;

    public NNPInput(QENamelist namelist) {
        this.namelist = namelist;
    }

    public static NNPInput read(File file) throws IOException {
        return new NNPInput(QENamelist.read(file, "nnp"));
    }

    public QENamelist getNamelist() {
        return this.namelist;
    }

    public NNPInput copy() {
        return new NNPInput(this.namelist.copy());
    }

    /**
     * The potential goes on from an earlier one (dependent = 1), so it restarts by default.
     */
    public boolean isDependentMode() {
        QEValue value = this.namelist.getValue("dependent");
        return value != null && value.getIntegerValue() != 0;
    }

    @Override
    public String toString() {
        return this.namelist.toString();
    }
}

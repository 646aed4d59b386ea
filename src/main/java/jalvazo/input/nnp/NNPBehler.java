/*
 * Reads, copies and writes a set of Behler symmetry-function settings as plain keyword lines. read
 * fills a new object starting from the defaults (both cutoffs 6.0, G4 mode off, no functions), so
 * keys missing from the file keep those defaults and a later line for a cutoff overrides an
 * earlier one. toString writes the same keywords, so its output can be read back.
 */
package jalvazo.input.nnp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Behler's symmetry functions: the cutoffs of G2 and G3, the G4 mode, and the G2 (eta, rs) and G3
 * (eta, zeta, rs) parameters. Its file has lines "g2rcut R", "g3rcut R", "g4mode 0|1", "g2 ETA RS"
 * and "g3 ETA ZETA RS".
 */
public class NNPBehler {

    private double g2Rcut = 6.0;

    private double g3Rcut = 6.0;

    private boolean g4Mode = false;

    private List<double[]> g2List = new ArrayList<double[]>();

    private List<double[]> g3List = new ArrayList<double[]>();

    public static NNPBehler read(File file) throws IOException {
        NNPBehler behler = new NNPBehler();
        for (String line : Files.readAllLines(file.toPath())) {
            // Every word after the keyword must parse as a number, or read throws
            // NumberFormatException; lines of one word or less, and unknown keywords, are ignored.
            String[] words = line.trim().split("\\s+");
            if (words.length > 1) {
                double[] values = new double[words.length - 1];
                for (int i = 1; i < words.length; i++) {
                    values[i - 1] = Double.parseDouble(words[i]);
                }
                if ("g2rcut".equals(words[0])) {
                    behler.g2Rcut = values[0];
                } else if ("g3rcut".equals(words[0])) {
                    behler.g3Rcut = values[0];
                } else if ("g4mode".equals(words[0])) {
                    // Any nonzero number turns the mode on, e.g. "g4mode 0.5".
                    behler.g4Mode = values[0] != 0.0;
                } else if ("g2".equals(words[0])) {
                    behler.g2List.add(values);
                } else if ("g3".equals(words[0])) {
                    behler.g3List.add(values);
                }
            }
        }
        return behler;
    }

    public NNPBehler copy() {
        NNPBehler behler = new NNPBehler();
        behler.g2Rcut = this.g2Rcut;
        behler.g3Rcut = this.g3Rcut;
        behler.g4Mode = this.g4Mode;
        // Arrays are cloned, so editing a function in the copy leaves this object unchanged.
        this.g2List.forEach(values -> behler.g2List.add(values.clone()));
        this.g3List.forEach(values -> behler.g3List.add(values.clone()));
        return behler;
    }

    public double getG2Rcut() {
        return this.g2Rcut;
    }

    public void setG2Rcut(double g2Rcut) {
        this.g2Rcut = g2Rcut;
    }

    public double getG3Rcut() {
        return this.g3Rcut;
    }

    public void setG3Rcut(double g3Rcut) {
        this.g3Rcut = g3Rcut;
    }

    public boolean isG4Mode() {
        return this.g4Mode;
    }

    public void setG4Mode(boolean g4Mode) {
        this.g4Mode = g4Mode;
    }

    /**
     * The list itself: views edit it in place.
     */
    public List<double[]> getG2List() {
        return this.g2List;
    }

    public List<double[]> getG3List() {
        return this.g3List;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("g2rcut ").append(this.g2Rcut).append("\ng3rcut ").append(this.g3Rcut);
        // The mode is written as 1 or 0, which read turns back into the same boolean.
        builder.append("\ng4mode ").append(this.g4Mode ? 1 : 0).append('\n');
        // Only the first two values of a g2 and the first three of a g3 are written; a row with
        // fewer throws ArrayIndexOutOfBoundsException.
        this.g2List.forEach(values -> builder.append("g2 ").append(values[0]).append(' ').append(values[1]).append('\n'));
        this.g3List.forEach(values -> builder.append("g3 ").append(values[0]).append(' ').append(values[1]).append(' ')
                .append(values[2]).append('\n'));
        return builder.toString();
    }
}

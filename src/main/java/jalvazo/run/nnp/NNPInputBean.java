/*
 * Pairs the input of an NNP run with its symmetry-function settings, as NNPFXInputFactory makes
 * them together; either one may be null.
 */
package jalvazo.run.nnp;

import jalvazo.input.nnp.NNPBehler;
import jalvazo.input.nnp.NNPInput;

public class NNPInputBean {

    private NNPInput input;

    private NNPBehler behler;

    public NNPInputBean(NNPInput input, NNPBehler behler) {
        this.input = input;
        this.behler = behler;
    }

    public NNPInput getInput() {
        return this.input;
    }

    public NNPBehler getBehler() {
        return this.behler;
    }
}

package jalvazo.atoms.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The atoms of a system. The boolean of listAtoms and getAtom asks for the atoms sorted by id;
 * without it they stand in the order they were read.
 */
public class Cell {

    private List<Atom> atoms;

    public Cell() {
        this.atoms = new ArrayList<Atom>();
    }

    public void addAtom(Atom atom) {
        this.atoms.add(atom);
    }

    public Atom[] listAtoms() {
        return this.listAtoms(false);
    }

    public Atom[] listAtoms(boolean sorted) {
        List<Atom> list = new ArrayList<Atom>(this.atoms);
        if (sorted) {
            list.sort(Comparator.comparingInt(Atom::getId));
        }
        return list.toArray(new Atom[list.size()]);
    }

    /**
     * An index outside the cell throws IndexOutOfBoundsException.
     */
    public Atom getAtom(int index, boolean sorted) {
        return sorted ? this.listAtoms(true)[index] : this.atoms.get(index);
    }
}

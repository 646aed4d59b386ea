/*
 * Splits a LAMMPS data file into a header and named sections, then builds a Cell from the Atoms
 * section, naming each atom by its type's Masses comment and setting vx, vy and vz from
 * Velocities. The atoms are filled only by readAtoms, so getCell and getAtomNames give content
 * only through read. Sections keep their file order; toString writes them back with their lines as
 * read, except that Velocities is rebuilt from the cell's atoms and placed last.
 */
package jalvazo.input.lammps.data;

import jalvazo.atoms.model.Atom;
import jalvazo.atoms.model.Cell;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A LAMMPS data file. Its atoms are a Cell, named by the comments of Masses (e.g. "1 63.5 # Cu");
 * toString writes the Velocities from the Cell and every other part as read.
 */
public class LMData {

    private static final String VELOCITIES = "Velocities";

    private List<String> header;

    private Map<String, List<String>> sections;

    private List<String> atomNames;

    private Cell cell;

    private LMData() {
        this.header = new ArrayList<String>();
        this.sections = new LinkedHashMap<String, List<String>>();
        this.atomNames = new ArrayList<String>();
        this.cell = new Cell();
    }

    public static LMData read(File file) throws IOException {
        LMData data = new LMData();
        // body points at the list that receives lines; it starts as the header, so the first
        // non-empty line, the title, goes there.
        List<String> body = data.header;
        for (String line : Files.readAllLines(file.toPath())) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }

            // The title line aside, a line that starts with a letter opens a section.
            if (!data.header.isEmpty() && Character.isLetter(trimmed.charAt(0))) {
                // The key is the whole trimmed line, e.g. "Atoms # full", so section() matches on
                // its first word.
                body = new ArrayList<String>();
                data.sections.put(trimmed, body);
            } else {
                body.add(line);
            }
        }

        data.readAtoms();
        return data;
    }

    private List<String> section(String name) {
        for (Map.Entry<String, List<String>> entry : this.sections.entrySet()) {
            if (entry.getKey().split("\\s+")[0].equals(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void readAtoms() {
        List<String> masses = this.section("Masses");
        for (String line : masses == null ? new ArrayList<String>() : masses) {
            // e.g. "1 63.5 # Cu" splits into 1, 63.5 and Cu; a line without a name gives "X1". The
            // Nth line names type N.
            String[] words = line.trim().split("[\\s#]+");
            this.atomNames.add(words.length > 2 ? words[2] : "X" + words[0]);
        }

        // The position starts after id, type and the style's other columns.
        String atomsKey = this.sections.keySet().stream().filter(key -> key.startsWith("Atoms")).findFirst().orElse("");
        // Worked: "Atoms # full" rows are id, molecule, type, charge, x, so x is column 4 and type
        // column 2; "charge" rows id, type, charge, x give 3 and 1; atomic rows id, type, x give 2
        // and 1.
        int xCol = atomsKey.contains("full") ? 4 : atomsKey.contains("charge") || atomsKey.contains("bond")
                || atomsKey.contains("molecular") ? 3 : 2;
        int tCol = atomsKey.contains("full") || atomsKey.contains("bond") || atomsKey.contains("molecular") ? 2 : 1;
        List<String> atoms = this.section("Atoms");
        Map<Integer, Atom> atomMap = new LinkedHashMap<Integer, Atom>();
        for (String line : atoms == null ? new ArrayList<String>() : atoms) {
            String[] words = line.trim().split("\\s+");
            int type = Integer.parseInt(words[tCol]);
            // A type beyond the Masses lines gets "X" and its number, e.g. "X3".
            String element = type <= this.atomNames.size() ? this.atomNames.get(type - 1) : "X" + type;
            Atom atom = new Atom(Integer.parseInt(words[0]), element, Double.parseDouble(words[xCol]),
                    Double.parseDouble(words[xCol + 1]), Double.parseDouble(words[xCol + 2]));
            // Atoms are indexed by id so Velocities rows, in any order, find theirs; rows with an
            // unknown id are skipped.
            atomMap.put(atom.getId(), atom);
            this.cell.addAtom(atom);
        }

        List<String> velocities = this.section(VELOCITIES);
        for (String line : velocities == null ? new ArrayList<String>() : velocities) {
            String[] words = line.trim().split("\\s+");
            Atom atom = atomMap.get(Integer.parseInt(words[0]));
            if (atom != null) {
                atom.setProperty("vx", Double.parseDouble(words[1]));
                atom.setProperty("vy", Double.parseDouble(words[2]));
                atom.setProperty("vz", Double.parseDouble(words[3]));
            }
        }
    }

    public Cell getCell() {
        return this.cell;
    }

    /**
     * The element name of each atom type, in type order.
     */
    public List<String> getAtomNames() {
        return new ArrayList<String>(this.atomNames);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        this.header.forEach(line -> builder.append(line).append('\n'));

        List<String> velocities = new ArrayList<String>();
        // Velocities rows come from the cell's current atoms, so velocity edits made on the Cell
        // are what is written.
        for (Atom atom : this.cell.listAtoms(true)) {
            velocities.add(atom.getId() + " " + atom.doubleProperty("vx") + " " + atom.doubleProperty("vy") + " "
                    + atom.doubleProperty("vz"));
        }

        Map<String, List<String>> sections = new LinkedHashMap<String, List<String>>(this.sections);
        // Removing before putting moves Velocities to the end of the copied order.
        sections.remove(VELOCITIES);
        sections.put(VELOCITIES, velocities);
        for (Map.Entry<String, List<String>> entry : sections.entrySet()) {
            builder.append('\n').append(entry.getKey()).append("\n\n");
            entry.getValue().forEach(line -> builder.append(line).append('\n'));
        }
        return builder.toString();
    }
}

package jalvazo.input.lammps;

/**
 * One command of a LAMMPS script: its name and values, e.g. "run 1000".
 */
public class LMCommand {

    private String name;

    private String[] values;

    public LMCommand(String name, String[] values) {
        this.name = name;
        this.values = values == null ? new String[0] : values;
    }

    /**
     * A script line; comments after # are dropped. A blank line gives null.
     */
    public static LMCommand parse(String line) {
        int comment = line.indexOf('#');
        String[] words = (comment < 0 ? line : line.substring(0, comment)).trim().split("\\s+");
        if (words[0].isEmpty()) {
            return null;
        }

        String[] values = new String[words.length - 1];
        System.arraycopy(words, 1, values, 0, values.length);
        return new LMCommand(words[0], values);
    }

    public String getName() {
        return this.name;
    }

    public String[] getValues() {
        return this.values;
    }

    /**
     * The first value, or null when there is none.
     */
    public String getValue() {
        return this.values.length < 1 ? null : this.values[0];
    }

    @Override
    public String toString() {
        return this.values.length < 1 ? this.name : this.name + " " + String.join(" ", this.values);
    }
}

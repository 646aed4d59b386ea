package jalvazo.app.project.editor.input.lammps.scheme;

/**
 * How the cell may change under NPT, by the keyword of fix npt.
 */
public enum CellShape {

    ISO("iso"),

    ANISO("aniso"),

    TRI("tri");

    private String key;

    private CellShape(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }
}

package jalvazo.project;

/**
 * The kinds of project; each is told by the input file that its folder holds.
 */
public enum ProjectMode {

    LAMMPS("LAMMPS", "lammps.inp"),

    NNP("NNP", "nnp.inp"),

    NNM("NNM", "nnm.inp"),

    MANYQE("MQE", "manyqe.inp");

    private String shortName;

    private String inpFileName;

    private ProjectMode(String shortName, String inpFileName) {
        this.shortName = shortName;
        this.inpFileName = inpFileName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getInpFileName() {
        return this.inpFileName;
    }
}

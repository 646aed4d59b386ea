/*
 * The single LAMMPS path setting, kept under path_lammps and path_lammps_mpi.
 */
package jalvazo.com.path;

public final class LMPath extends ProgramPath {

    private static final LMPath INSTANCE = new LMPath();

    private LMPath() {
        super("lammps");
    }

    public static LMPath getInstance() {
        return INSTANCE;
    }
}

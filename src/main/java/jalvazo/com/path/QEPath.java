/*
 * The single path setting for qe, kept under path_qe and path_qe_mpi.
 */
package jalvazo.com.path;

public final class QEPath extends ProgramPath {

    private static final QEPath INSTANCE = new QEPath();

    private QEPath() {
        super("qe");
    }

    public static QEPath getInstance() {
        return INSTANCE;
    }
}

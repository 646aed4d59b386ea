package jalvazo.com.forcefield;

/**
 * Tells force-field files by the usual LAMMPS potential file names.
 */
public final class ForceFieldUtil {

    private ForceFieldUtil() {
        // DO NOTHING
    }

    public static boolean isReaxFileName(String name) {
        return name != null && name.startsWith("ffield.reax");
    }

    public static boolean isTersoffFamilyFileName(String name) {
        return name != null && (name.endsWith(".tersoff") || name.endsWith(".sw"));
    }

    public static boolean isEAMFamilyFileName(String name) {
        return name != null && (name.endsWith(".eam") || name.endsWith(".eam.alloy") || name.endsWith(".eam.fs"));
    }

    /**
     * The NeuralMD potential file: ffield.sannp.
     */
    public static boolean isNeuralMDFileName(String name) {
        return "ffield.sannp".equals(name);
    }
}

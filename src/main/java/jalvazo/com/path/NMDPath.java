/*
 * The single path setting for nmd, with extra keys path_nmd_license for a license file and
 * path_nmd_queue on top of the common path keys.
 */
package jalvazo.com.path;

import java.io.File;

public final class NMDPath extends ProgramPath {

    private static final NMDPath INSTANCE = new NMDPath();

    private NMDPath() {
        super("nmd");
    }

    public static NMDPath getInstance() {
        return INSTANCE;
    }

    public String getLicensePath() {
        return this.get("_license");
    }

    public void setLicensePath(File file) {
        this.set("_license", file);
    }

    /**
     * Whether runs go through a queue: the setting path_nmd_queue = true.
     */
    public boolean isWithQueue() {
        // A missing key or any text other than true, in any case, gives false.
        return Boolean.parseBoolean(this.get("_queue"));
    }
}

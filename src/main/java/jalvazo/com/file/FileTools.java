package jalvazo.com.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileTools {

    private FileTools() {
        // DO NOTHING
    }

    /**
     * Deletes the file, or the folder with all it holds. With childrenOnly, a folder itself stays.
     */
    public static boolean deleteAllFiles(File file, boolean childrenOnly) {
        boolean status = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                status = deleteAllFiles(child, false) && status;
            }
        }
        return childrenOnly ? status : file.delete() && status;
    }

    public static boolean copyFile(File srcFile, File dstFile, boolean keepOld) {
        try {
            if (keepOld && dstFile.exists()) {
                return true;
            }
            Files.copy(srcFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the file, or the folder with all it holds, to dst. With keepOld, files already in dst
     * stay as they are.
     */
    public static boolean copyAllFiles(File src, File dst, boolean keepOld) {
        if (!src.isDirectory()) {
            return copyFile(src, dst, keepOld);
        }

        boolean status = dst.isDirectory() || dst.mkdirs();
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                status = copyAllFiles(child, new File(dst, child.getName()), keepOld) && status;
            }
        }
        return status;
    }
}

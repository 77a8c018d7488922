package app.files;

import java.io.File;

public abstract class FileUtils {

    /**
     * Deletes the file, or the directory with everything below it.
     */
    public static boolean deleteRecursive(File file) {
        // listFiles is null for a plain file; a child that fails to delete makes its directory's
        // delete fail.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}

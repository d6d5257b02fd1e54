/*
 * Deletes a file or folder tree depth first, and creates a folder with any missing parents;
 * neither method reports whether it succeeded.
 */
package com.pq.android.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the folder with everything under it.
     */
    public static void deleteFileDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first because a folder can only be deleted once it is empty.
        file.delete();
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }
}

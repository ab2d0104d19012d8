package com.veltatix.base.utils;

import java.io.File;

/**
 * File helpers of the editor.
 */
public class FileUtils {
    public static boolean delete(String filePath) {
        return filePath != null && delete(new File(filePath));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}

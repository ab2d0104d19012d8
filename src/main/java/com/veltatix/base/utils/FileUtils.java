package com.veltatix.base.utils;

import java.io.File;
import java.util.UUID;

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

    /**
     * A media store content uri (as Android 10 and later hand out) rather than a file path.
     */
    public static boolean isAndroidQUriPath(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * A new file path with the extension in the app's own external files folder (its files
     * folder when there is no external one).
     */
    public static String getExternalPath(String extension) {
        File dir = Utils.getApp().getExternalFilesDir(null);
        if (dir == null) {
            dir = Utils.getApp().getFilesDir();
        }
        return new File(dir, UUID.randomUUID() + "." + extension).getAbsolutePath();
    }

    /**
     * The last part of a path: "a/b/bg1.png" gives "bg1.png"; null for null.
     */
    public static String getFileName(String filePath) {
        return filePath == null ? null : filePath.substring(filePath.lastIndexOf('/') + 1);
    }
}

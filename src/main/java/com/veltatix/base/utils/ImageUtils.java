package com.veltatix.base.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures written to files.
 */
public class ImageUtils {
    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        return filePath != null && save(bitmap, new File(filePath), format);
    }

    /**
     * False when there is no picture or the file cannot be written.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

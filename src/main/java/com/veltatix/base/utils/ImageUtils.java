package com.veltatix.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures read from and written to files.
 */
public class ImageUtils {
    /**
     * The picture of the file at path, null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options, Context context) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        return filePath != null && save(bitmap, new File(filePath), format);
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format, 100, false);
    }

    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality, boolean recycle) {
        return filePath != null && save(bitmap, new File(filePath), format, quality, recycle);
    }

    /**
     * False when there is no picture or the file cannot be written; with recycle the picture is
     * freed after.
     */
    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (bitmap == null || file == null) {
            return false;
        }
        boolean saved;
        // What stands at the path (a file, or an empty folder made for it) gives way.
        file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, quality, out);
        } catch (IOException e) {
            saved = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }

    /**
     * Keeps the picture in the app's pictures folder under a new name; the file, or null when it
     * cannot be written.
     */
    public static File save2Album(Bitmap bitmap, Bitmap.CompressFormat format) {
        File dir = Utils.getApp().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + extension);
        return save(bitmap, file, format) ? file : null;
    }
}

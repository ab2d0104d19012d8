package com.veltatix.engine.util;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.veltatix.base.utils.Utils;

import java.io.File;

/**
 * Where compiled videos are saved, and telling the media store about them.
 */
public class PathUtils {
    public interface OnScanCallBack {
        void onSuccess(String filePath);

        void onFail();
    }

    /**
     * The folder where the editor keeps its saved operations (for undo and redo); its parent holds
     * nothing else.
     */
    public static String getOperatorCacheDir() {
        File dir = new File(Utils.getApp().getCacheDir(), "operate" + File.separator + "editor");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getVideoSaveName() {
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * A path for the video in the app's movies folder; null when there is no such folder.
     */
    public static String getVideoSavePathNew_Q(String name, long duration) {
        File dir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Scans a written video into the media store; fails when the file is missing or empty.
     */
    public static void scanInnerFile(String filePath, long duration, OnScanCallBack callBack) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || file.length() == 0) {
            callBack.onFail();
            return;
        }
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{filePath}, new String[]{"video/mp4"}, null);
        callBack.onSuccess(filePath);
    }

    /**
     * The folder of the user's custom stickers; null when it cannot be made.
     */
    public static String getCustomStickerDir() {
        File dir = new File(Utils.getApp().getFilesDir(), "customSticker");
        return dir.exists() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /**
     * The folder of the draft with the id; null when it cannot be made.
     */
    public static String getDraftDir(String draftId) {
        File dir = new File(Utils.getApp().getFilesDir(), "draft" + File.separator + draftId);
        return dir.exists() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /**
     * The file's name without its folder.
     */
    public static String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    /**
     * Where a converted (such as reversed) copy of a file of that name goes.
     */
    public static String getVideoConvertFilePath(String fileName) {
        File dir = new File(Utils.getApp().getCacheDir(), "convert");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + fileName).getAbsolutePath();
    }

    /**
     * Where the key matte of a file goes: a video's is a video, a picture's a PNG; a reversed
     * clip's is kept apart.
     */
    public static String getSmartKeyerFilePath(String filePath, boolean isVideo, boolean isReverse) {
        if (filePath == null) {
            return null;
        }
        File dir = new File(Utils.getApp().getCacheDir(), "smartKeyer");
        dir.mkdirs();
        String name = Integer.toHexString(filePath.hashCode()) + (isReverse ? "_reverse" : "") + (isVideo ? ".mp4" : ".png");
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The matte's path while it is being made; renameSmartKeyerFileFromTemp gives it its place.
     */
    public static String getTempSmartKeyerFilePath(String filePath, boolean isVideo, boolean isReverse) {
        String path = getSmartKeyerFilePath(filePath, isVideo, isReverse);
        return path == null ? null : path + ".temp";
    }

    /**
     * The finished matte's path, null when it cannot be moved there.
     */
    public static String renameSmartKeyerFileFromTemp(String tempFilePath) {
        if (tempFilePath == null || !tempFilePath.endsWith(".temp")) {
            return null;
        }
        File dst = new File(tempFilePath.substring(0, tempFilePath.length() - ".temp".length()));
        return new File(tempFilePath).renameTo(dst) ? dst.getAbsolutePath() : null;
    }
}

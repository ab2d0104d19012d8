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
}

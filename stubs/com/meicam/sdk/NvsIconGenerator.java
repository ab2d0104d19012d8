// Stand-in for the Meicam video SDK (a renderer, not served): makes a clip's icon at a time. A
// picture is decoded, a video's frame is taken by Android's MediaMetadataRetriever; the answer
// comes on the main thread with the task's id, and is kept for getIconFromCache.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NvsIconGenerator {
    private final Map<String, Bitmap> cache = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IconCallback callback;
    private long nextTaskId = 1;

    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }

    public void setIconCallback(IconCallback callback) {
        this.callback = callback;
    }

    public Bitmap getIconFromCache(String path, long timestamp, int flags) {
        return cache.get(path + "@" + timestamp);
    }

    /**
     * Returns the task's id; the icon follows through the callback unless the file gives none.
     */
    public long getIcon(String path, long timestamp, int flags) {
        long taskId = nextTaskId++;
        Bitmap icon = null;
        try (FileInputStream in = new FileInputStream(path)) {
            icon = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
        }
        if (icon == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                icon = retriever.getFrameAtTime(timestamp);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (icon != null) {
            final Bitmap result = icon;
            cache.put(path + "@" + timestamp, result);
            handler.post(() -> {
                if (callback != null) {
                    callback.onIconReady(result, timestamp, taskId);
                }
            });
        }
        return taskId;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        cache.clear();
    }
}

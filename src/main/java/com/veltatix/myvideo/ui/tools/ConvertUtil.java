package com.veltatix.myvideo.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.engine.EditorEngine;
import com.veltatix.myvideo.ui.bean.LineRegionClip;

/**
 * Icons of the timeline's clips from the engine's icon generator.
 */
public class ConvertUtil {
    /**
     * The cached icon, or the task that will bring it to the generator's callback.
     */
    public static BitmapResult getBitmapFromClipInfoAsync(Context context, LineRegionClip.BitmapDesc desc) {
        NvsIconGenerator generator = EditorEngine.getInstance().getIconGenerator();
        BitmapResult result = new BitmapResult();
        result.bitmap = generator.getIconFromCache(desc.filePath, desc.trimIn, 0);
        if (result.bitmap == null) {
            result.task = generator.getIcon(desc.filePath, desc.trimIn, 0);
        }
        return result;
    }

    public static class BitmapResult {
        public Bitmap bitmap;
        public long task;
    }
}

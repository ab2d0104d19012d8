package com.veltatix.myvideo.util;

import android.content.Context;

import com.veltatix.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's zoom shared by its views: at scale 1 one second spans a tenth of the screen
 * width, as the time dots lay it out.
 */
public class PixelPerMicrosecondUtil {
    private static float sScale = 1f;
    private static final List<PixelPerMicrosecondChangeListener> LISTENERS = new ArrayList<>();

    public interface PixelPerMicrosecondChangeListener {
        void onPixelPerMicrosecondChange(double pixelPerMicrosecond, float scale);
    }

    public static double getPixelPerMicrosecond(Context context) {
        return ScreenUtils.getScreenWidth() / 10 * sScale / 1000000D;
    }

    public static float getScale() {
        return sScale;
    }

    /**
     * Microseconds to pixels at the current zoom, rounded half up.
     */
    public static int durationToLength(long duration) {
        return (int) Math.floor(duration * getPixelPerMicrosecond(null) + 0.5);
    }

    public static void addPixelPerMicrosecondChangeListener(PixelPerMicrosecondChangeListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removePixelPerMicrosecondChangeListener(PixelPerMicrosecondChangeListener listener) {
        LISTENERS.remove(listener);
    }
}

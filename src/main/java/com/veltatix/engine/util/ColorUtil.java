/*
 * Turns colour text into an NvsColor by parsing it with Color.parseColor and dividing each 0..255
 * channel by 255. It turns an NvsColor back by multiplying by 255, rounding and writing eight
 * upper-case hex digits.
 */
package com.veltatix.engine.util;

import android.graphics.Color;

import com.meicam.sdk.NvsColor;

/**
 * Converts between "#AARRGGBB" / "#RRGGBB" texts and the SDK's 0..1 colours.
 */
public class ColorUtil {
    public static NvsColor colorToNvsColor(String color) {
        int value = Color.parseColor(color);
        return new NvsColor(Color.red(value) / 255f, Color.green(value) / 255f, Color.blue(value) / 255f, Color.alpha(value) / 255f);
    }

    public static String nvsColorToHexString(NvsColor color) {
        // Example: r=1, g=0.5, b=0, a=1 gives 255, 128, 0 and 255 (127.5 rounds up), which is
        // written as #FFFF8000.
        int value = Color.argb(Math.round(color.a * 255), Math.round(color.r * 255), Math.round(color.g * 255), Math.round(color.b * 255));
        return String.format("#%08X", value);
    }

    public static String intColorToHexString(int color) {
        return String.format("#%08X", color);
    }
}

package com.veltatix.base.utils;

import android.graphics.drawable.GradientDrawable;

import java.util.Collection;
import java.util.Map;

/**
 * Collection checks and drawables shared by the editor.
 */
public class CommonUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isIndexAvailable(int index, Collection<?> collection) {
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * A rounded rectangle in the fill colour, with a stroke of the given width and colour unless the
     * width is negative.
     */
    public static GradientDrawable getRadiusDrawable(int strokeWidth, int strokeColor, int radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        if (strokeWidth >= 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * A rounded rectangle in the fill colour, without a stroke.
     */
    public static GradientDrawable getRadiusDrawable(int radius, int fillColor) {
        return getRadiusDrawable(-1, 0, radius, fillColor);
    }
}

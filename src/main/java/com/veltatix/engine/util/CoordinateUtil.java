package com.veltatix.engine.util;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Moves points about a centre, as the editor's boxes follow what they frame.
 */
public class CoordinateUtil {
    /**
     * Turns the point by the rotation (degrees) about the centre, then scales it about the centre.
     * The point is changed in place.
     */
    public static void transformData(PointF point, PointF center, float scale, float rotation) {
        float[] dst = {point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, center.x, center.y);
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.mapPoints(dst);
        point.x = dst[0];
        point.y = dst[1];
    }
}

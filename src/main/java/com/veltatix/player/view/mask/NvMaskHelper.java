package com.veltatix.player.view.mask;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veltatix.engine.bean.NvMaskModel;
import com.veltatix.engine.bean.Transform;

/**
 * The geometry of the mask preview: each shape's outline around a centre, in view pixels, and
 * rotations of points, rects, paths and icons (degrees, clockwise on screen).
 */
public class NvMaskHelper {
    /**
     * The mask's box in view pixels: half the shorter side of the clip's picture, scaled by the
     * mask and stretched by its width and height factors; a mirror band spans the picture's width.
     */
    public static PointF boxMaskSize(NvMaskModel maskModel, PointF liveWindowSize, PointF resolution, PointF assetSize) {
        float base = Math.min(assetSize.x, assetSize.y) * 0.5f * maskModel.transform.scaleX;
        if (maskModel.maskType == MaskZoomView.MaskType.MIRROR) {
            return new PointF(assetSize.x, base * maskModel.verticalScale);
        }
        return new PointF(base * maskModel.horizontalScale, base * maskModel.verticalScale);
    }

    /**
     * A line through the centre across the whole view.
     */
    public static Path linePath(PointF center, PointF liveWindowSize, float rotation) {
        float length = (float) Math.hypot(liveWindowSize.x, liveWindowSize.y);
        Path path = new Path();
        path.moveTo(center.x - length, center.y);
        path.lineTo(center.x + length, center.y);
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * The two edges of a band of the size's height.
     */
    public static Path mirrorPath(PointF center, PointF size, float rotation) {
        Path path = new Path();
        path.moveTo(center.x - size.x, center.y - size.y / 2);
        path.lineTo(center.x + size.x, center.y - size.y / 2);
        path.moveTo(center.x - size.x, center.y + size.y / 2);
        path.lineTo(center.x + size.x, center.y + size.y / 2);
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * A rectangle whose corners are rounded by the rate times half its height.
     */
    public static Path rectPath(PointF center, PointF size, float cornerRadiusRate) {
        float radius = size.y * cornerRadiusRate * 0.5f;
        Path path = new Path();
        path.addRoundRect(box(center, size), radius, radius, Path.Direction.CW);
        return path;
    }

    public static Path circlePath(PointF center, PointF size, float rotation) {
        Path path = new Path();
        path.addOval(box(center, size), Path.Direction.CW);
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * A five-pointed star as wide as given, a point up.
     */
    public static Path startPath(PointF center, float width, float rotation) {
        float outer = width / 2;
        float inner = outer * 0.382f;
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float radius = i % 2 == 0 ? outer : inner;
            float x = center.x + (float) (radius * Math.cos(angle));
            float y = center.y + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * A heart as wide as given.
     */
    public static Path heartPath(PointF center, float width, float rotation) {
        float h = width / 2;
        Path path = new Path();
        path.moveTo(center.x, center.y + h);
        path.cubicTo(center.x - width * 0.9f, center.y + h * 0.1f, center.x - h * 0.6f, center.y - h * 1.1f, center.x, center.y - h * 0.4f);
        path.cubicTo(center.x + h * 0.6f, center.y - h * 1.1f, center.x + width * 0.9f, center.y + h * 0.1f, center.x, center.y + h);
        path.close();
        transformPath(path, center, rotation);
        return path;
    }

    /**
     * The box of a text mask.
     */
    public static Path textPath(PointF center, PointF size) {
        Path path = new Path();
        path.addRect(box(center, size), Path.Direction.CW);
        return path;
    }

    private static RectF box(PointF center, PointF size) {
        return new RectF(center.x - size.x / 2, center.y - size.y / 2, center.x + size.x / 2, center.y + size.y / 2);
    }

    public static void transformPath(Path path, PointF center, float rotation) {
        if (path != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, center.x, center.y);
            path.transform(matrix);
        }
    }

    /**
     * Moves the rect, keeping its size, so that its centre turns about the given centre.
     */
    public static void transformRect(RectF rect, PointF center, float rotation) {
        PointF moved = getPointByAngle(new PointF(rect.centerX(), rect.centerY()), center, rotation);
        rect.offset(moved.x - rect.centerX(), moved.y - rect.centerY());
    }

    public static Bitmap transformBitmap(Bitmap bitmap, float rotation) {
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The point turned about the origin by the angle.
     */
    public static PointF getPointByAngle(PointF point, PointF origin, float angle) {
        double radians = Math.toRadians(angle);
        float dx = point.x - origin.x;
        float dy = point.y - origin.y;
        return new PointF(origin.x + (float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
                origin.y + (float) (dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    /**
     * Keeps the mask's outline in the model as x, y pairs in the clip's picture from -1 to 1 (y
     * up): the shape drawn at its size about its offset, turned by its rotation against the
     * clip's.
     */
    public static void prepareMaskRegionPoints(NvMaskModel maskModel, PointF size, PointF liveWindowSize, PointF assetSize,
                                               PointF resolution, Transform propertyTransform) {
        float viewScale = resolution.x == 0 ? 1 : assetSize.x / resolution.x;
        PointF center = new PointF(maskModel.transform.transformX * viewScale, maskModel.transform.transformY * viewScale);
        Path path;
        switch (maskModel.maskType) {
            case MaskZoomView.MaskType.LINE:
                path = linePath(center, liveWindowSize, 0);
                break;
            case MaskZoomView.MaskType.MIRROR:
                path = mirrorPath(center, size, 0);
                break;
            case MaskZoomView.MaskType.CIRCLE:
                path = circlePath(center, size, 0);
                break;
            case MaskZoomView.MaskType.STAR:
                path = startPath(center, size.x, 0);
                break;
            case MaskZoomView.MaskType.HEART:
                path = heartPath(center, size.x, 0);
                break;
            case MaskZoomView.MaskType.TEXT:
                path = textPath(center, size);
                break;
            default:
                path = rectPath(center, size, maskModel.cornerRadiusRate);
                break;
        }
        transformPath(path, center, maskModel.transform.rotation - propertyTransform.rotation);
        PathMeasure measure = new PathMeasure(path, false);
        float total = 0;
        do {
            total += measure.getLength();
        } while (measure.nextContour());
        measure.setPath(path, false);
        int count = 32;
        float[] points = new float[count * 2];
        float[] position = new float[2];
        float passed = 0;
        float length = measure.getLength();
        for (int i = 0; i < count; i++) {
            float distance = total * i / count;
            while (distance - passed >= length && measure.nextContour()) {
                passed += length;
                length = measure.getLength();
            }
            measure.getPosTan(distance - passed, position, null);
            points[i * 2] = position[0] / (assetSize.x / 2);
            points[i * 2 + 1] = -position[1] / (assetSize.y / 2);
        }
        maskModel.regionPoints = points;
    }
}

/*
 * Holds one video transform (translation, scale, z-axis rotation, a region rect, a size pair and a
 * ratio) and carries it across a Parcel. Defaults are scale 1, a region with left -1, top 1, right
 * 1 and bottom -1, a size of {1, 1} and a ratio of 1, so an untouched instance describes no
 * change. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.dranetro.cutsame.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 变换数据，存储视频变换操作的所有数据
 */
public class TransformData implements Parcelable {
    /**
     * 针对轴对齐的变换操作
     */
    private float transX;
    private float transY;
    private float scale = 1.f;

    /**
     * 针对纹理的变换操作
     */
    private float rotation; //绕z轴旋转的角度

    /**
     * 是否选择话轨外的范围
     */
    private RectF region = new RectF(-1, 1, 1, -1);
    /**
     * Set through setRectSize but read through getRectViewSize; both store or return this array
     * reference, so a caller that edits the returned array edits this object too.
     */
    private float[] rectSize = {1, 1};
    private float rectRatio = 1;

    public TransformData() {
    }

    /**
     * Must read in the same order as writeToParcel; a field added to one method but not the other
     * shifts every later read.
     */
    public TransformData(Parcel in) {
        transX = in.readFloat();
        transY = in.readFloat();
        scale = in.readFloat();
        rotation = in.readFloat();
        // The RectF class loader is passed so readParcelable can rebuild the RectF written by
        // writeParcelable.
        region = in.readParcelable(RectF.class.getClassLoader());
        rectSize = in.createFloatArray();
        rectRatio = in.readFloat();
    }

    public static final Creator<TransformData> CREATOR = new Creator<TransformData>() {
        @Override
        public TransformData createFromParcel(Parcel in) {
            return new TransformData(in);
        }

        @Override
        public TransformData[] newArray(int size) {
            return new TransformData[size];
        }
    };

    /**
     * The rect is kept by reference, not copied, so later edits by the caller show up here and in
     * the next parcel write.
     */
    public void setRegion(RectF region) {
        this.region = region;
    }

    public RectF getRegion() {
        return region;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public float getTransX() {
        return transX;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRectSize(float[] rectSize) {
        this.rectSize = rectSize;
    }

    public float[] getRectViewSize() {
        return rectSize;
    }

    public float getRectRatio() {
        return rectRatio;
    }

    public void setRectRatio(float rectRatio) {
        this.rectRatio = rectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: transX, transY, scale, rotation, region, rectSize, rectRatio, matching the
        // Parcel constructor.
        dest.writeFloat(transX);
        dest.writeFloat(transY);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeParcelable(region, flags);
        dest.writeFloatArray(rectSize);
        dest.writeFloat(rectRatio);
    }
}

package com.veltatix.engine.bean;

import com.veltatix.engine.local.LClipInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base of every clip model: where it sits on the timeline (in and out point, index, track index),
 * its type and its key frames by time.
 */
public abstract class ClipInfo<T> extends NvsObject<T> {
    private final String type;
    protected long inPoint;
    protected long outPoint;
    private int index;
    private int trackIndex;
    protected boolean reverse;
    protected float zValue;
    protected Map<Long, MeicamKeyFrame> keyFrameMap = new TreeMap<>();

    public ClipInfo(T object, String type) {
        super(object);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    /**
     * The media file the clip plays: none for a clip that plays no file.
     */
    public String getFilePath() {
        return null;
    }

    public long getTrimIn() {
        return 0;
    }

    public double getSpeed() {
        return 1;
    }

    public float getZValue() {
        return zValue;
    }

    public void setZValue(float zValue) {
        this.zValue = zValue;
    }

    /**
     * Reads the model back from its SDK object.
     */
    public abstract void loadData();

    /**
     * A value the SDK cannot take: not a number or infinite.
     */
    protected boolean invalidFloat(float value) {
        return Float.isNaN(value) || Float.isInfinite(value);
    }

    protected boolean invalidDouble(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    /**
     * Copies what every clip saves (type, place and tag) into its saved form.
     */
    protected void setCommonData(LClipInfo local) {
        local.setType(type);
        local.setInPoint(inPoint);
        local.setOutPoint(outPoint);
        local.setIndex(index);
        local.setTrackIndex(trackIndex);
        local.setExtraTag(getExtraTag());
    }
}

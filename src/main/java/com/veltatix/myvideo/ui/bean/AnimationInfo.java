package com.veltatix.myvideo.ui.bean;

import com.veltatix.engine.bean.AnimationData;

/**
 * The animations a thumbnail marks: in (or combined) and out spans, and its kind.
 */
public class AnimationInfo {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IN = 1;
    public static final int TYPE_COMBINED = 2;
    public static final int TYPE_OUT = 3;
    public static final int TYPE_IN_AND_OUT = 4;
    private boolean isAnimationIn;
    private long inPoint;
    private long outPoint;
    private long inPoint2;
    private long outPoint2;
    private int type;

    public void copy(AnimationData data) {
        isAnimationIn = data.getIsAnimationIn();
        inPoint = data.getInPoint();
        outPoint = data.getOutPoint();
        inPoint2 = data.getInPoint2();
        outPoint2 = data.getOutPoint2();
    }

    /**
     * The kind follows from the spans: an in or a combined span, an out span, or both.
     */
    public void setTempType() {
        boolean first = outPoint > inPoint;
        boolean out = outPoint2 > inPoint2;
        if (first && out) {
            type = TYPE_IN_AND_OUT;
        } else if (first) {
            type = isAnimationIn ? TYPE_IN : TYPE_COMBINED;
        } else {
            type = out ? TYPE_OUT : TYPE_NONE;
        }
    }

    public int getType() {
        return type;
    }
}

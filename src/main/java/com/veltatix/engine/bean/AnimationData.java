package com.veltatix.engine.bean;

/**
 * A clip's animations: the in (or combined) animation from inPoint to outPoint, whether it is an
 * in animation, and the out animation from inPoint2 to outPoint2, times in the clip.
 */
public class AnimationData {
    private boolean isAnimationIn;
    private long inPoint;
    private long outPoint;
    private long inPoint2;
    private long outPoint2;

    public boolean getIsAnimationIn() {
        return isAnimationIn;
    }

    public void setIsAnimationIn(boolean isAnimationIn) {
        this.isAnimationIn = isAnimationIn;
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

    public long getInPoint2() {
        return inPoint2;
    }

    public void setInPoint2(long inPoint2) {
        this.inPoint2 = inPoint2;
    }

    public long getOutPoint2() {
        return outPoint2;
    }

    public void setOutPoint2(long outPoint2) {
        this.outPoint2 = outPoint2;
    }
}

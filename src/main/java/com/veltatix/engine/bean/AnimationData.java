package com.veltatix.engine.bean;

/**
 * A clip's animations: the in (or combined) animation (its package packageID) from inPoint to
 * outPoint, whether it is an in animation, and the out animation (packageID2) from inPoint2 to
 * outPoint2, times in the clip.
 */
public class AnimationData {
    private String packageID;
    private String packageID2;
    private boolean isAnimationIn;
    private long inPoint;
    private long outPoint;
    private long inPoint2;
    private long outPoint2;

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public String getPackageID2() {
        return packageID2;
    }

    public void setPackageID2(String packageID2) {
        this.packageID2 = packageID2;
    }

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

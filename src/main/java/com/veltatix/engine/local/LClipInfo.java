package com.veltatix.engine.local;

/**
 * Saved form of what every clip has: its type, place on the timeline and tag.
 */
public class LClipInfo {
    private String type;
    private long inPoint;
    private long outPoint;
    private int index;
    private int trackIndex;
    private String extraTag;

    public void setType(String type) {
        this.type = type;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}

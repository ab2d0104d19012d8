package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The transition after a clip of a video track: where it sits, how long it lasts and its effect
 * (desc: the built-in name or the package id).
 */
public class MeicamTransition implements Serializable {
    private final int trackIndex;
    private final int index;
    private long duration;
    private String desc;

    public MeicamTransition(int trackIndex, int index, long duration) {
        this.trackIndex = trackIndex;
        this.index = index;
        this.duration = duration;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDesc() {
        return desc;
    }
}

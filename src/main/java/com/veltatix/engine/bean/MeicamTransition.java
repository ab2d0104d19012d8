package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The transition after a clip of a video track: where it sits and how long it lasts.
 */
public class MeicamTransition implements Serializable {
    private final int trackIndex;
    private final int index;
    private long duration;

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
}

package com.veltatix.myvideo.ui.bean;

import java.util.TreeSet;

/**
 * The times, in the clip's own microseconds, at which a clip has key frames, in order.
 */
public class KeyFrameInfo {
    private final TreeSet<Long> keyFrames = new TreeSet<>();
    /**
     * The key frame picked on the timeline, -1 with none.
     */
    private long selectedPoint = -1;

    public void addKeyFrame(long atTime) {
        keyFrames.add(atTime);
    }

    public void removeKeyFrame(long atTime) {
        keyFrames.remove(atTime);
    }

    public TreeSet<Long> getKeyFrames() {
        return keyFrames;
    }

    public long getSelectedPoint() {
        return selectedPoint;
    }

    public void clear() {
        keyFrames.clear();
        selectedPoint = -1;
    }
}

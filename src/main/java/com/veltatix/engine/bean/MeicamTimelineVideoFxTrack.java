/*
 * Holds two independent lists, one of effect clips and one of filter-and-adjust spans.
 * MeicamTimeline checks the first for its effect tracks and the second for its filter and adjust
 * tracks. The getters return the live lists for callers to change, and the index lookups return
 * null when out of range.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A track of timeline effects, or of filter-and-adjust spans.
 */
public class MeicamTimelineVideoFxTrack implements Serializable {
    private final List<MeicamTimelineVideoFxClip> clips = new ArrayList<>();
    private final List<MeicamTimelineVideoFilterAndAdjustClip> filterAndAdjustClips = new ArrayList<>();

    public MeicamTimelineVideoFxClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public MeicamTimelineVideoFilterAndAdjustClip getFilterAndAdjustClip(int index) {
        return index >= 0 && index < filterAndAdjustClips.size() ? filterAndAdjustClips.get(index) : null;
    }

    public List<MeicamTimelineVideoFxClip> getClipList() {
        return clips;
    }

    public List<MeicamTimelineVideoFilterAndAdjustClip> getFilterAndAdjustClipList() {
        return filterAndAdjustClips;
    }

    /**
     * Counts effect clips only; filter-and-adjust spans are not included.
     */
    public int getClipCount() {
        return clips.size();
    }
}

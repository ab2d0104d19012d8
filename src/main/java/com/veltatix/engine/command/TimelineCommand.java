/*
 * Thin static wrappers that pass track appends and video track removal straight to the timeline
 * and return its results, with no undo step recorded here.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;

/**
 * Tracks added to and taken from the timeline.
 */
public class TimelineCommand {
    public static MeicamVideoTrack appendVideoTrack(MeicamTimeline timeline) {
        return timeline.appendVideoTrack();
    }

    public static MeicamAudioTrack appendAudioTrack(MeicamTimeline timeline) {
        return timeline.appendAudioTrack();
    }

    /**
     * The timeline's boolean result passes through unchanged.
     */
    public static boolean removeVideoTrack(MeicamTimeline timeline, int index) {
        return timeline.removeVideoTrack(index);
    }
}

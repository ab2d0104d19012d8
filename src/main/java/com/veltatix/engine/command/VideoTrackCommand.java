package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

/**
 * Clips added to, moved on and taken from a video track, and the transitions between them.
 */
public class VideoTrackCommand {
    public static MeicamVideoClip addVideoClip(MeicamVideoTrack track, String filePath, int index, long trimIn, long trimOut) {
        return track.addVideoClip(filePath, index, trimIn, trimOut);
    }

    /**
     * A copy of the clip, trimmed, where the in point falls on the track.
     */
    public static MeicamVideoClip addVideoClip(MeicamVideoTrack track, MeicamVideoClip clip, long inPoint, long trimIn, long trimOut) {
        return track.addVideoClip(clip, inPoint, trimIn, trimOut);
    }

    public static MeicamVideoClip insertVideoClip(MeicamVideoTrack track, MeicamVideoClip clip, int index, long trimIn, long trimOut) {
        return track.insertVideoClip(clip, index, trimIn, trimOut);
    }

    public static boolean moveClip(MeicamVideoTrack track, int from, int to) {
        return track.moveClip(from, to);
    }

    public static void removeTransition(MeicamVideoTrack track, int index) {
        track.removeTransition(index);
    }

    /**
     * Takes the clip out; without keepSpace the clips after it close up.
     */
    public static MeicamVideoClip removeVideoClip(MeicamVideoTrack track, int index, boolean keepSpace) {
        return track.removeVideoClip(index, keepSpace);
    }

    public static MeicamVideoClip removeVideoClipWidthSpace(MeicamVideoTrack track, int index) {
        return track.removeVideoClip(index, true);
    }
}

package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;

/**
 * Clips added to and taken from an audio track.
 */
public class AudioTrackCommand {
    public static MeicamAudioClip addAudioClip(MeicamAudioTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
        return track.addAudioClip(filePath, inPoint, trimIn, trimOut);
    }

    /**
     * A copy of the clip's file, trimmed, at the in point.
     */
    public static MeicamAudioClip addAudioClip(MeicamAudioTrack track, MeicamAudioClip clip, long inPoint, long trimIn, long trimOut) {
        return track.addAudioClip(clip.getFilePath(), inPoint, trimIn, trimOut);
    }

    public static MeicamAudioClip removeAudioClip(MeicamAudioTrack track, int index, boolean keepSpace) {
        return track.removeAudioClip(index, keepSpace);
    }
}

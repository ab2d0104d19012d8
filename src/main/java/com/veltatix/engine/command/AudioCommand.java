package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamAudioClip;

/**
 * Edits of an audio clip.
 */
public class AudioCommand {
    /**
     * Sets a parameter of the clip: 1 how it was made (an Integer), 2 its name.
     */
    public static void setParam(MeicamAudioClip clip, int paramType, Object param) {
        if (paramType == 1) {
            clip.setWeight((Integer) param);
        } else if (paramType == 2) {
            clip.setName((String) param);
        }
    }

    public static void setSpeed(MeicamAudioClip clip, double speed, boolean keepAudioPitch) {
        clip.setSpeed(speed, keepAudioPitch);
    }

    /**
     * The trim out in force; keepConsistent says the clips after it keep their places.
     */
    public static void setTrimOut(MeicamAudioClip clip, long trimOut, boolean keepConsistent) {
        clip.setTrimOut(trimOut);
    }
}

/*
 * Static edits of an audio clip, each recording an undo entry through CommandUtil before changing
 * the clip. The entry holds the old value, read before the change, as the undo arguments and the
 * new value as the redo arguments, and it names the clip by a text tag that getItByTag turns back
 * into the clip through the current timeline's audio track.
 */
package com.veltatix.engine.command;

import com.veltatix.annotation.Undo;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;

/**
 * Edits of an audio clip. A clip's tag is "audioClip", its track index, "|" and its index in the
 * track; its speed and trims are kept for undo unless needSaveOperate says not to.
 */
public class AudioCommand {
    private static final String TAG = "audioClip";

    /**
     * Sets a parameter of the clip: 1 how it was made (its audio type, an Integer), 2 its name.
     */
    public static void setParam(MeicamAudioClip clip, int paramType, Object param) {
        // Any other paramType is ignored; type 1 needs an Integer and type 2 a String.
        if (paramType == 1) {
            clip.setAudioType((Integer) param);
        } else if (paramType == 2) {
            clip.setName((String) param);
        }
    }

    private static String getTag(MeicamAudioClip clip) {
        // Track 2, clip 5 gives "audioClip2|5".
        return TAG + clip.getTrackIndex() + "|" + clip.getIndex();
    }

    public static MeicamAudioClip getItByTag(String tag) {
        // replaceAll strips the prefix and split needs "\\|" because a bare "|" is regex
        // alternation, so "audioClip2|5" becomes "2" and "5". An unknown track gives null.
        String[] params = tag.replaceAll(TAG, "").split("\\|");
        MeicamAudioTrack track = EditorEngine.getInstance().getCurrentTimeline().getAudioTrack(Integer.parseInt(params[0]));
        return track == null ? null : track.getAudioClip(Integer.parseInt(params[1]));
    }

    @Undo(className = "AudioClipSetSpeedCommand", function = "setSpeed", param = {"double|speed", "boolean|keepAudioPitch", " boolean...|needSaveOperate"})
    public static void setSpeed(MeicamAudioClip clip, double speed, boolean keepAudioPitch, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            // The undo arguments end with needSaveOperate set to false, matching the method's
            // trailing varargs, and the old speed is read before setSpeed below changes it.
            CommandUtil.saveOperate("AudioClipSetSpeedCommand", new Object[]{clip.getSpeed(), keepAudioPitch, new boolean[]{false}},
                    new Object[]{speed, keepAudioPitch}, tag, tag + "speed");
        }
        clip.setSpeed(speed, keepAudioPitch);
    }

    @Undo(className = "AudioClipSetTrimInCommand", function = "setTrimIn", param = {"long|trimIn", " boolean...|needSaveOperate"})
    public static void setTrimIn(MeicamAudioClip clip, long trimIn, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            // Same pattern as setSpeed, with the key suffix "trimIn"; the old trim is read before
            // the change.
            CommandUtil.saveOperate("AudioClipSetTrimInCommand", new Object[]{clip.getTrimIn(), new boolean[]{false}},
                    new Object[]{trimIn}, tag, tag + "trimIn");
        }
        clip.setTrimIn(trimIn);
    }

    @Undo(className = "AudioClipSetTrimOutCommand", function = "setTrimOut", param = {"long|trimOut", " boolean...|needSaveOperate"})
    public static void setTrimOut(MeicamAudioClip clip, long trimOut, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            // Same pattern, with the key suffix "trimOut" and the old trim out read first.
            CommandUtil.saveOperate("AudioClipSetTrimOutCommand", new Object[]{clip.getTrimOut(), new boolean[]{false}},
                    new Object[]{trimOut}, tag, tag + "trimOut");
        }
        clip.setTrimOut(trimOut);
    }
}

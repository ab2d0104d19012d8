/*
 * Static edits of a video clip that first hand the clip's old and new values to
 * CommandUtil.saveOperate, under the clip's tag and a key of tag plus the value's name, and then
 * change the clip. getItByTag turns a saved tag back into the clip through the engine, so a
 * recorded command can find its clip again. The old value is read before the setter runs; swapping
 * the two would store the new value as the undo value. Each undo argument list ends with
 * needSaveOperate as false, so replaying an undo is not recorded as a new step. Trim and speed
 * edits then recompute the clip's in and out points.
 */
package com.veltatix.engine.command;

import com.veltatix.annotation.Undo;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;

/**
 * Undoable edits of a video clip. A clip's tag is "videoClip", its track index, "|" and its index
 * in the track; each edit records its old value for undo unless needSaveOperate says not to, and
 * repeated edits of one value merge into one command.
 */
public class VideoClipCommand {
    /**
     * Param type for the blending mode, beside the bare numbers 1, 2, 3, 5, 9 and 10 that setParam
     * also takes.
     */
    public static final int PARAM_BLENDING_MODE = 11;
    private static final String TAG = "videoClip";

    /**
     * Example: clip 4 on track 2 gives "videoClip2|4", and its opacity key is
     * "videoClip2|4opacity".
     */
    private static String getTag(MeicamVideoClip clip) {
        return TAG + clip.getTrackIndex() + "|" + clip.getIndex();
    }

    /**
     * Removing TAG from "videoClip2|4" leaves "2|4", which splits on the escaped pipe into track 2
     * and clip 4. A tag without a pipe or with non-numeric parts throws from the array index or
     * parseInt.
     */
    public static MeicamVideoClip getItByTag(String tag) {
        String[] params = tag.replaceAll(TAG, "").split("\\|");
        return EditorEngine.getInstance().getVideoClip(Integer.parseInt(params[0]), Integer.parseInt(params[1]));
    }

    /**
     * Keyed by tag plus "opacity", so repeated opacity changes of one clip merge into one command
     * that keeps the first old value.
     */
    @Undo(className = "VideoClipSetOpacityCommand", function = "setOpacity", param = {"float|opacity", " boolean...|needSaveOperate"})
    public static void setOpacity(MeicamVideoClip clip, float opacity, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetOpacityCommand", new Object[]{clip.getOpacity(), new boolean[]{false}},
                    new Object[]{opacity}, tag, tag + "opacity");
        }
        clip.setOpacity(opacity);
    }

    /**
     * Sets a parameter of the clip: 1 its file's length, 2 and 3 its file's width and height, 5 its
     * file, 9 its reversed file, 10 its type ("video", "image" or "holder") and PARAM_BLENDING_MODE
     * the mode (an Integer) it is blended over the tracks below with.
     */
    @Undo(className = "VideoClipSetParamCommand", function = "setParam", param = {"int|paramType", "Object|param", " boolean...|needSaveOperate"})
    public static void setParam(MeicamVideoClip clip, int paramType, Object param, boolean... needSaveOperate) {
        // The first switch only reads the old value for undo. An unknown type returns here, before
        // anything is recorded or changed.
        Object old;
        switch (paramType) {
            case 1:
                old = clip.getOrgDuration();
                break;
            case 2:
                old = clip.getOriginalWidth();
                break;
            case 3:
                old = clip.getOriginalHeight();
                break;
            case 5:
                old = clip.getFilePath();
                break;
            case 9:
                old = clip.getReverseFilePath();
                break;
            case 10:
                old = clip.getVideoType();
                break;
            case PARAM_BLENDING_MODE:
                old = clip.getBlendingMode();
                break;
            default:
                return;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            // The key appends the number, e.g. "videoClip2|45" for the file, so each param type
            // merges on its own.
            CommandUtil.saveOperate("VideoClipSetParamCommand", new Object[]{paramType, old, new boolean[]{false}},
                    new Object[]{paramType, param}, tag, tag + paramType);
        }
        // The second switch writes the new value. Its default can only be PARAM_BLENDING_MODE,
        // since every other unknown type returned earlier, and param must then be an Integer.
        switch (paramType) {
            case 1:
                // Reading through Number lets an Integer or a Long both serve as the length.
                clip.setOrgDuration(((Number) param).longValue());
                break;
            case 2:
                clip.setOriginalWidth(((Number) param).intValue());
                break;
            case 3:
                clip.setOriginalHeight(((Number) param).intValue());
                break;
            case 5:
                clip.changeFilePath((String) param);
                break;
            case 9:
                clip.setReverseFilePath((String) param);
                break;
            case 10:
                clip.setVideoType((String) param);
                break;
            default:
                clip.setBlendingMode((Integer) param);
                break;
        }
    }

    /**
     * keepConsistent goes into both the undo and redo arguments, so each replays the trim the same
     * way.
     */
    @Undo(className = "VideoClipSetTrimInCommand", function = "setTrimIn", param = {"long|trimIn", "boolean|keepConsistent", " boolean...|needSaveOperate"})
    public static void setTrimIn(MeicamVideoClip clip, long trimIn, boolean keepConsistent, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetTrimInCommand", new Object[]{clip.getTrimIn(), keepConsistent, new boolean[]{false}},
                    new Object[]{trimIn, keepConsistent}, tag, tag + "trimIn");
        }
        clip.setTrimIn(trimIn, keepConsistent);
        // Needed so the clip's in and out points match the new trim.
        clip.updateInAndOutPoint();
    }

    @Undo(className = "VideoClipSetTrimOutCommand", function = "setTrimOut", param = {"long|trimOut", "boolean|keepConsistent", " boolean...|needSaveOperate"})
    public static void setTrimOut(MeicamVideoClip clip, long trimOut, boolean keepConsistent, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetTrimOutCommand", new Object[]{clip.getTrimOut(), keepConsistent, new boolean[]{false}},
                    new Object[]{trimOut, keepConsistent}, tag, tag + "trimOut");
        }
        clip.setTrimOut(trimOut, keepConsistent);
        clip.updateInAndOutPoint();
    }

    /**
     * Trims the clip to trimIn..trimOut, the trim out first when it grows so the two never cross.
     */
    public static void changeTrimInAndOut(MeicamVideoClip clip, long trimIn, long trimOut, boolean keepConsistent) {
        // Example: going from 2s..5s to 6s..9s sets the trim out to 9s first, then the trim in to
        // 6s; setting the trim in first would put it at 6s, past the old 5s trim out. Neither call
        // passes needSaveOperate, so each follows CommandUtil's default.
        if (trimOut > clip.getTrimOut()) {
            setTrimOut(clip, trimOut, keepConsistent);
            setTrimIn(clip, trimIn, keepConsistent);
        } else {
            setTrimIn(clip, trimIn, keepConsistent);
            setTrimOut(clip, trimOut, keepConsistent);
        }
    }

    /**
     * The old speed and the old pitch flag are saved together, since one call sets both.
     */
    @Undo(className = "VideoClipSetSpeedCommand", function = "setSpeed", param = {"double|speed", "boolean|keepAudioPitch", " boolean...|needSaveOperate"})
    public static void setSpeed(MeicamVideoClip clip, double speed, boolean keepAudioPitch, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetSpeedCommand", new Object[]{clip.getSpeed(), clip.isKeepAudioPitch(), new boolean[]{false}},
                    new Object[]{speed, keepAudioPitch}, tag, tag + "speed");
        }
        clip.setSpeed(speed, keepAudioPitch);
        clip.updateInAndOutPoint();
    }

    /**
     * Adds an effect to the clip; its removal is not kept for undo.
     */
    public static MeicamVideoFx appendFx(MeicamVideoClip clip, String type, String subType, String desc) {
        return clip.appendVideoFx(type, subType, desc, true);
    }

    /**
     * Unlike the setters, this records nothing for undo.
     */
    public static void removeFx(MeicamVideoClip clip, MeicamVideoFx videoFx) {
        clip.removeVideoFx(videoFx);
    }

    public static MeicamVideoFx findPropertyVideoFx(MeicamVideoClip clip) {
        return clip.findPropertyVideoFx();
    }

    /**
     * Plays the clip along a speed curve of (time, speed) points; an empty curve plays it plainly.
     */
    @Undo(className = "VideoClipSetCurveSpeedCommand", function = "setCurveSpeed", param = {"String|curveSpeed", "String|curveSpeedName", " boolean...|needSaveOperate"})
    public static void setCurveSpeed(MeicamVideoClip clip, String curveSpeed, String curveSpeedName, boolean... needSaveOperate) {
        // The curve and its name are saved and restored as a pair, so the name keeps matching the
        // curve.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetCurveSpeedCommand", new Object[]{clip.getCurveSpeed(), clip.getCurveSpeedName(), new boolean[]{false}},
                    new Object[]{curveSpeed, curveSpeedName}, tag, tag + "curveSpeed");
        }
        clip.setCurveSpeed(curveSpeed);
        clip.setCurveSpeedName(curveSpeedName);
    }
}

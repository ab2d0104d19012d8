package com.veltatix.engine.command;

import com.veltatix.annotation.Undo;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamVideoClip;

/**
 * Undoable edits of a video clip. A clip's tag is "videoClip", its track index, "|" and its index
 * in the track; each edit records its old value for undo unless needSaveOperate says not to, and
 * repeated edits of one value merge into one command.
 */
public class VideoClipCommand {
    public static final int PARAM_BLENDING_MODE = 11;
    private static final String TAG = "videoClip";

    private static String getTag(MeicamVideoClip clip) {
        return TAG + clip.getTrackIndex() + "|" + clip.getIndex();
    }

    public static MeicamVideoClip getItByTag(String tag) {
        String[] params = tag.replaceAll(TAG, "").split("\\|");
        return EditorEngine.getInstance().getVideoClip(Integer.parseInt(params[0]), Integer.parseInt(params[1]));
    }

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
     * Sets a parameter of the clip: PARAM_BLENDING_MODE, the mode (an Integer) it is blended over
     * the tracks below with.
     */
    @Undo(className = "VideoClipSetParamCommand", function = "setParam", param = {"int|paramType", "Object|param", " boolean...|needSaveOperate"})
    public static void setParam(MeicamVideoClip clip, int paramType, Object param, boolean... needSaveOperate) {
        if (paramType != PARAM_BLENDING_MODE) {
            return;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetParamCommand", new Object[]{paramType, clip.getBlendingMode(), new boolean[]{false}},
                    new Object[]{paramType, param}, tag, tag + paramType);
        }
        clip.setBlendingMode((Integer) param);
    }

    /**
     * Plays the clip along a speed curve of (time, speed) points; an empty curve plays it plainly.
     */
    @Undo(className = "VideoClipSetCurveSpeedCommand", function = "setCurveSpeed", param = {"String|curveSpeed", "String|curveSpeedName", " boolean...|needSaveOperate"})
    public static void setCurveSpeed(MeicamVideoClip clip, String curveSpeed, String curveSpeedName, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            CommandUtil.saveOperate("VideoClipSetCurveSpeedCommand", new Object[]{clip.getCurveSpeed(), clip.getCurveSpeedName(), new boolean[]{false}},
                    new Object[]{curveSpeed, curveSpeedName}, tag, tag + "curveSpeed");
        }
        clip.setCurveSpeed(curveSpeed);
        clip.setCurveSpeedName(curveSpeedName);
    }
}

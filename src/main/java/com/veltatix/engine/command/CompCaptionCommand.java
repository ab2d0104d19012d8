/*
 * Applies edits to a compound caption clip, first handing CommandUtil the values needed to reverse
 * and repeat each edit unless told not to. Each entry point builds a clip key from the track and
 * clip position, which getItByTag later resolves back to the live clip. It also builds an undo
 * array ending in a single false flag, so replaying an undo is not recorded again, and a redo
 * array holding the new values. Operations keyed by a random UUID always get their own command.
 * Those keyed by text index or parameter type merge with earlier edits of the same kind on the
 * same clip.
 */
package com.veltatix.engine.command;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;

import com.veltatix.annotation.Undo;
import com.veltatix.base.bean.FloatPoint;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.util.ColorUtil;

import java.util.UUID;

public class CompCaptionCommand {

    /**
     * Parameter kinds accepted by setParam; any other value changes nothing there.
     */
    public static final int PARAM_SCALE = 1;
    public static final int PARAM_ROTATION = 2;

    public static final int PARAM_TRANS_X = 3;
    public static final int PARAM_TRANS_Y = 4;

    private static final String TAG = "compCaption";

    /**
     * 使用String 分别存不同轨道上的
     */
    public static String getTag(MeicamCompoundCaptionClip timelineClip) {
        // A clip at track 2, index 5 gives "compCaption2|5", the form getItByTag splits back
        // apart.
        return  TAG + timelineClip.getTrackIndex() + "" + '|' + timelineClip.getIndex() ;
    }

    /**
     * A tag that does not parse into two numbers around "|" throws here. Null is returned when the
     * track is missing or the clip at that index is not a compound caption.
     */
    public static MeicamCompoundCaptionClip getItByTag(String tag) {

        tag = tag.replaceAll(TAG, "");
        String[] params = tag.split("\\|");
        int trackIndex = Integer.parseInt(params[0]);
        int index = Integer.parseInt(params[1]);
        MeicamStickerCaptionTrack track =
                EditorEngine.getInstance().getCurrentTimeline().findStickCaptionTrack(trackIndex);
        if (track != null) {
            ClipInfo clipInfo = track.getCaptionStickerClip(index);
            if (clipInfo instanceof MeicamCompoundCaptionClip) {
                return (MeicamCompoundCaptionClip) clipInfo;
            }
        }
        return null;
    }
    @Undo(className = "CompCaptionRotateCommand", function = "rotateCaption",
            param = {
                    "float|angle"
                    , "com.veltatix.base.bean.FloatPoint|anchor"
                    , "boolean...|needSaveOperate"})
    public static void rotateCaption(MeicamCompoundCaptionClip compCaption, float angle, FloatPoint anchor, boolean... needSaveOperate) {

        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            // A fresh UUID makes every rotation its own command, so each is undone separately.
            String commandTag = tag + UUID.randomUUID();
            MeicamCompoundCaptionClip clip = compCaption;
            PointF pointF = clip.getAssetAnchor();
            float anchorX = anchor.x;
            float anchorY = anchor.y;
            // The undo anchor prefers the clip's asset anchor and uses the passed anchor only when
            // the clip has none.
            if (pointF != null) {
                anchorX = pointF.x;
                anchorY = pointF.y;
            }
            // Undo rotates by the negated angle, so an angle of 30 is undone by -30.
            CommandUtil.saveOperate("CompCaptionRotateCommand",
                    new Object[]{-angle, new FloatPoint(anchorX, anchorY), new boolean[]{false}},
                    new Object[]{angle, anchor}, tag, commandTag);
        }
        compCaption.rotateCaption(angle, new PointF(anchor.x, anchor.y));
    }

    @Undo(className = "CompCaptionScaleCommand", function = "scaleCaption",
            param = {
                    "float|scaleFactor"
                    , "com.veltatix.base.bean.FloatPoint|anchor"
                    , "boolean...|needSaveOperate"})
    public static void scaleCaption(MeicamCompoundCaptionClip compCaption, float scaleFactor, FloatPoint anchor,
                                    boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            String commandTag = tag + UUID.randomUUID();
            MeicamCompoundCaptionClip clip = compCaption;
            PointF pointF = clip.getAssetAnchor();
            // Unlike rotateCaption, a clip without an asset anchor is undone about (0, 0) rather
            // than the passed anchor.
            float anchorX = 0;
            float anchorY = 0;
            if (pointF != null) {
                anchorX = pointF.x;
                anchorY = pointF.y;
            }
            // The undo factor is the reciprocal, so scaling by 2 is undone by scaling by 0.5.
            CommandUtil.saveOperate("CompCaptionScaleCommand",
                    new Object[]{1.0f / scaleFactor, new FloatPoint(anchorX, anchorY), new boolean[]{false}},
                    new Object[]{scaleFactor, anchor}, tag, commandTag);
        }

        compCaption.scaleCaption(scaleFactor, new PointF(anchor.x, anchor.y));
    }


    @Undo(className = "CompCaptionSetTextCommand", function = "setText",
            param = {
                    "int|index"
                    , "String|text"
                    , "boolean...|needSaveOperate"})
    public static void setText(MeicamCompoundCaptionClip
                                       compCaption, int index, String text, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            // Keyed by text slot, so repeated edits of one slot merge. Changing "A" to "B" then
            // "C" gives one command whose undo restores "A" and whose redo sets "C".
            String commandTag = tag + index;
            CommandUtil.saveOperate("CompCaptionSetTextCommand",
                    new Object[]{index, compCaption.getText(index), new boolean[]{false}},
                    new Object[]{index, text}, tag, commandTag);
        }

        compCaption.setText(index, text);
    }

    @Undo(className = "CompCaptionSetTextColorCommand", function = "setTextColor",
            param = {
                    "int|index"
                    , "String|colorValue"
                    , "boolean...|needSaveOperate"})
    public static void setTextColor(MeicamCompoundCaptionClip
                                            compCaption, int index, String colorValue, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            String commandTag = tag + index;
            // Undo gets the value getTextColor returns for the slot, while redo keeps the caller's
            // color string, converted to an NvsColor each time it is applied.
            CommandUtil.saveOperate("CompCaptionSetTextColorCommand",
                    new Object[]{index, compCaption.getTextColor(index), new boolean[]{false}},
                    new Object[]{index, colorValue}, tag, commandTag);
        }

        NvsColor textColor = ColorUtil.colorToNvsColor(colorValue);
        compCaption.setTextColor(index, textColor);
    }

    @Undo(className = "CompCaptionTranslateCommand", function = "translateCaption",
            param = {
                    "com.veltatix.base.bean.FloatPoint|trans"
                    , "com.veltatix.base.bean.FloatPoint|anchor"
                    , "boolean...|needSaveOperate"})
    public static void translateCaption(MeicamCompoundCaptionClip compCaption, FloatPoint trans, FloatPoint anchor, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            String commandTag = tag + UUID.randomUUID();
            MeicamCompoundCaptionClip clip = compCaption;
            PointF pointF = clip.getAssetAnchor();
            float anchorX = 0;
            float anchorY = 0;
            if (pointF != null) {
                anchorX = pointF.x;
                anchorY = pointF.y;
            }
            // Undo shifts by the negated offset, so a move of (10, -4) is undone by (-10, 4).
            CommandUtil.saveOperate("CompCaptionTranslateCommand",
                    new Object[]{new FloatPoint(-trans.x, -trans.y), new FloatPoint(anchorX, anchorY), new boolean[]{false}},
                    new Object[]{trans, anchor}, tag, commandTag);
        }
        compCaption.translateCaption(new PointF(trans.x, trans.y), new PointF(anchor.x, anchor.y));
    }


    @Undo(className = "CompCaptionSetParamCommand", function = "setParam",
            param = {
                    "int|paramType"
                    , "Object|param"
                    , "boolean...|needSaveOperate"})
    public static void setParam(MeicamCompoundCaptionClip
                                        compCaption, int paramType, Object param, boolean... needSaveOperate) {
        // Stays null for an unknown paramType, and the command is still recorded with that null.
        Object oldValue = null;
        try {
            switch (paramType) {
                case CompCaptionCommand.PARAM_SCALE:
                    // Only the X scale is saved as the old value, though both axes take the new
                    // one, so undo sets both axes to the old X scale.
                    oldValue = compCaption.getScaleX();
                    compCaption.setScaleX((Float) param);
                    compCaption.setScaleY((Float) param);
                    break;
                case CompCaptionCommand.PARAM_ROTATION:
                    oldValue = compCaption.getRotation();
                    compCaption.setRotation((Float) param);
                    break;
                case CompCaptionCommand.PARAM_TRANS_X:
                    oldValue = compCaption.getTranslationX();
                    compCaption.setTranslationX((Float) param);
                    break;
                case CompCaptionCommand.PARAM_TRANS_Y:
                    oldValue = compCaption.getTranslationY();
                    compCaption.setTranslationY((Float) param);
                    break;
            }
        } catch (Exception e) {
            // A param that is not a Float fails its cast; the error is logged and recording below
            // still runs.
            LogUtils.e(e);
        }
        // Here the change is applied before recording, since the old value is captured in the
        // switch. Keying by parameter type merges repeated changes of one kind into a command that
        // undoes to the first old value.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(compCaption);
            String commandTag = tag + paramType;
            CommandUtil.saveOperate("CompCaptionSetParamCommand",
                    new Object[]{paramType, oldValue, new boolean[]{false}},
                    new Object[]{paramType, param}, tag, commandTag);
        }

    }


}

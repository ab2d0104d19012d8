/*
 * Static entry points that change a video effect's properties and, when the caller's flags allow,
 * first record undo and redo data. Each public method derives a string tag from the effect with
 * getTag. It then either hands old and new argument arrays to CommandUtil.saveOperate, or finds or
 * creates a per-key command in CommandManager. With the per-key command, repeated edits of one key
 * on one effect share a single command: its undo value is the value before the first edit and its
 * redo value is the latest one. getItByTag turns a tag back into the live effect through
 * EditorEngine.
 */
package com.veltatix.engine.command;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meicam.sdk.NvsVideoFx;
import com.veltatix.annotation.Undo;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoFxCommand {
    /**
     * Text that getItByTag strips from a tag before splitting it; getTag itself never adds it.
     */
    private static final String TAG = "videoFx";

    /**
     * Builds the pipe-separated identity of an effect: the extra tag (when not empty), then type,
     * subType, desc and index. getItByTag reads the first two fields as track and clip indexes, so
     * only tags whose extra part supplies exactly those two fields parse back. For example, extra
     * tag "0|3", type "builtin", subType "x", desc "Blur" and index 1 give "0|3|builtin|x|Blur|1".
     * If a getter throws, the error is logged and the partial string built so far is returned.
     */
    private static String getTag(MeicamVideoFx videoFx) {
        StringBuilder tag = new StringBuilder();
        try {
            String clipTag = videoFx.getExtraTag();
            if (!TextUtils.isEmpty(clipTag)) {
                tag.append(clipTag).append ("|");
            }
            tag.append(videoFx.getType())
                    .append("|").append(videoFx.getSubType())
                    .append("|").append(videoFx.getDesc())
                    .append("|").append(videoFx.getIndex());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return tag.toString();
    }

    public static MeicamVideoFx getItByTag(String tag) {
        // After removing every occurrence of TAG, the tag must split into at least six fields, and
        // fields 0, 1 and 5 must be integers; otherwise the array access or Integer.parseInt
        // throws.
        String[] str = tag.replaceAll(TAG, "").split("\\|");
        int trackIndex = Integer.parseInt(str[0]);
        int clipIndex = Integer.parseInt(str[1]);
        String type = str[2];
        String subType = str[3];
        String desc = str[4];
        int index = Integer.parseInt(str[5]);
        // A missing clip at that track and clip position makes the lookup return null.
        MeicamVideoClip clip = EditorEngine.getInstance().getVideoClip(trackIndex, clipIndex);
        if (clip != null) {
            MeicamVideoFx fx = clip.getVideoFx(type, subType, desc, index);
            // When no effect matches on type, subType, desc and index, the desc field is retried
            // as an effect id.
            if (fx == null) {
                LogUtils.e("find video error!,tag=" + tag);
                return clip.getVideoFxById(desc);
            }
            return fx;
        }
        return null;
    }

    @Undo(className = "AdjustMaskGeneratorCommand", function = "adjustMaskGeneratorData", param = {"String|key", "float|rateX", "float|rateY", " boolean...|needSaveOperate"})
    public static void adjustMaskGeneratorData(MeicamVideoFx videoFx, String key, float rateX, float rateY, boolean... needSaveOperate) {
        // The undo arguments hold the reciprocal rates, so scaling by 2 is undone by scaling by
        // 0.5. A rate of 0 gives an infinite float factor, because float division does not throw.
        // The undo flag array is false so that undoing does not record itself.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String deleteBgTag = tag + "deleteBackground";
            CommandUtil.saveOperate("AdjustMaskGeneratorCommand", new Object[]{key, 1 / rateX, 1 / rateY, new boolean[]{false}}, new Object[]{key, rateX, rateY}, tag, deleteBgTag);
        }
        KeyFrameProcessor<NvsVideoFx> processor = videoFx.keyFrameProcessor();
        // When the effect has keyframes for "Mask Region Info", every keyframe's mask is scaled in
        // place and the key argument is not used. Otherwise only the static value stored under key
        // is scaled.
        Map<Long, MeicamKeyFrame> keyFrameCollection = processor.getKeyFrameMap("Mask Region Info");
        if (!keyFrameCollection.isEmpty()) {
            Set<Map.Entry<Long, MeicamKeyFrame>> keySet = keyFrameCollection.entrySet();
            if (!keySet.isEmpty()) {
                for (Map.Entry<Long, MeicamKeyFrame> frame : keySet) {
                    MeicamKeyFrame keyFrame = frame.getValue();
                    if (keyFrame == null) {
                        continue;
                    }
                    List<MeicamFxParam<?>> params = keyFrame.getParams();
                    // Params that are null, that carry another key, or whose value is not a
                    // MeicamMaskRegionInfo are passed over untouched.
                    for (MeicamFxParam param : params) {
                        if (param == null || !"Mask Region Info".equals(param.getKey())) {
                            continue;
                        }
                        Object object = param.getValue();
                        if (object instanceof MeicamMaskRegionInfo) {
                            adjustMaskRegionInfo(rateX, rateY, (MeicamMaskRegionInfo) object);

                        }
                    }
                }
            }
            // The keyframe masks were mutated in place, so the processor is bound to the timeline
            // again to apply them.
            processor.bindToTimeline();
        } else {
            Object object = videoFx.getObjectVal(key);
            if (object instanceof MeicamMaskRegionInfo) {
                MeicamMaskRegionInfo data = adjustMaskRegionInfo(rateX, rateY, (MeicamMaskRegionInfo)object);
                if (data != null) {
                    // The scaled object is stored back under key; nothing is written when the
                    // region list was null or rejected.
                    videoFx.setObjectVal(key, data);
                }

            }
        }
    }


    /**
     * Scales only the last region of the mask's local region list, mutating it in place, and
     * returns the same mask object. It returns null when the list is null or CommonUtils rejects
     * its last index. Type 2 takes the ellipse branch: semi-axes, centre and the transform's
     * anchor are scaled. Any other type scales every point, so with rateX 2 and rateY 0.5 the
     * point (0.3, 0.4) becomes (0.6, 0.2).
     */
    @Nullable
    private static MeicamMaskRegionInfo adjustMaskRegionInfo(float rateX, float rateY, MeicamMaskRegionInfo maskRegionInfo) {
        List<MeicamMaskRegionInfo.RegionInfo> regionInfoArray = maskRegionInfo.getLocalRegionInfoArray();
        if (regionInfoArray == null || !CommonUtils.isIndexAvailable(regionInfoArray.size() - 1, regionInfoArray)) {
            return null;
        }
        MeicamMaskRegionInfo.RegionInfo regionInfo = regionInfoArray.get(regionInfoArray.size() - 1);

        if (2 == regionInfo.getType()) {
            MeicamMaskRegionInfo.Ellipse2D ellipse2D = regionInfo.getEllipse2D();
            MeicamMaskRegionInfo.Transform2D transform2D = regionInfo.getTransform2D();
            ellipse2D.setA(ellipse2D.getA() * rateX);
            ellipse2D.setB(ellipse2D.getB() * rateY);
            MeicamPosition2D center = ellipse2D.getCenter();
            center.x *= rateX;
            center.y *= rateY;

            MeicamPosition2D anchor = transform2D.getAnchor();
            anchor.x *= rateX;
            anchor.y *= rateY;

            regionInfo.setEllipse2D(ellipse2D);
        } else {
            // The new list holds the same mutated point objects, in their original order.
            List<MeicamPosition2D> list = new ArrayList<>();
            for (MeicamPosition2D pos2d : regionInfo.getPoints()) {
                pos2d.x *= rateX;
                pos2d.y *= rateY;
                list.add(pos2d);
            }
            regionInfo.setPoints(list);
        }
        return maskRegionInfo;
    }


    /**
     * Uses the same "VideoFxBindTimelineFx" suffix as removeTimelineFxTag; the annotation names
     * removeTimelineFxTag as the reverting function.
     */
    @Undo(className = "VideoFxBindTimelineFxCommand", function = "removeTimelineFxTag", param = {"String|timelineCreateTag", " boolean...|needSaveOperate"})
    public static void bindTimelineFxTag(MeicamVideoFx videoFx, String timelineCreateTag, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String videoFxTimeline = tag + "VideoFxBindTimelineFx";
            CommandUtil.saveOperate("VideoFxBindTimelineFxCommand", new Object[]{timelineCreateTag, new boolean[]{false}},
                    new Object[]{timelineCreateTag}, tag, videoFxTimeline);
        }
        videoFx.addTimelineFxTag(timelineCreateTag);
    }

    @Undo(className = "VideoFxChangeInPointCommand", function = "changeInPoint", param = {"long|inPoint", " boolean...|needSaveOperate"})
    public static void changeInPoint(MeicamVideoFx videoFx, long inPoint, boolean... needSaveOperate) {
        // A null effect is ignored entirely: nothing is recorded and nothing changes.
        if (videoFx != null) {
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String tag = getTag(videoFx);
                // The old in-point is read before the change, so it becomes the undo argument
                // while the requested value becomes the redo argument.
                CommandUtil.saveOperate("VideoFxChangeInPointCommand", new Object[]{videoFx.getInPointInClip(), new boolean[]{false}}, new Object[]{inPoint}, tag, tag);
            }
            videoFx.changInPointInClip(inPoint);
        }

    }
    @Undo(className = "VideoFxChangeOutPointCommand", function = "changeOutPoint", param = {"long|inPoint", " boolean...|needSaveOperate"})
    public static void changeOutPoint(MeicamVideoFx videoFx, long outPoint, boolean... needSaveOperate) {
        if (videoFx != null) {
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String tag = getTag(videoFx);
                // Mirrors changeInPoint: the current out-point is captured as the undo value
                // before changOutPointInClip runs.
                CommandUtil.saveOperate("VideoFxChangeOutPointCommand", new Object[]{videoFx.getOutPointInClip(), new boolean[]{false}}, new Object[]{outPoint}, tag, tag);
            }
            videoFx.changOutPointInClip(outPoint);
        }

    }

    @Undo(className = "VideoFxRemoveTimelineFxCommand", function = "bindTimelineFxTag", param = {"String|timelineCreateTag", " boolean...|needSaveOperate"})
    public static void removeTimelineFxTag(MeicamVideoFx videoFx, String timelineCreateTag, boolean... needSaveOperate) {
        // Records the same tag pair as bindTimelineFxTag, with the annotation naming
        // bindTimelineFxTag as the way back.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String timelineFxTag = tag + "VideoFxBindTimelineFx";
            CommandUtil.saveOperate("VideoFxRemoveTimelineFxCommand", new Object[]{timelineCreateTag, new boolean[]{false}},
                    new Object[]{timelineCreateTag}, tag, timelineFxTag);
        }
        videoFx.removeTimelineFxTag(timelineCreateTag);
    }


    @Undo(className = "VideoFxSetColorCommand", function = "setColorVal", param = {"String|key", "String|value", " boolean...|needSaveOperate"})
    public static void setColorVal(MeicamVideoFx videoFx, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            // The "color" suffix keeps this command key apart from the plain tag plus key used by
            // the int, float, object, boolean, position and expression setters.
            String commandKey = tag + key + "color";
            VideoFxSetColorCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetColorCommand.class);
            // Only the first edit in a run reads the old colour. Later edits reuse the stored
            // command and only overwrite its redo value, so setting colour A to B and then B to C
            // leaves a single command with undo A and redo C.
            if (command == null) {
                String oldValue = videoFx.getColor(key);
                // The stored undo flag is false so that reverting does not record a new operation.
                command = new VideoFxSetColorCommand(tag, new VideoFxSetColorCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetColorCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetColorCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        // The effect is changed whether or not anything was recorded.
        videoFx.setColor(key, value);
    }

    @Undo(className = "VideoFxSetObjectValCommand", function = "setObjectVal", param = {"String|key", "Object|value", " boolean...|needSaveOperate"})
    public static void setObjectVal(MeicamVideoFx videoFx, String key, Object value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            // Object, int, float, position, boolean and expression setters all build the key as
            // tag plus key with no suffix, so CommandManager.getCommand also receives the expected
            // command class.
            String commandKey = tag + key;
            VideoFxSetObjectValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetObjectValCommand.class);
            if (command == null) {
                Object oldValue = videoFx.getObjectVal(key);
                command = new VideoFxSetObjectValCommand(tag, new VideoFxSetObjectValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetObjectValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetObjectValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setObjectVal(key, value);
    }

    @Undo(className = "VideoFxSetStringValCommand", function = "setStringVal", param = {"String|key", "String|value", "boolean...|needSaveOperate"})
    public static void setStringVal(MeicamVideoFx videoFx, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            // The "string" suffix separates string edits from the colour and menu commands on the
            // same key.
            String commandKey = tag + key + "string";
            VideoFxSetStringValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetStringValCommand.class);
            if (command == null) {
                String oldValue = videoFx.getStringVal(key);
                command = new VideoFxSetStringValCommand(tag, new VideoFxSetStringValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetStringValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetStringValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setStringVal(key, value);
    }

    @Undo(className = "VideoFxSetIntValCommand", function = "setIntVal", param = {"String|key", "int|value", " boolean...|needSaveOperate"})
    public static void setIntVal(MeicamVideoFx videoFx, String key, int value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String commandKey = tag + key;
            VideoFxSetIntValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetIntValCommand.class);
            if (command == null) {
                int oldValue = videoFx.getIntVal(key);
                command = new VideoFxSetIntValCommand(tag, new VideoFxSetIntValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetIntValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetIntValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setIntVal(key, value);
    }

    @Undo(className = "VideoFxSetFloatValCommand", function = "setFloatVal", param = {"String|key", "float|value", " boolean...|needSaveOperate"})
    public static void setFloatVal(MeicamVideoFx videoFx, String key, float value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String commandKey = tag + key;
            VideoFxSetFloatValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetFloatValCommand.class);
            if (command == null) {
                // The float read passes 0 as its second argument when capturing the value before
                // the first edit.
                float oldValue = videoFx.getFloatVal(key, 0);
                command = new VideoFxSetFloatValCommand(tag, new VideoFxSetFloatValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetFloatValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetFloatValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }

        videoFx.setFloatVal(key, value);
    }

    @Undo(className = "VideoFxSetPosition2DCommand", function = "setPosition2DVal", param = {"String|key", "MeicamPosition2D|value", " boolean...|needSaveOperate"})
    public static void setPosition2DVal(MeicamVideoFx videoFx, String key, MeicamPosition2D value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String commandKey = tag + key;
            VideoFxSetPosition2DCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetPosition2DCommand.class);
            if (command == null) {
                MeicamPosition2D oldValue = videoFx.getPosition2DVal(key);
                command = new VideoFxSetPosition2DCommand(tag, new VideoFxSetPosition2DCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetPosition2DCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetPosition2DCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setPosition2DVal(key, value);
    }

    @Undo(className = "VideoFxSetBooleanValCommand", function = "setBooleanVal", param = {"String|key", "boolean|value", " boolean...|needSaveOperate"})
    public static void setBooleanVal(MeicamVideoFx videoFx, String key, boolean value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String commandKey = tag + key;
            VideoFxSetBooleanValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetBooleanValCommand.class);
            if (command == null) {
                boolean oldValue = videoFx.getBooleanVal(key);
                command = new VideoFxSetBooleanValCommand(tag, new VideoFxSetBooleanValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetBooleanValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetBooleanValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setBooleanVal(key, value);
    }

    @Undo(className = "VideoFxSetMenuValCommand", function = "setMenuVal", param = {"String|key", "String|value", " boolean...|needSaveOperate"})
    public static void setMenuVal(MeicamVideoFx videoFx, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            // Menu edits use their own "menu" suffix, following the colour and string pattern.
            String commandKey = tag + key + "menu";
            VideoFxSetMenuValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetMenuValCommand.class);
            if (command == null) {
                String oldValue = videoFx.getMenuVal(key);
                command = new VideoFxSetMenuValCommand(tag, new VideoFxSetMenuValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetMenuValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetMenuValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setMenuVal(key, value);
    }

    @Undo(className = "VideoFxSetExprValCommand", function = "setExprVar", param = {"String|key", "double|value", " boolean...|needSaveOperate"})
    public static void setExprVar(MeicamVideoFx videoFx, String key, double value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String commandKey = tag + key;
            VideoFxSetExprValCommand command = CommandManager.getInstance().getCommand(commandKey, VideoFxSetExprValCommand.class);
            if (command == null) {
                // The old expression value is read as a string and parsed, and an empty or null
                // string counts as 0.0. A non-numeric string makes Double.parseDouble throw before
                // the command is stored or the effect changes.
                double oldValue = 0.0;
                String oldStr = videoFx.getStringVal(key);
                if (!TextUtils.isEmpty(oldStr)) {
                    oldValue = Double.parseDouble(oldStr);
                }
                command = new VideoFxSetExprValCommand(tag, new VideoFxSetExprValCommand.UndoParam(key, oldValue, false));
                CommandManager.getInstance().putCommand(commandKey, command);
            }
            VideoFxSetExprValCommand.RedoParam param = command.getRedoParam();
            if (param == null) {
                param = new VideoFxSetExprValCommand.RedoParam(key, value);
                command.setRedoParam(param);
            } else {
                param.setKey(key);
                param.setValue(value);
            }
        }
        videoFx.setExprVar(key, value);
    }

    @Undo(className = "VideoFxSetIntensityCommand", function = "setIntensity", param = {"float|intensity", " boolean...|needSaveOperate"})
    public static void setIntensity(MeicamVideoFx videoFx, float intensity, boolean... needSaveOperate) {
        // Like the point changes, a null effect is skipped, and the current intensity is captured
        // as the undo argument before being replaced.
        if (videoFx != null) {
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String tag = getTag(videoFx);
                CommandUtil.saveOperate("VideoFxSetIntensityCommand", new Object[]{videoFx.getIntensity(), new boolean[]{false}}, new Object[]{intensity}, tag, tag);
            }
            videoFx.setIntensity(intensity);
        }
    }

    /**
     * 将背景模式和背景颜色恢复为videoFx中的值
     */
    public static void restoreFx(MeicamVideoFx targetFx, MeicamVideoFx videoFx) {
        // Calls the effect's setters directly rather than the recording wrappers, so restoring
        // adds no new operation.
        targetFx.setMenuVal("Background Mode", videoFx.getMenuVal("Background Mode"));
        targetFx.setColor("Background Color", videoFx.getColor("Background Color"));
    }


    @Undo(className = "DeleteBackgroundCommand", function = "restoreFx", param = {"MeicamVideoFx|videoFx"})
    public static void deleteBackground(MeicamVideoFx videoFx, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(videoFx);
            String deleteBgTag = tag + "deleteBackground";
            CommandUtil.saveOperate("DeleteBackgroundCommand", new Object[]{videoFx.clone()}, new Object[0], tag, deleteBgTag);
        }
        // Both values are written straight to the effect, bypassing setMenuVal and setColorVal in
        // this class, so they are not merged into per-key commands.
        videoFx.setMenuVal("Background Mode", "Color Solid");
        videoFx.setColor("Background Color", "#00000000");
    }
}

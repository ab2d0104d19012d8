/*
 * Static setters that change one parameter of a timeline video effect clip and, when asked to,
 * record undo and redo data for that change. Most setters share one sequence. They build a tag
 * from the clip and look up an existing command under a key derived from it. If no command exists,
 * they create one whose undo data is the clip's current value and register it. They then store the
 * new value as redo data and finally write it to the clip. getItByTag goes the other way: it
 * parses a tag back into identifiers and finds the matching effect clip on the current timeline.
 */
package com.veltatix.engine.command;

import com.veltatix.annotation.Undo;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamMaskRegionInfo;
import com.veltatix.engine.bean.MeicamPosition2D;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

public class TimelineFxCommand {
    /**
     * Prefix that getTag puts in front of the clip's extra tag and that getItByTag strips off
     * again, so tags built here can be told apart from tags built elsewhere.
     */
    private static final String TAG = "TimelineFx";

    /**
     * After the prefix is removed, the tag must have at least four parts separated by "|": track
     * id, effect id, former effect name and type. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException. For
     * example, "TimelineFx2|5|glow|timelineFx" gives track 2, effect 5 and type timelineFx, so
     * clip 5 of timeline effect track 2 is returned.
     */
    public static MeicamTimelineVideoFxClip getItByTag(String tag) {
        // replaceAll reads its first argument as a regular expression and removes every
        // occurrence, not only a leading one. TAG contains no special characters, so it matches
        // literally.
        tag = tag.replaceAll(TAG, "");
        // The pipe is escaped because String.split takes a regex. A bare "|" is an empty
        // alternation and would split between every character.
        String[] infos = tag.split("\\|");
        int trackID = Integer.parseInt(infos[0]);
        int fxId = Integer.parseInt(infos[1]);
        String formerFxName = infos[2];
        String type = infos[3];
        // With no current timeline there is nothing to search, so null comes back before any track
        // lookup.
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (currentTimeline == null) {
            return null;
        }
        MeicamTimelineVideoFxTrack tempTrack;
        // The type picks the source. "timelineFx" reads an effect track. Mosaic and blur are
        // looked up directly by effect id in the timeline's clip list, so trackID is ignored for
        // them. Every other type, including "timelineFilter", reads a filter-and-adjust track.
        if ("timelineFx".equals(type)) {
            tempTrack = currentTimeline.getTimelineFxTrack(trackID);
        } else if ("timelineMosaic".equals(type) || "timelineBlur".equals(type)) {
            return currentTimeline.getTimelineFxFromClipList(fxId);
        } else {
            tempTrack = currentTimeline.getFilterAndAdjustTimelineTrack(trackID);
        }
        // An unknown track id yields null instead of failing on the clip lookup below.
        if (tempTrack == null) {
            return null;
        }

        if ("timelineFx".equals(type)) {
            return tempTrack.getClip(fxId);
        } else if ("timelineFilter".equals(type)) {
            MeicamTimelineVideoFilterAndAdjustClip filterAndAdjustClip = currentTimeline.getFilterAndAdjustTimelineTrack(trackID)
                    .getFilterAndAdjustClip(fxId);
            if (filterAndAdjustClip != null) {
                return filterAndAdjustClip.getAdjustTimelineFx("timelineFilter");
            }
        } else {
            // For the remaining adjust types, the parsed former effect name selects which effect
            // inside the filter-and-adjust clip is returned. A missing clip falls through to the
            // null at the end.
            MeicamTimelineVideoFilterAndAdjustClip filterAndAdjustClip = tempTrack.getFilterAndAdjustClip(fxId);
            if (filterAndAdjustClip != null) {
                return filterAndAdjustClip.getAdjustTimelineFx(formerFxName);
            }
        }
        return null;
    }

    /**
     * The result serves both as the command's tag and as the prefix of each lookup key below. A
     * null clip throws NullPointerException here.
     */
    public static String getTag(MeicamTimelineVideoFxClip targetClip) {
        return TAG + targetClip.getExtraTag();
    }

    /**
     * Records the old and new boolean value of one parameter key and then applies the new value.
     * The annotation lists the parameters in the order the generated command class is expected to
     * replay them.
     */
    @Undo(className = "TimelineFxSetBooleanValCommand", function = "setBooleanVal", param = {"String|key", "boolean|value", " boolean...|needSaveOperate"})
    public static void setBooleanVal(MeicamTimelineVideoFxClip targetClip, String key, boolean value, boolean... needSaveOperate) {
        // Undo data is recorded only when CommandUtil.needSaveOperate accepts the flags. The clip
        // itself is updated at the end in every case.
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            // Appending the parameter key means each key of a clip gets its own command. Repeated
            // edits of the same key, such as dragging a switch several times, reuse one command
            // rather than stacking many.
            String keyTag = tag + key;
            TimelineFxSetBooleanValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetBooleanValCommand.class);
            if (command == null) {
                // The undo value is read before the clip is changed at the end of the method, so
                // it holds the state from before the first edit. The trailing false fills the slot
                // of the needSaveOperate parameter named in the annotation.
                TimelineFxSetBooleanValCommand.UndoParam undoParam = new TimelineFxSetBooleanValCommand.UndoParam(key, targetClip.getBooleanVal(key), false);
                command = new TimelineFxSetBooleanValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            // A reused command keeps its first undo value, while its redo value is overwritten on
            // every call. Undo therefore returns to the original value and redo to the latest one.
            TimelineFxSetBooleanValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetBooleanValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        // The write comes after recording; reversing the order would make the undo snapshot
        // capture the new value instead of the old one.
        targetClip.setBooleanVal(key, value);
    }

    /**
     * Color values travel as strings. The snapshot comes from getColor, and this annotation alone
     * carries an id.
     */
    @Undo(className = "TimelineFxSetColorValCommand", function = "setColorVal", id = 1, param = {"String|key", "String|value", " boolean...|needSaveOperate"})
    public static void setColorVal(MeicamTimelineVideoFxClip targetClip, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            // The lookup is keyed by tag plus parameter key, so repeated changes to one color
            // parameter merge into a single command.
            TimelineFxSetColorValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetColorValCommand.class);
            if (command == null) {
                TimelineFxSetColorValCommand.UndoParam undoParam = new TimelineFxSetColorValCommand.UndoParam(key, targetClip.getColor(key), false);
                command = new TimelineFxSetColorValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetColorValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetColorValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setColor(key, value);
    }

    /**
     * A display name has no parameter key, so the lookup key is the plain tag. All name edits on a
     * clip share one command.
     */
    @Undo(className = "TimelineFxSetDisplayNameCommand", function = "setDisplayName", param = {"String|name", " boolean...|needSaveOperate"})
    public static void setDisplayName(MeicamTimelineVideoFxClip targetClip, String name, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            TimelineFxSetDisplayNameCommand command = CommandManager.getInstance().getCommand(tag, TimelineFxSetDisplayNameCommand.class);
            if (command == null) {
                // Captures the name the clip had before this edit run, so undo restores it.
                TimelineFxSetDisplayNameCommand.UndoParam undoParam = new TimelineFxSetDisplayNameCommand.UndoParam(targetClip.getDisplayName(), false);
                command = new TimelineFxSetDisplayNameCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(tag, command);
            }

            TimelineFxSetDisplayNameCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetDisplayNameCommand.RedoParam(name);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setName(name);
            }
        }
        targetClip.setDisplayName(name);
    }

    /**
     * Follows the same record-then-apply sequence for a float parameter.
     */
    @Undo(className = "TimelineFxSetFloatValCommand", function = "setFloatVal", param = {"String|key", "float|value", " boolean...|needSaveOperate"})
    public static void setFloatVal(MeicamTimelineVideoFxClip targetClip, String key, float value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetFloatValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetFloatValCommand.class);
            if (command == null) {
                // The current value is read with 0.0F as the default argument, so a parameter the
                // clip does not yet hold is recorded as 0.0F for undo.
                TimelineFxSetFloatValCommand.UndoParam undoParam = new TimelineFxSetFloatValCommand.UndoParam(key, targetClip.getFloatVal(key, 0.0F), false);
                command = new TimelineFxSetFloatValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetFloatValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetFloatValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setFloatVal(key, value);
    }

    /**
     * Follows the same record-then-apply sequence for an int parameter, keyed by tag plus
     * parameter key.
     */
    @Undo(className = "TimelineFxSetIntValCommand", function = "setIntVal", param = {"String|key", "int|value", " boolean...|needSaveOperate"})
    public static void setIntVal(MeicamTimelineVideoFxClip targetClip, String key, int value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetIntValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetIntValCommand.class);
            if (command == null) {
                TimelineFxSetIntValCommand.UndoParam undoParam = new TimelineFxSetIntValCommand.UndoParam(key, targetClip.getIntVal(key), false);
                command = new TimelineFxSetIntValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetIntValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetIntValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setIntVal(key, value);
    }

    /**
     * Unlike the other setters, this one hands recording to CommandUtil.saveOperate instead of
     * building the command object itself.
     */
    @Undo(className = "TimelineFxSetIntensityCommand", function = "setIntensity", param = {"float|intensity", " boolean...|needSaveOperate"})
    public static void setIntensity(MeicamTimelineVideoFxClip targetClip, float intensity, boolean... needSaveOperate) {
        // Only this setter checks for a null clip; a null clip makes the whole call a no-op.
        if (targetClip != null) {
            if (CommandUtil.needSaveOperate(needSaveOperate)) {
                String tag = getTag(targetClip);
                // The key adds the clip's in-point instead of a parameter name. If a clip's tag is
                // T and its in-point is 2000000, the key is T followed by "2000000". A clip moved
                // to a new in-point therefore starts a new command.
                String keyTag = tag + targetClip.getInPoint();
                // Undo arguments follow the annotation's order: the old intensity, then a boolean
                // array holding false in the needSaveOperate position. The redo array carries only
                // the new intensity.
                Object[] param1 = new Object[2];
                param1[0] = targetClip.getIntensity();
                param1[1] = new boolean[]{false};
                CommandUtil.saveOperate("TimelineFxSetIntensityCommand", param1, new Object[]{intensity}, tag, keyTag);
            }

            targetClip.setIntensity(intensity);
        }
    }

    /**
     * Follows the same record-then-apply sequence for a menu parameter stored as a string.
     */
    @Undo(className = "TimelineFxSetMenuValCommand", function = "setMenuVal", param = {"String|key", "String|value", " boolean...|needSaveOperate"})
    public static void setMenuVal(MeicamTimelineVideoFxClip targetClip, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetMenuValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetMenuValCommand.class);
            if (command == null) {
                // Snapshots the menu value for this key before the change so undo can restore it.
                TimelineFxSetMenuValCommand.UndoParam undoParam = new TimelineFxSetMenuValCommand.UndoParam(key, targetClip.getMenuVal(key), false);
                command = new TimelineFxSetMenuValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetMenuValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetMenuValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setMenuVal(key, value);
    }

    /**
     * Follows the same record-then-apply sequence for an arbitrary object parameter. The undo side
     * holds whatever getObjectVal returns for the key.
     */
    @Undo(className = "TimelineFxSetObjectValCommand", function = "setObjectVal", param = {"String|key", "Object|value", "boolean...|needSaveOperate"})
    public static void setObjectVal(MeicamTimelineVideoFxClip targetClip, String key, Object value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetObjectValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetObjectValCommand.class);
            if (command == null) {
                TimelineFxSetObjectValCommand.UndoParam undoParam = new TimelineFxSetObjectValCommand.UndoParam(key, targetClip.getObjectVal(key), false);
                command = new TimelineFxSetObjectValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetObjectValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetObjectValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setObjectVal(key, value);
    }

    /**
     * Records and applies a 2D position parameter, keyed by tag plus parameter key.
     */
    @Undo(className = "TimelineFxSetPosition2DCommand", function = "setPosition2DVal", param = {"String|key", "MeicamPosition2D|value", " boolean...|needSaveOperate"})
    public static void setPosition2DVal(MeicamTimelineVideoFxClip targetClip, String key, MeicamPosition2D value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetPosition2DCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetPosition2DCommand.class);
            if (command == null) {
                // The undo side takes the position object that getPosition2DVal returns for the
                // key before the change.
                TimelineFxSetPosition2DCommand.UndoParam undoParam = new TimelineFxSetPosition2DCommand.UndoParam(key, targetClip.getPosition2DVal(key), false);
                command = new TimelineFxSetPosition2DCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetPosition2DCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetPosition2DCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }
        targetClip.setPosition2DVal(key, value);
    }


    /**
     * Region data is keyed by tag plus in-point, like intensity, because there is no parameter
     * name to separate edits.
     */
    @Undo(className = "TimelineFxSetRegionDataCommand", function = "setRegionData", param = {"float[]|regionData", " boolean...|needSaveOperate"})
    public static void setRegionData(MeicamTimelineVideoFxClip targetClip, float[] regionData, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + targetClip.getInPoint();
            TimelineFxSetRegionDataCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetRegionDataCommand.class);
            if (command == null) {
                // The undo side keeps the array returned by getRegionData before the new data is
                // applied.
                TimelineFxSetRegionDataCommand.UndoParam undoParam = new TimelineFxSetRegionDataCommand.UndoParam(targetClip.getRegionData(), false);
                command = new TimelineFxSetRegionDataCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetRegionDataCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetRegionDataCommand.RedoParam(regionData);
                command.setRedoParam(redoParam);
            } else {
                // Later calls in the same run replace only the redo array, so undo still restores
                // the original region.
                redoParam.setRegionData(regionData);
            }
        }
        targetClip.setRegionData(regionData);
    }

    /**
     * Records and applies a mask region description, keyed by tag plus the clip's in-point.
     */
    @Undo(className = "TimelineFxSetRegionInfoCommand", function = "setRegionInfo", param = {"MeicamMaskRegionInfo|regionInfo", " boolean...|needSaveOperate"})
    public static void setRegionInfo(MeicamTimelineVideoFxClip targetClip, MeicamMaskRegionInfo regionInfo, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + targetClip.getInPoint();
            TimelineFxSetRegionInfoCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetRegionInfoCommand.class);
            if (command == null) {
                // The region info captured here is what undo puts back on the clip.
                TimelineFxSetRegionInfoCommand.UndoParam undoParam = new TimelineFxSetRegionInfoCommand.UndoParam(targetClip.getRegionInfo(), false);
                command = new TimelineFxSetRegionInfoCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetRegionInfoCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetRegionInfoCommand.RedoParam(regionInfo);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setRegionInfo(regionInfo);
            }
        }
        targetClip.setRegionInfo(regionInfo);
    }

    /**
     * Records and applies the flag that switches regional application on or off, keyed by tag plus
     * in-point.
     */
    @Undo(className = "TimelineFxSetRegionalCommand", function = "setRegional", param = {"boolean|isRegional", " boolean...|needSaveOperate"})
    public static void setRegional(MeicamTimelineVideoFxClip targetClip, boolean isRegional, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + targetClip.getInPoint();
            TimelineFxSetRegionalCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetRegionalCommand.class);
            if (command == null) {
                // The flag reported by isRegional before the change is saved for undo.
                TimelineFxSetRegionalCommand.UndoParam undoParam = new TimelineFxSetRegionalCommand.UndoParam(targetClip.isRegional(), false);
                command = new TimelineFxSetRegionalCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetRegionalCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetRegionalCommand.RedoParam(isRegional);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setIsRegional(isRegional);
            }
        }
        targetClip.setRegional(isRegional);
    }


    /**
     * Records and applies the regional feather width, keyed by tag plus in-point.
     */
    @Undo(className = "TimelineFxSetFeatherWidthCommand", function = "setRegionalFeatherWidth", param = {"float|regionalFeatherWidth", " boolean...|needSaveOperate"})
    public static void setRegionalFeatherWidth(MeicamTimelineVideoFxClip targetClip, float regionalFeatherWidth, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + targetClip.getInPoint();
            TimelineFxSetFeatherWidthCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetFeatherWidthCommand.class);
            if (command == null) {
                // Snapshots the feather width before the first change so that repeated adjustments
                // undo in a single step.
                TimelineFxSetFeatherWidthCommand.UndoParam undoParam = new TimelineFxSetFeatherWidthCommand.UndoParam(targetClip.getRegionalFeatherWidth(), false);
                command = new TimelineFxSetFeatherWidthCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetFeatherWidthCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetFeatherWidthCommand.RedoParam(regionalFeatherWidth);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setRegionalFeatherWidth(regionalFeatherWidth);
            }
        }
        targetClip.setRegionalFeatherWidth(regionalFeatherWidth);
    }


    /**
     * Follows the same record-then-apply sequence for a plain string parameter.
     */
    @Undo(className = "TimelineFxSetStringValCommand", function = "setStringVal", param = {"String|key", "String|value", "boolean...|needSaveOperate"})
    public static void setStringVal(MeicamTimelineVideoFxClip targetClip, String key, String value, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(targetClip);
            String keyTag = tag + key;
            TimelineFxSetStringValCommand command = CommandManager.getInstance().getCommand(keyTag, TimelineFxSetStringValCommand.class);
            if (command == null) {
                // Reads the current string for this key before the change, which becomes the undo
                // value.
                TimelineFxSetStringValCommand.UndoParam undoParam = new TimelineFxSetStringValCommand.UndoParam(key, targetClip.getStringVal(key), false);
                command = new TimelineFxSetStringValCommand(tag, undoParam);
                CommandManager.getInstance().putCommand(keyTag, command);
            }

            TimelineFxSetStringValCommand.RedoParam redoParam = command.getRedoParam();
            if (redoParam == null) {
                redoParam = new TimelineFxSetStringValCommand.RedoParam(key, value);
                command.setRedoParam(redoParam);
            } else {
                redoParam.setKey(key);
                redoParam.setValue(value);
            }
        }

        // The clip is updated even when no undo data was recorded.
        targetClip.setStringVal(key, value);
    }


}

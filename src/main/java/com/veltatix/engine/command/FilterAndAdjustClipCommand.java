/*
 * Applies edits to a timeline filter-and-adjust clip and records their undo data through
 * CommandUtil. The key it builds from the clip's track and position is what getItByTag resolves
 * back to the live clip.
 */
package com.veltatix.engine.command;

import com.veltatix.annotation.Undo;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

public class FilterAndAdjustClipCommand {

    private static final String TAG = "FilerAndAdjust";

    public static String getTag(MeicamTimelineVideoFilterAndAdjustClip timelineClip) {
        // Track 0, index 3 gives "FilerAndAdjust0|3".
        return TAG + timelineClip.getTrackIndex() + "" + '|' + timelineClip.getIndex();
    }

    public static MeicamTimelineVideoFilterAndAdjustClip getItByTag(String tag) {
        // Unlike the caption lookup, any failure here, such as a malformed tag, is caught, logged
        // with the tag and gives null.
        try {
            tag = tag.replaceAll(TAG, "");
            String[] params = tag.split("\\|");
            int trackIndex = Integer.parseInt(params[0]);
            int index = Integer.parseInt(params[1]);
            MeicamTimelineVideoFxTrack track =
                    EditorEngine.getInstance().getCurrentTimeline().getFilterAndAdjustTimelineTrack(trackIndex);
            if (track != null) {
                MeicamTimelineVideoFilterAndAdjustClip clipInfo = track.getFilterAndAdjustClip(index);
                return clipInfo;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            LogUtils.e(tag);
        }

        return null;
    }


    @Undo(className = "AddAdjustTimelineFxCommand", function = "removeAdjustTimelineFx",
            param = {"String|key"})
    public static MeicamTimelineVideoFxClip addAdjustTimelineFx(MeicamTimelineVideoFilterAndAdjustClip clip, String sourcePath, String name, String key, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            // The single undo argument is the key when name is "timelineAdjust" and the name
            // otherwise; no flag follows it.
            String undoParam = "timelineAdjust".equals(name) ? key : name;

            String tag = getTag(clip);
            // One fixed key per clip, so repeated adds merge: undo keeps the value from the first
            // add and redo the latest arguments.
            String commandTag = tag + "AddAdjustTimelineFxCommand";
            CommandUtil.saveOperate("AddAdjustTimelineFxCommand", new Object[]{undoParam},
                    new Object[]{sourcePath, name, key}, tag, commandTag);
        }

        return clip.addAdjustTimelineFx(sourcePath, name, key);
    }


    /**
     * Not recorded, so calling it directly leaves no undo step.
     */
    public static void removeAdjustTimelineFx(MeicamTimelineVideoFilterAndAdjustClip clip, String key) {
        clip.removeFilterAndAdjustClipFx(key);
    }

    @Undo(className = "TimelineVideoFilterAndAdjustClipSetDisplayNameCommand", function = "setDisplayName",
            param = {"String|name"
                    , " boolean...|needSaveOperate"})
    public static void setDisplayName(MeicamTimelineVideoFilterAndAdjustClip clip, String name, boolean... needSaveOperate) {
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = getTag(clip);
            String commandTag = tag + "setDisplayName";
            // Undo restores the text the clip reported before this rename, and the fixed key
            // merges repeated renames into one step back to the first old name.
            CommandUtil.saveOperate("TimelineVideoFilterAndAdjustClipSetDisplayNameCommand", new Object[]{clip.getText(), new boolean[]{false}},
                    new Object[]{name}, tag, commandTag);
        }

        clip.setDisplayText(name);
    }
}

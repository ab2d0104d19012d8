package com.veltatix.engine.command;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

/**
 * Undoable edits of a video track's transitions. A transition's tag is "transition", its track
 * index, "|" and the index of the clip it follows.
 */
public class TransitionCommand {
    public static final int PARAM_DURATION = 3;
    private static final String TAG = "transition";

    public static MeicamTransition getItByTag(String tag) {
        String[] params = tag.replaceAll(TAG, "").split("\\|");
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamVideoTrack track = timeline == null ? null : timeline.getVideoTrack(Integer.parseInt(params[0]));
        return track == null ? null : track.getTransition(Integer.parseInt(params[1]));
    }

    /**
     * Sets a parameter (PARAM_DURATION: the length in microseconds); unless told not to, records
     * the change, merged per transition and parameter, for undo.
     */
    public static void setParam(MeicamTransition transition, int paramType, Object param, boolean... needSaveOperate) {
        if (paramType != PARAM_DURATION) {
            return;
        }
        if (CommandUtil.needSaveOperate(needSaveOperate)) {
            String tag = TAG + transition.getTrackIndex() + "|" + transition.getIndex();
            String commandTag = tag + paramType;
            TransitionSetParamCommand command = CommandManager.getInstance().getCommand(commandTag, TransitionSetParamCommand.class);
            if (command == null) {
                command = new TransitionSetParamCommand(tag, new TransitionSetParamCommand.UndoParam(paramType, transition.getDuration(), false));
                CommandManager.getInstance().putCommand(commandTag, command);
            }
            command.setRedoParam(new TransitionSetParamCommand.RedoParam(paramType, param));
        }
        transition.setDuration(((Number) param).longValue());
    }
}

package com.veltatix.engine.util;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the timeline's effects that follow a video clip over that clip: as it is moved, trimmed
 * or removed, they move, take its span or let it go.
 */
public class TimelineFxBinder {
    private static List<MeicamTimelineVideoFxClip> getTimelineFxList() {
        List<MeicamTimelineVideoFxClip> list = new ArrayList<>();
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        for (int i = 0; timeline != null && i < timeline.getTimelineFxTrackCount(); i++) {
            list.addAll(timeline.getTimelineFxTrack(i).getClipList());
        }
        return list;
    }

    private static void follow(MeicamTimelineVideoFxClip fxClip, MeicamVideoClip clip) {
        fxClip.setTarget(clip.getTrackIndex(), clip.getIndex());
        fxClip.setInPoint(clip.getInPoint());
        fxClip.setOutPoint(clip.getOutPoint());
    }

    /**
     * The effect follows the clip at trackIndex and clipIndex; false without that clip.
     */
    public static boolean changeTimelineFxToTarget(MeicamTimelineVideoFxClip fxClip, int trackIndex, int clipIndex) {
        MeicamVideoClip clip = EditorEngine.getInstance().getVideoClip(trackIndex, clipIndex);
        if (fxClip == null || clip == null) {
            return false;
        }
        follow(fxClip, clip);
        return true;
    }

    /**
     * An effect dragged off its clip's span no longer follows it.
     */
    public static void updateTimelineFxTargetInAndOutPoint(MeicamTimelineVideoFxClip fxClip) {
        MeicamVideoClip clip = EditorEngine.getInstance().getVideoClip(fxClip.getTargetTrackIndex(), fxClip.getTargetClipIndex());
        if (clip == null || fxClip.getInPoint() != clip.getInPoint() || fxClip.getOutPoint() != clip.getOutPoint()) {
            fxClip.setTarget(-1, -1);
        }
    }

    /**
     * The main track's clip moved from one index to another, the clips between moving one place.
     */
    public static void updateTimelineFxTargetVideoClipInMain(int from, int to) {
        for (MeicamTimelineVideoFxClip fxClip : getTimelineFxList()) {
            int index = fxClip.getTargetClipIndex();
            if (fxClip.getTargetTrackIndex() != 0) {
                continue;
            }
            if (index == from) {
                index = to;
            } else if (from < to && index > from && index <= to) {
                index--;
            } else if (to < from && index >= to && index < from) {
                index++;
            }
            fxClip.setTarget(0, index);
        }
    }

    /**
     * The main track's clip changed its span (by the offset): its effects take the new span.
     */
    public static void updateTimelineFxTargetVideoClipInMain(MeicamVideoClip clip, long offset) {
        updateTimelineFxTargetVideoClipInPip(clip);
    }

    /**
     * The clip changed its span: its effects take the new span.
     */
    public static void updateTimelineFxTargetVideoClipInPip(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        for (MeicamTimelineVideoFxClip fxClip : getTimelineFxList()) {
            if (fxClip.getTargetTrackIndex() == clip.getTrackIndex() && fxClip.getTargetClipIndex() == clip.getIndex()) {
                follow(fxClip, clip);
            }
        }
    }

    /**
     * The clip was taken from its track: its effects follow nothing, those of later clips of the
     * track move one place up.
     */
    public static void updateTimelineFxTargetWhenVideoClipRemoved(MeicamVideoClip clip) {
        for (MeicamTimelineVideoFxClip fxClip : getTimelineFxList()) {
            if (fxClip.getTargetTrackIndex() != clip.getTrackIndex()) {
                continue;
            }
            if (fxClip.getTargetClipIndex() == clip.getIndex()) {
                fxClip.setTarget(-1, -1);
            } else if (fxClip.getTargetClipIndex() > clip.getIndex()) {
                fxClip.setTarget(clip.getTrackIndex(), fxClip.getTargetClipIndex() - 1);
            }
        }
    }

    /**
     * The clip was put on a track; inserted on the main track, the later clips' effects move one
     * place down.
     */
    public static void updateTimelineFxTarget(MeicamVideoClip clip, boolean inserted) {
        if (clip == null || !inserted) {
            return;
        }
        for (MeicamTimelineVideoFxClip fxClip : getTimelineFxList()) {
            if (fxClip.getTargetTrackIndex() == clip.getTrackIndex() && fxClip.getTargetClipIndex() >= clip.getIndex()) {
                fxClip.setTarget(clip.getTrackIndex(), fxClip.getTargetClipIndex() + 1);
            }
        }
    }
}

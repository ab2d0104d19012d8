package com.veltatix.engine.editor;

import android.graphics.Point;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

/**
 * Plays a timeline of its own in a preview (the cut-same and clip screens), apart from the
 * timeline that the editor's engine edits.
 */
public class EditorController {
    private static final EditorController INSTANCE = new EditorController();
    private MeicamTimeline mTimeline;

    public static EditorController getInstance() {
        return INSTANCE;
    }

    public NvsStreamingContext getStreamingContext() {
        return NvsStreamingContext.getInstance();
    }

    /** Takes the timeline to preview without making it the engine's current one. */
    public void setMeicamTimeNoEngine(MeicamTimeline timeline) {
        mTimeline = timeline;
    }

    public MeicamTimeline getNvsTimeline() {
        return mTimeline;
    }

    /** Stops the preview and lets its timeline go. */
    public void removeTimeline() {
        stop();
        mTimeline = null;
    }

    /** The time that a length of pixels stands for at a scale. */
    public long lengthToDuration(int length, double pixelPerMicrosecond) {
        return (long) Math.floor(length / pixelPerMicrosecond + 0.5);
    }

    public long nowTime() {
        return mTimeline == null ? 0 : mTimeline.getCurrentPosition();
    }

    /** The timeline's length, 0 without one. */
    public long getTimelineDuration() {
        return mTimeline == null ? 0 : mTimeline.getDuration();
    }

    /** Shows the frame at the position. */
    public void seekTimeline(long position) {
        seekTimeline(position, 0);
    }

    public void seekTimeline(long position, int seekShowMode) {
        if (mTimeline != null) {
            mTimeline.seekTimeline(getStreamingContext(), position, seekShowMode);
        }
    }

    public void connectTimelineWithLiveWindow(NvsLiveWindowExt liveWindow) {
        if (mTimeline != null) {
            mTimeline.connectToLiveWindow(getStreamingContext(), liveWindow);
        }
    }

    /** Shows the frame at the current position again. */
    public void seekTimeline() {
        if (mTimeline != null) {
            mTimeline.seekTimeline(getStreamingContext(), mTimeline.getCurrentPosition(), 0);
        }
    }

    public boolean isPlaying() {
        return getStreamingContext().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    /** Plays from the current position to the end, or from the start once the end is reached. */
    public void playNow() {
        if (mTimeline == null) {
            return;
        }
        long position = mTimeline.getCurrentPosition();
        mTimeline.playBack(getStreamingContext(), position < mTimeline.getDuration() ? position : 0, mTimeline.getDuration());
    }

    /** Plays from the current position to the end time. */
    public void playNow(long endTime) {
        playNow(nowTime(), endTime);
    }

    public void playNow(long startTime, long endTime) {
        if (mTimeline != null) {
            mTimeline.playBack(getStreamingContext(), startTime, Math.min(endTime, mTimeline.getDuration()));
        }
    }

    public void stop() {
        getStreamingContext().stop();
    }

    /** The timeline's picture size, 0 by 0 without one. */
    public Point getTimelineWidthAndHeight() {
        NvsVideoResolution resolution = mTimeline == null ? null : mTimeline.getVideoResolution();
        return resolution == null ? new Point() : new Point(resolution.imageWidth, resolution.imageHeight);
    }

    public MeicamVideoClip getVideoClipByIndex(int trackIndex, int clipIndex) {
        MeicamVideoTrack track = mTimeline == null ? null : mTimeline.getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(clipIndex);
    }
}

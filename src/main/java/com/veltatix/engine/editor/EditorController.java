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

    private NvsStreamingContext context() {
        return NvsStreamingContext.getInstance();
    }

    /** Takes the timeline to preview without making it the engine's current one. */
    public void setMeicamTimeNoEngine(MeicamTimeline timeline) {
        mTimeline = timeline;
    }

    public MeicamTimeline getNvsTimeline() {
        return mTimeline;
    }

    public void connectTimelineWithLiveWindow(NvsLiveWindowExt liveWindow) {
        if (mTimeline != null) {
            mTimeline.connectToLiveWindow(context(), liveWindow);
        }
    }

    /** Shows the frame at the current position again. */
    public void seekTimeline() {
        if (mTimeline != null) {
            mTimeline.seekTimeline(context(), mTimeline.getCurrentPosition(), 0);
        }
    }

    public boolean isPlaying() {
        return context().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK;
    }

    /** Plays from the current position to the end, or from the start once the end is reached. */
    public void playNow() {
        if (mTimeline == null) {
            return;
        }
        long position = mTimeline.getCurrentPosition();
        mTimeline.playBack(context(), position < mTimeline.getDuration() ? position : 0, mTimeline.getDuration());
    }

    public void stop() {
        context().stop();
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

/*
 * Gives every engine event its own hook with an empty body, so a subclass overrides only the hooks
 * it uses. The playback, seek and compile hooks receive the NvsTimeline they concern, the state
 * hook receives only an int, and the frame-grab hook receives a Bitmap with its timestamp.
 */
package com.veltatix.engine.observer;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsTimeline;

/**
 * Listens to the engine's playback, compile and frame-grab callbacks, through EngineCallbackManager, while
 * isActive says so. Each callback does nothing unless overridden.
 */
public abstract class EngineCallbackObserver {
    /**
     * The only abstract method, so every subclass must say whether it currently wants events.
     */
    public abstract boolean isActive();

    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
    }

    public void onPlaybackStopped(NvsTimeline timeline) {
    }

    public void onPlaybackEOF(NvsTimeline timeline) {
    }

    public void onStreamingEngineStateChanged(int state) {
    }

    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    public void onSeekingTimelinePosition(NvsTimeline timeline, long position) {
    }

    public void onCompileProgress(NvsTimeline timeline, int progress) {
    }

    public void onCompileFinished(NvsTimeline timeline) {
    }

    public void onCompileFailed(NvsTimeline timeline) {
    }

    /**
     * Unlike onCompileFinished and onCompileFailed, this hook also reports through its flag
     * whether the compile was cancelled.
     */
    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
    }

    public void onImageGrabbedArrived(Bitmap bitmap, long timestamp) {
    }
}

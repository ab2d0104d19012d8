/*
 * A process-wide singleton that, the first time get() is called, registers itself with the
 * streaming context for all six callback kinds: playback, playback 2, engine state, compile,
 * compile 2 and image grab. It then relays each callback it receives to the observers registered
 * here. For every event it takes a fresh snapshot of the observers whose isActive() is true at
 * that moment. An inactive observer is skipped for that event but stays registered for later ones.
 */
package com.veltatix.engine;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.observer.EngineCallbackObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the streaming context's playback, engine-state, compile and frame-grab callbacks and hands each to
 * every registered observer that is active.
 */
public class EngineCallbackManager implements NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2,
        NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2,
        NvsStreamingContext.ImageGrabberCallback {
    /**
     * Stays null until get() is first called, so the streaming context receives no callbacks from
     * this class before then.
     */
    private static EngineCallbackManager instance;
    /**
     * Holds each observer at most once, in registration order, which is also the order callbacks
     * reach them.
     */
    private final List<EngineCallbackObserver> observers = new ArrayList<>();

    /**
     * Private so that get() is the only way in, since every instance would install itself as the
     * context's handler for all six callback kinds.
     */
    private EngineCallbackManager() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.setPlaybackCallback(this);
        context.setPlaybackCallback2(this);
        context.setStreamingEngineCallback(this);
        context.setCompileCallback(this);
        context.setCompileCallback2(this);
        context.setImageGrabberCallback(this);
    }

    /**
     * Synchronized so that two threads making the first call cannot both build an instance and
     * each hook into the context.
     */
    public static synchronized EngineCallbackManager get() {
        if (instance == null) {
            instance = new EngineCallbackManager();
        }
        return instance;
    }

    public void registerCallbackObserver(EngineCallbackObserver observer) {
        // Null observers and observers already in the list (by equals) are dropped, so registering
        // twice does not double the callbacks.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterCallbackObserver(EngineCallbackObserver observer) {
        // Removing an observer that is not registered, or null, just leaves the list unchanged.
        observers.remove(observer);
    }

    private List<EngineCallbackObserver> active() {
        // Dispatch loops iterate over this new list, so an observer that registers or unregisters
        // during its callback does not disturb the loop in progress.
        List<EngineCallbackObserver> active = new ArrayList<>();
        for (EngineCallbackObserver observer : observers) {
            if (observer.isActive()) {
                active.add(observer);
            }
        }
        return active;
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackTimelinePosition(timeline, position);
        }
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackStopped(timeline);
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onPlaybackEOF(timeline);
        }
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {
        for (EngineCallbackObserver observer : active()) {
            observer.onStreamingEngineStateChanged(state);
        }
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileProgress(timeline, progress);
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileFinished(timeline);
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileFailed(timeline);
        }
    }

    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
        for (EngineCallbackObserver observer : active()) {
            observer.onCompileCompleted(timeline, isCanceled);
        }
    }

    @Override
    public void onImageGrabbedArrived(Bitmap bitmap, long timestamp) {
        // Every active observer receives the same Bitmap reference, so a change one observer makes
        // to it is seen by the others.
        for (EngineCallbackObserver observer : active()) {
            observer.onImageGrabbedArrived(bitmap, timestamp);
        }
    }
}

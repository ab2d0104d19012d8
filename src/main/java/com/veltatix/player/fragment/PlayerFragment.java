/*
 * Connects a timeline given by the host to the live window once the view is built, and relays the
 * engine's playback callbacks to one listener. The host must call setTimelineAndContext before
 * initData runs, because initData uses both; setPlayListener is needed for any callbacks to pass
 * on. The observer is registered in initData and removed in onDestroyView, so callbacks come only
 * between those two calls.
 */
package com.veltatix.player.fragment;

import android.view.View;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.player.R;

/**
 * Shows the host's timeline in a live window and passes its playback on to the host's listener:
 * ready once the timeline is shown, then positions, stops, the end and engine states.
 */
public class PlayerFragment extends BaseFragment {
    private MeicamTimeline mTimeline;
    private NvsStreamingContext mStreamingContext;
    private NvsLiveWindow mLiveWindow;
    private PlayEventListener mListener;
    /**
     * Reports itself active only while a listener is set and the fragment is attached to its
     * activity.
     */
    private final EngineCallbackObserver mObserver = new EngineCallbackObserver() {
        @Override
        public boolean isActive() {
            return mListener != null && isAdded();
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
            mListener.playbackTimelinePosition(timeline, position);
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            mListener.playStopped(timeline);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            mListener.playBackEOF(timeline);
        }

        @Override
        public void onStreamingEngineStateChanged(int state) {
            mListener.streamingEngineStateChanged(state);
        }
    };

    public interface PlayEventListener {
        void onPlayBackPrepare();

        void playStopped(NvsTimeline timeline);

        void playbackTimelinePosition(NvsTimeline timeline, long position);

        void streamingEngineStateChanged(int state);

        void playBackEOF(NvsTimeline timeline);
    }

    public static PlayerFragment create() {
        return new PlayerFragment();
    }

    public void setPlayListener(PlayEventListener listener) {
        mListener = listener;
    }

    /**
     * Only stored here; the live window is connected to them in initData.
     */
    public void setTimelineAndContext(MeicamTimeline timeline, NvsStreamingContext context) {
        mTimeline = timeline;
        mStreamingContext = context;
    }

    /**
     * Uses the timeline and context from setTimelineAndContext, so it needs that call first.
     */
    public void seekTimeline(long position) {
        mTimeline.seekTimeline(mStreamingContext, position, 0);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_single_clip;
    }

    @Override
    public void initView(View view) {
        mLiveWindow = view.findViewById(R.id.liveWindow);
    }

    @Override
    public void initData() {
        // Registered before the timeline is connected and the listener is told it is ready, so
        // callbacks from playback the listener starts in onPlayBackPrepare can reach the observer.
        EngineCallbackManager.get().registerCallbackObserver(mObserver);
        mTimeline.connectToLiveWindow(mStreamingContext, mLiveWindow);
        if (mListener != null) {
            mListener.onPlayBackPrepare();
        }
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData, so no callbacks reach a fragment whose view is
        // gone.
        EngineCallbackManager.get().unregisterCallbackObserver(mObserver);
        super.onDestroyView();
    }
}

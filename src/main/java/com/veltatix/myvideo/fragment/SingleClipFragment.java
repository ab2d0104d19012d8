/*
 * Shows a video timeline in an NvsLiveWindow and relays the engine's playback events to the host.
 * The host passes in the timeline and listeners through the setters. initData then gets the
 * streaming context, runs the host's onInitData hook and links the timeline to the window. An
 * observer registered in onCreate forwards state, position, end-of-stream and stop events to the
 * PlayEventListener. onDestroy stops the streaming context and unregisters that observer.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.myvideo.R;

public class SingleClipFragment extends BaseFragment {

    private MeicamTimeline mTimeline;
    private NvsLiveWindow mLiveWindow;
    private NvsStreamingContext mStreamingContext;
    /**
     * Optional hook that initData calls before linking the timeline to the live window.
     */
    private onFragmentEvent mFragmentEvent;
    /**
     * Read by the engine observer through getPlayEventListener on every event, so a listener set
     * or replaced later still gets the events that follow.
     */
    private PlayEventListener mPlayEventListener;
    private EngineCallbackObserver mCallbackObserver;

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initView(View view) {
        mLiveWindow = view.findViewById(R.id.liveWindow);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_single_clip;
    }

    /**
     * Does nothing unless the timeline, streaming context and live window are all set, so a
     * timeline set after initData needs another call to appear in the window.
     */
    public void connectTimelineWithLiveWindow() {
        if (mStreamingContext != null && mTimeline != null && mLiveWindow != null) {
            mTimeline.connectToLiveWindow(mStreamingContext, mLiveWindow);
        }
    }

    @Override
    public void initData() {
        mStreamingContext = NvsStreamingContext.getInstance();
        // The hook runs before the connect call, so a timeline set inside onInitData is already in
        // place when the connect is attempted.
        if (mFragmentEvent != null) {
            mFragmentEvent.onInitData();
        }
        connectTimelineWithLiveWindow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each callback checks for a listener first, so events before setPlayEventListener, or
        // with a null listener, are dropped.
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public void onStreamingEngineStateChanged(int state) {
                if (getPlayEventListener(SingleClipFragment.this) != null) {
                    getPlayEventListener(SingleClipFragment.this).streamingEngineStateChanged(state);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(final NvsTimeline timeline, long stamp) {
                if (getPlayEventListener(SingleClipFragment.this) != null) {
                    getPlayEventListener(SingleClipFragment.this).playbackTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onPlaybackEOF(final NvsTimeline timeline) {
                if (getPlayEventListener(SingleClipFragment.this) != null) {
                    getPlayEventListener(SingleClipFragment.this).playBackEOF(timeline);
                }
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
                if (getPlayEventListener(SingleClipFragment.this) != null) {
                    getPlayEventListener(SingleClipFragment.this).playStopped(timeline);
                }
            }

            // Counts as active only while the fragment is visible and its activity equals the one
            // AppManager reports as current.
            @Override
            public boolean isActive() {
                return isVisible() && getActivity() != null && getActivity().equals(AppManager.getInstance().currentActivity());
            }
        };
        // Registered here and unregistered in onDestroy, so each fragment instance holds exactly
        // one registration.
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
    }

    /**
     * Needs setTimeline and initData to have run first, because neither mTimeline nor
     * mStreamingContext is null-checked here.
     */
    public void playVideo(long startTime, long endTime) {
        mTimeline.playBack(mStreamingContext, startTime, endTime);
    }

    public void seekTimeline(long timelinePos, int showPoster) {
        mTimeline.seekTimeline(mStreamingContext, timelinePos, showPoster);
    }

    public void setTimeline(MeicamTimeline timeline) {
        this.mTimeline = timeline;
    }

    public void setFragmentEventListener(onFragmentEvent fragmentEvent) {
        mFragmentEvent = fragmentEvent;
    }

    public void setPlayEventListener(PlayEventListener eventListener) {
        mPlayEventListener = eventListener;
    }

    /**
     * Static accessor that the anonymous observer uses to read the current listener of the given
     * fragment.
     */
    public static PlayEventListener getPlayEventListener(SingleClipFragment fragment) {
        return fragment.mPlayEventListener;
    }

    public void setLiveWindowRatio(int textLineHeight, int toastHeight) {
        // Takes the ratio from EditorEngine's current timeline, not from mTimeline, and leaves the
        // window unchanged when there is none.
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        int ratio = timeline.getMakeRatio();
        setLiveWindowRatio(ratio, textLineHeight, toastHeight);
    }

    /**
     * Needs initView to have set mLiveWindow. The usable height is the screen height minus the
     * text line, toast and status bar heights. For example, with a width of 1080 and a usable
     * height of 1600, the 3:4 case gives 1200 > 1080, so the window is 1080 x 1440. The 16:9 case
     * gives 1080 x 607, because the cast truncates 607.5. Any ratio value not listed falls back to
     * 16:9 sizing across the full width.
     */
    private void setLiveWindowRatio(int ratio, int lineHeight, int toastHeight) {
        ViewGroup.LayoutParams params = mLiveWindow.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight() - lineHeight - toastHeight - statusBarHeight;
        if (ratio == 1) {
            // 16:9
            params.width = screenWidth;
            params.height = (int) (screenWidth * 9.0 / 16.0);
        } else if (ratio == 2) {
            // 1:1, limited by the available height
            if (screenHeight < screenWidth) {
                params.width = screenHeight;
                params.height = screenHeight;
            } else {
                params.width = screenWidth;
                params.height = screenWidth;
            }
        } else if (ratio == 4) {
            // 9:16
            params.width = (int) (screenHeight * 9.0 / 16.0);
            params.height = screenHeight;
        } else if (ratio == 16) {
            // 3:4, limited by the available width
            if (screenHeight * 3.0 / 4.0 > screenWidth) {
                params.width = screenWidth;
                params.height = (int) (screenWidth * 4.0 / 3.0);
            } else {
                params.width = (int) (screenHeight * 3.0 / 4.0);
                params.height = screenHeight;
            }
        } else if (ratio == 8) {
            // 4:3
            params.width = screenWidth;
            params.height = (int) (screenWidth * 3.0 / 4.0);
        } else {
            params.width = screenWidth;
            params.height = (int) (screenWidth * 9.0 / 16.0);
        }
        mLiveWindow.setLayoutParams(params);
        mLiveWindow.setFillMode(1);
    }

    public void stopEngine() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }

    /**
     * Stops the streaming context before removing the observer, so engine callbacks no longer
     * reach this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        stopEngine();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    public interface onFragmentEvent {
        void onInitData();
    }

    /**
     * Every method has an empty body, so subclasses override only the events they need.
     */
    public static abstract class PlayEventListener {
        public void streamingEngineStateChanged(int state) {
        }

        public void playbackTimelinePosition(NvsTimeline timeline, long timestamp) {
        }

        public void playBackEOF(NvsTimeline nvsTimeline) {
        }

        public void playStopped(NvsTimeline nvsTimeline) {
        }
    }
}

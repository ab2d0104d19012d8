/*
 * Abstract preview fragment that hosts a live window inside a container, sizes the window to the
 * timeline's aspect ratio, and turns taps on the window or on a play button into play or stop
 * calls on the shared EditorController. onCreate registers an engine callback observer that shows
 * or hides the play button and forwards playback events to an optional listener; onDestroy
 * unregisters that same observer. initView connects the timeline to the window and sizes it, then
 * calls onLiveWindowSizeChanged so subclasses can line up their overlays. The play button changes
 * visibility only when the SHOW_BUTTON argument was true.
 */
package com.dranetro.cutsame.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranetro.cutsame.R;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListener;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.engine.observer.EngineCallbackObserver;

/**
 * 带有视频预览区域的视图
 */
public abstract class BaseVideoFragment extends BaseFragment {
    /**
     * Argument key read in initData; when it is absent or false, changePlayButtonState leaves the
     * button's visibility alone.
     */
    public static final String SHOW_BUTTON = "showButton";
    //播放视频的父容器
    protected RelativeLayout mPlayerLayout;

    protected NvsLiveWindowExt mNvsLiveWindow;

    /**
     * Optional; every forwarding site checks it for null, and its clickLiveWindowByOthers and
     * clickPlayButtonByOthers results can veto the default play or stop toggle.
     */
    protected VideoFragmentListenerWithClick mVideoFragmentListener;

    private ImageView mFragmentBaseButton;
    private boolean mIsShowButton = false;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private EngineCallbackObserver mCallbackObserver;

    /**
     * Reads the resolution of the controller's timeline, sizes the live window to it, seeks, then
     * notifies the subclass; without a timeline or a resolution nothing is resized.
     */
    private void setLiveWindowRatio() {
        MeicamTimeline nvsTimeline = EditorController.getInstance().getNvsTimeline();
        if (nvsTimeline == null) {
            LogUtils.e("timeline is null!");
            return;
        }
        NvsVideoResolution videoRes = nvsTimeline.getVideoResolution();
        if (videoRes == null) {
            return;
        }
        // A width and height both of 0 means the container has not been laid out yet; posting runs
        // the same three steps after layout so the ratio uses real sizes.
        if (mPlayerLayout.getWidth() == 0 && mPlayerLayout.getHeight() == 0) {
            mPlayerLayout.post(new Runnable() {
                @Override
                public void run() {
                    setLiveWindowRatio(videoRes);
                    EditorController.getInstance().seekTimeline();
                    onLiveWindowSizeChanged();
                }
            });
            return;
        }
        setLiveWindowRatio(videoRes);
        EditorController.getInstance().seekTimeline();
        onLiveWindowSizeChanged();
    }

    /**
     * 设置LiveWindow的尺寸，注意最好按比例设置
     */
    public void setLiveWindowRatio(@NonNull NvsVideoResolution resolution) {
        ViewGroup.LayoutParams layoutParams = mNvsLiveWindow.getLayoutParams();
        int containWidth = mPlayerLayout.getWidth();
        int containHeight = mPlayerLayout.getHeight();
        float displayAspectRatio;
        // Example: a 1920x1080 video gives 1.778; a 1080x1920 container gives 0.5625; 1.778 is
        // larger, so height becomes 1080 / 1.778 = 607 while width keeps its layout value.
        displayAspectRatio = ((float) resolution.imageWidth / (float) resolution.imageHeight);
        float currentRatio = (float) containWidth / (float) containHeight;
        if (displayAspectRatio > currentRatio) {
            // 视图比较“瘦高” 需要限制高度
            layoutParams.height = (int) (containWidth / displayAspectRatio);
        } else {
            // Example: a 1080x1920 video gives 0.5625; a 1080x1000 container gives 1.08; the video
            // is narrower, so width becomes 1000 * 0.5625 = 562 and height is left unchanged.
            layoutParams.width = (int) (containHeight * displayAspectRatio);
        }
        mNvsLiveWindow.setLayoutParams(layoutParams);
    }

    public abstract void onLiveWindowSizeChanged();

    @Override
    public int bindLayout() {
        return R.layout.cut_same_base_fragment_video;
    }

    /**
     * Does nothing unless SHOW_BUTTON was true and the button has been found, so it is safe to
     * call from engine callbacks that arrive before or without a view.
     */
    public void changePlayButtonState(boolean isShow) {
        if (mIsShowButton && mFragmentBaseButton != null) {
            mFragmentBaseButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * performClick runs the button's own listener, so the listener's clickPlayButtonByOthers veto
     * still applies.
     */
    public void clickPlayButton() {
        if (mFragmentBaseButton != null) {
            mFragmentBaseButton.performClick();
        }
    }

    public void connectTimelineWithLiveWindow() {
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        EditorController.getInstance().seekTimeline();
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsShowButton = arguments.getBoolean(SHOW_BUTTON);
        }
        // The listener, not this fragment, is asked to connect the timeline here; without a
        // listener only the connection made in initView remains.
        if (mVideoFragmentListener != null) {
            mVideoFragmentListener.connectTimelineWithLiveWindow();
        }
        // The button starts hidden; engine callbacks show it once playback stops or is not
        // running.
        changePlayButtonState(false);
    }

    @Override
    public void initView(View view) {
        mPlayerLayout = view.findViewById(R.id.fragment_base_parent);
        mNvsLiveWindow = view.findViewById(R.id.fragment_base_live_window);
        mNvsLiveWindow.setBackgroundColor(0.133f, 0.133f, 0.133f);
        mFragmentBaseButton = view.findViewById(R.id.fragment_base_button);

        mNvsLiveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener returning true consumes the tap; otherwise the tap toggles between
                // playNow and stop based on the current playing state.
                if (mVideoFragmentListener != null && mVideoFragmentListener.clickLiveWindowByOthers()) {
                    return;
                }
                if (!EditorController.getInstance().isPlaying()) {
                    EditorController.getInstance().playNow();
                } else {
                    EditorController.getInstance().stop();
                }
            }
        });
        // Connects before sizing so the seek inside setLiveWindowRatio targets this window.
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        setLiveWindowRatio();
        mFragmentBaseButton = view.findViewById(R.id.fragment_base_button);
        mFragmentBaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoFragmentListener != null && mVideoFragmentListener.clickPlayButtonByOthers()) {
                    return;
                }
                if (!EditorController.getInstance().isPlaying()) {
                    EditorController.getInstance().playNow();
                } else {
                    EditorController.getInstance().stop();
                }
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any view exists; callbacks that touch the button rely on
        // changePlayButtonState's null check.
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public boolean isActive() {
                // Reports active only while this fragment is visible and its activity is the one
                // AppManager treats as current.
                Activity currentActivity = AppManager.getInstance().currentActivity();
                return isVisible() && getActivity() != null && getActivity().equals(currentActivity);
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
            }

            @Override
            public void onStreamingEngineStateChanged(int state) {
                // The play button is shown whenever the engine is not playing after a state
                // change, and hidden while it plays.
                boolean playing = EditorController.getInstance().isPlaying();
                changePlayButtonState(!playing);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.streamingEngineStateChanged(state);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playbackTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
                // Both a stop and reaching the end show the play button again before the listener
                // is told.
                changePlayButtonState(true);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playStopped(timeline);
                }
            }

            @Override
            public void onSeekingTimelinePosition(NvsTimeline timeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.onSeekingTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline timeline) {
                changePlayButtonState(true);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playBackEOF(timeline);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped each time the fragment pauses.
        EditorController.getInstance().stop();
    }

    /**
     * Set this before initData runs so the timeline connection request and click vetoes reach the
     * listener.
     */
    public void setVideoFragmentListener(VideoFragmentListenerWithClick videoFragmentListener) {
        mVideoFragmentListener = videoFragmentListener;
    }
}

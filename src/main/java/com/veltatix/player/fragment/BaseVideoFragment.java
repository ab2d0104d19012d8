/*
 * Base for fragments that preview the editor's shared timeline in a live window and toggle its
 * playback. initView connects the timeline to the window, sizes the window to the video's aspect
 * ratio, deferring that until the layout is measured, and wires taps on the window and on the play
 * button to play or stop, letting the listener claim a tap first. onCreate registers an engine
 * observer that forwards playback events to the listener and shows the play button when playback
 * stops. onDestroy unregisters that observer and onPause stops playback. Subclasses react to the
 * final window size through onLiveWindowSizeChanged.
 */
package com.veltatix.player.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.player.R;

public abstract class BaseVideoFragment extends BaseFragment {

    /**
     * Argument key; when it is false or absent, changePlayButtonState never changes the button's
     * visibility.
     */
    public static final String SHOW_BUTTON="showButton";

    protected RelativeLayout mPlayerLayout;
    protected NvsLiveWindowExt mNvsLiveWindow;
    private ImageView mFragmentBaseButton;
    private EngineCallbackObserver mCallbackObserver;
    protected VideoFragmentListenerWithClick mVideoFragmentListener;
    /**
     * Copied from the arguments in initData; it gates every call to changePlayButtonState.
     */
    private boolean mIsShowButton = false;

    /**
     * Returns early when there is no timeline or no resolution, and then neither seekTimeline nor
     * onLiveWindowSizeChanged runs.
     */
    private void setLiveWindowRatio() {
        MeicamTimeline timeline = EditorController.getInstance().getNvsTimeline();
        if (timeline == null) {
            LogUtils.e("timeline is null!");
            return;
        }
        final NvsVideoResolution videoRes = timeline.getVideoResolution();
        if (videoRes == null) return;

        //布局尚未测量时，等布局完成后再设置比例；
        if (mPlayerLayout.getWidth() == 0 && mPlayerLayout.getHeight() == 0) {
            mPlayerLayout.post(new Runnable() {
                @Override
                public void run() {
                    setLiveWindowRatio(videoRes);
                    // In both branches the seek and the subclass notification come after the
                    // resize, so subclasses see the final window size.
                    EditorController.getInstance().seekTimeline();
                    onLiveWindowSizeChanged();
                }
            });
        } else {
            setLiveWindowRatio(videoRes);
            EditorController.getInstance().seekTimeline();
            onLiveWindowSizeChanged();
        }
    }

    /**
     * 根据视频分辨率设置窗口的布局显示比例；
     *
     * @param videoRes 视频分辨率。
     */
    public void setLiveWindowRatio(@NonNull NvsVideoResolution videoRes) {
        // Fits the video inside the parent by comparing aspect ratios and shrinking one side of
        // the window.
        ViewGroup.LayoutParams lp = mNvsLiveWindow.getLayoutParams();

        int layoutW = mPlayerLayout.getWidth();
        int layoutH = mPlayerLayout.getHeight();

        float windowRatio = 1.0F * layoutW / layoutH;
        float showRatio = 1.0F * videoRes.imageWidth / videoRes.imageHeight;
        // Example: parent 1080x1920 (0.5625) with video 1920x1080 (about 1.78) is wider, so height
        // becomes 1080/1.78, about 607; a 720x1280 video equals 0.5625, so width becomes
        // 1920*0.5625 = 1080. The side not assigned keeps its current layout value.
        if (showRatio > windowRatio) {
            lp.height = (int) (layoutW / showRatio);
        } else {
            lp.width = (int) (layoutH * showRatio);
        }
        mNvsLiveWindow.setLayoutParams(lp);
    }

    @Override
    public int bindLayout() {
        return R.layout.player_base_fragment_video;
    }

    /**
     * 更改播放按钮的显示状态；
     *
     * @param isVisible 按钮是否可见；
     */
    public void changePlayButtonState(boolean isVisible) {
        // Without the showButton argument this is a no-op, and the button keeps the visibility the
        // layout gives it.
        if (!mIsShowButton) {
            return;
        }
        int visible = View.GONE;
        if (isVisible) {
            visible = View.VISIBLE;
        }
        if (mFragmentBaseButton != null) {
            mFragmentBaseButton.setVisibility(visible);
        }
    }

    /**
     * 模拟点击播放按钮；
     */
    public void clickPlayButton() {
        // performClick runs the button's own listener, so the listener's chance to intercept still
        // applies.
        if (mFragmentBaseButton != null) {
            mFragmentBaseButton.performClick();
        }
    }

    /**
     * 连接Timeline与LiveWindow；
     */
    public void connectTimelineWithLiveWindow() {
        EditorController.getInstance().connectTimelineWithLiveWindow(mNvsLiveWindow);
        EditorController.getInstance().seekTimeline();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            mIsShowButton = bundle.getBoolean(SHOW_BUTTON);
        }
        // Connection is delegated here only if a listener was set before initData runs.
        if (mVideoFragmentListener != null) {
            mVideoFragmentListener.connectTimelineWithLiveWindow();
        }
        // Starts hidden; it reappears when playback stops, reaches EOF, or the engine state
        // changes while nothing is playing.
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
            public void onClick(View v) {
                // A listener that returns true consumes the tap, and playback is not toggled.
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
        // The window is connected before setLiveWindowRatio, whose seek runs after the resize.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public boolean isActive() {
                // True only while this fragment is visible and its host is the activity AppManager
                // holds as current; a hidden fragment or a background activity gives false.
                Activity activity = AppManager.getInstance().currentActivity();
                return isVisible() && getActivity() != null && getActivity().equals(activity);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {
                changePlayButtonState(true);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playStopped(timeline);
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                changePlayButtonState(true);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playBackEOF(nvsTimeline);
                }
            }

            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.playbackTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onSeekingTimelinePosition(NvsTimeline timeline, long stamp) {
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.onSeekingTimelinePosition(timeline, stamp);
                }
            }

            @Override
            public void onStreamingEngineStateChanged(int state) {
                // Button visibility follows the engine's playing flag: shown when not playing,
                // hidden while playing.
                boolean isPlaying = EditorController.getInstance().isPlaying();
                changePlayButtonState(!isPlaying);
                if (mVideoFragmentListener != null) {
                    mVideoFragmentListener.streamingEngineStateChanged(state);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the observer stays registered for the
        // whole fragment lifetime, not only while it is visible.
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment pauses, so on return the player is stopped until
        // the user taps again.
        EditorController.getInstance().stop();
    }

    /**
     * 预览窗口的大小发生改变；
     */
    public abstract void onLiveWindowSizeChanged();

    /**
     * 设置播放状态变化的监听器；
     *
     * @param videoFragmentListener 监听器；
     */
    public void setVideoFragmentListener(VideoFragmentListenerWithClick videoFragmentListener) {
        // While this is null, taps and engine events are handled by the fragment alone, with no
        // interception or forwarding.
        mVideoFragmentListener = videoFragmentListener;
    }

}

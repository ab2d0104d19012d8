/*
 * Lets the user slide a window of fixed length (mVideoLimit, in microseconds) along one video and
 * returns the window's start time to the caller. initData builds a one-track timeline and a
 * TailorClip from the intent's path. initView relies on mTimeline and mTailorClip being set by
 * then, and attaches a PlayerFragment and a TailorView thumbnail strip. Scrolling the strip turns
 * the pixel offset into a time, stores it in mNowStartTime and seeks there. The player callbacks
 * loop playback over the window and move the strip along with the playhead. Confirm returns
 * mNowStartTime under INTENT_TRAM with RESULT_OK.
 */
package com.veltatix.myvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.myvideo.R;
import com.veltatix.player.fragment.PlayerFragment;
import com.veltatix.player.view.MultiThumbnailSequenceView2;
import com.veltatix.player.view.TailorView;
import com.veltatix.player.view.bean.TailorClip;

public class ClipReplaceActivity extends BaseActivity implements PlayerFragment.PlayEventListener {
    public static final String INTENT_TRAM = "intentTrim";
    public static final String VIDEO_PATH = "videoPath";
    public static final String VIDEO_LIMIT = "videoLimit";
    private EditorController mEditorController;
    private MeicamTimeline mTimeline;
    private TailorView mTailorView;
    private TailorClip mTailorClip;
    private LinearLayout mActivityTailorFragmentContainer;
    private PlayerFragment mPlayerFragment;
    /**
     * Read from the VIDEO_LIMIT extra; Bundle.getLong gives 0 when the extra is absent.
     */
    private long mVideoLimit;
    private String mVideoPath;

    /**
     * 当前是播放还是暂停
     */
    private int mState = -1;
    /**
     * Start of the chosen window on the timeline. It is written only by onScrollChanged and read
     * by the confirm button, playBackEOF and the strip's seek.
     */
    private long mNowStartTime = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_clip_replace;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mEditorController = EditorController.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVideoPath = bundle.getString(VIDEO_PATH);
            mVideoLimit = bundle.getLong(VIDEO_LIMIT);
        }
        mTimeline = new MeicamTimeline.TimelineBuilder(mEditorController.getStreamingContext(), 0).
                setVideoResolution(EditorEngine.getVideoEditResolution(mVideoPath)).build();
        //不引擎，仅仅用于添加片段
        mEditorController.setMeicamTimeNoEngine(mTimeline);
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        NvsAVFileInfo avFileInfo = nvsStreamingContext.getAVFileInfo(mVideoPath);
        // Stays -1 when getAVFileInfo returns null, and that value is passed unchanged to both
        // TailorClip and addVideoClip.
        long duration = -1;
        if (avFileInfo != null) {
            duration = avFileInfo.getDuration();
        }
        //初始裁剪窗口代表了视频源裁剪之前的素材长度
        mTailorClip = new TailorClip(mVideoPath, mVideoLimit, 0, duration);
        // The whole source file is added as the only clip at position 0, so timeline time equals
        // source time.
        mTimeline.appendVideoTrack().addVideoClip(mVideoPath, 0, 0, duration);
    }

    @Override
    public void initView() {
        mActivityTailorFragmentContainer = (LinearLayout) findViewById(R.id.activity_tailor_fragment_container);
        //播放窗口
        addVideoFragment();

        ImageView finish = (ImageView) findViewById(R.id.activity_tailor_back);
        //取消
        finish.setOnClickListener(view -> onBackPressed());

        //确定
        Button sure = (Button) findViewById(R.id.activity_tailor_sure);
        //点击确定
        sure.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra(INTENT_TRAM, mNowStartTime);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        final Drawable drawable = CommonUtils.getRadiusDrawable(-1, -1, getResources().getDimensionPixelOffset(R.dimen.dp_px_150), getResources().getColor(R.color.activity_tailor_button_background));
        sure.setBackground(drawable);
        mTailorView = (TailorView) findViewById(R.id.activity_tailor_view);
        mTailorView.setOnScrollListener(new MultiThumbnailSequenceView2.OnScrollListener() {
            @Override
            public void onScrollChanged(int offsetX, int dx) {
                long playStartNowTime = mEditorController.lengthToDuration(offsetX, mTailorView.getPixelPerMicrosecond());
                // The same converted time becomes both the stored start and the seek target, so
                // what the preview shows matches what confirm will return.
                mNowStartTime = playStartNowTime;
                mEditorController.seekTimeline(playStartNowTime, 0);
            }

            @Override
            public void onScrollStopped() {
                // Once dragging ends, playback restarts with an argument one window length past
                // the current position.
                mEditorController.playNow(mEditorController.nowTime() + mVideoLimit);
            }

            @Override
            public void onSeekingTimeline() {
                // Playback is stopped while the user drags, so it does not fight the scroll-driven
                // seeks.
                mEditorController.stop();
            }
        });
        //初始化视频帧
        mTailorView.setTailorClip(mTailorClip);

        TextView textLimit = (TextView) findViewById(R.id.activity_tailor_text_limit);
        // Integer division: a limit of 15,500,000 shows "15S".
        textLimit.setText(mVideoLimit / 1000000 + "S");
    }

    /**
     * 添加视频播放框
     */
    private void addVideoFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        mPlayerFragment = PlayerFragment.create();
        mPlayerFragment.setPlayListener(this);
        mPlayerFragment.setTimelineAndContext(mTimeline, mEditorController.getStreamingContext());
        supportFragmentManager.beginTransaction().add(R.id.activity_tailor_fragment_container, mPlayerFragment).commitAllowingStateLoss();
        supportFragmentManager.beginTransaction().show(mPlayerFragment);

        //定位到0点
        mActivityTailorFragmentContainer.post(() -> mPlayerFragment.seekTimeline(0));
    }

    @Override
    public void onPlayBackPrepare() {

    }

    @Override
    public void playStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void playbackTimelinePosition(NvsTimeline nvsTimeline, long timelinePos) {
        mState = 0;
        // Keeps the strip under the playhead; mNowStartTime is passed along with the current
        // position.
        mTailorView.seekToPosition(timelinePos, 0, mNowStartTime);
    }

    @Override
    public void streamingEngineStateChanged(int state) {
        // The state argument is ignored and isPlaying() decides instead: 0 is sent to the strip
        // while playing and 1 otherwise.
        if (mEditorController.isPlaying()) {
            mState = 0;
            mTailorView.setState(0);
        } else {
            mTailorView.setState(1);
        }
    }

    @Override
    public void playBackEOF(NvsTimeline nvsTimeline) {
        // Replays only the window. For a start of 2,000,000 and a limit of 5,000,000, playback
        // runs from 2,000,000 to 7,000,000 again.
        mEditorController.playNow(mNowStartTime, mVideoLimit + mNowStartTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the timeline that initData registered with the shared EditorController.
        mEditorController.removeTimeline();
    }
}

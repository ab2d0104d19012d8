/*
 * Lets the user pick a track from two MusicFragment pages, preview it through the shared
 * AudioPlayer singleton, and trim it with a CutMusicView before returning it. Both pages report
 * through mListener, which stores the track and the play flag and calls dealMusicPlay. That call
 * shows the bottom bar, resets the trim range to the whole track and starts playback. Moving a
 * trim handle updates the time label, and releasing it updates the track's trim points. Returning
 * takes two steps: releaseAudioPlayer sets isBackState and stops the player, and onMusicStop sets
 * the result and finishes only while that flag is true.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.base.adapter.CommonFragmentAdapter;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.base.utils.FormatUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.MusicInfo;
import com.veltatix.myvideo.fragment.MusicFragment;
import com.veltatix.myvideo.util.AudioPlayer;
import com.veltatix.myvideo.view.CutMusicView;
import com.veltatix.third.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 已丢弃
 */
@Deprecated
public class SelectMusicActivity extends BaseActivity {

    /**
     * 音频裁剪View
     */
    private CutMusicView mCutMusicView;
    //音频播放状态变量
    private boolean isPlaying;
    //返回状态
    private boolean isBackState;
    //当前所选音频信息类
    private MusicInfo mMusicInfo;
    //已选音乐所在ViewGroup
    private RelativeLayout mRlSelectedMusic;
    //已选音乐名称
    private TextView mTvSelectedMusicName;
    //已选音频作者
    private TextView mTvAuthor;
    //音频裁剪时间
    private TextView mTvMusicTime;
    /**
     * Holds two pages, index 0 created with false and index 1 with true, handed to the ViewPager
     * adapter in that order.
     */
    private List<Fragment> mFragmentList;
    //使用该音频按钮控件
    private Button mBtUseMusic;
    //返回图标
    private ImageView mIvBack;


    /**
     * Shared by both pages, so a selection on either one replaces mMusicInfo; notifyChange is not
     * used here.
     */
    private final MusicFragment.EventListener mListener = new MusicFragment.EventListener() {
        @Override
        public void onMusicSelected(MusicInfo music, boolean notifyChange) {
            //处理音频选中状态
            mMusicInfo = music;
            isPlaying = true;
            dealMusicPlay();
        }

        @Override
        public void onMusicUnselected(boolean notifyChange) {
            //处理音频未选中状态
            isPlaying = false;
            // Unselecting keeps mMusicInfo, so dealMusicPlay passes its null check, hides the bar
            // and stops playback; onResume and onStop also read the cleared flag.
            dealMusicPlay();

        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_select_music;
    }

    /**
     * 处理音频播放
     */
    public void dealMusicPlay() {
        // Nothing happens until a track has been selected at least once.
        if (mMusicInfo == null) {
            return;
        }
        if (isPlaying) {
            if (mRlSelectedMusic.getVisibility() != View.VISIBLE) {
                mRlSelectedMusic.setVisibility(View.VISIBLE);
            }
            mTvSelectedMusicName.setText(mMusicInfo.getTitle());
            mTvAuthor.setText(mMusicInfo.getArtist());
            mCutMusicView.setMinDuration(1000000);//1s
            mCutMusicView.setCanTouchCenterMove(false);
            // Times are in microseconds, matching the one-second minimum; each selection resets
            // the range to the full track, so a 30 s track gets in 0 and out 30000000.
            mCutMusicView.setMaxDuration(mMusicInfo.getDuration());
            mCutMusicView.setInPoint(0);
            mCutMusicView.setOutPoint(mMusicInfo.getDuration());
            // Deferred by 100 ms, then the usable cut width is the view's width minus its start
            // and end padding.
            mCutMusicView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCutMusicView.setCutLayoutWidth(mCutMusicView.getWidth() - mCutMusicView.getPaddingEnd() - mCutMusicView.getPaddingStart());
                    mCutMusicView.reLayout();
                }
            }, 100);
            mMusicInfo.setTrimIn(0);
            mMusicInfo.setTrimOut(mMusicInfo.getDuration());
            AudioPlayer.getInstance().setCurrentMusic(mMusicInfo, true);
            AudioPlayer instance = AudioPlayer.getInstance();
            instance.startPlay();
        } else {
            if (mRlSelectedMusic.getVisibility() == View.VISIBLE) {
                mRlSelectedMusic.setVisibility(View.GONE);
            }
            // Hides the bar only if it is shown, then stops playback.
            AudioPlayer.getInstance().stopPlay();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(MusicFragment.create(false, mListener));
        //创建私有音频播放fragment
        mFragmentList.add(MusicFragment.create(true, mListener));
    }

    @Override
    public void initView() {
        //title 栏
        SlidingTabLayout slidingTabLayout = findViewById(R.id.tab_layout);
        ViewPager selectMusicViewPager = findViewById(R.id.select_music_viewpager);

        //底部播放控制条
        mRlSelectedMusic = findViewById(R.id.rl_selected_music_parent);
        mTvSelectedMusicName = findViewById(R.id.tv_music_name);
        mTvAuthor = findViewById(R.id.tv_music_author);
        mTvMusicTime = findViewById(R.id.tv_music_time);
        mCutMusicView = findViewById(R.id.select_music_cut_view);
        mBtUseMusic = findViewById(R.id.bt_use_music);
        mIvBack = findViewById(R.id.iv_back);

        selectMusicViewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        slidingTabLayout.setViewPager(selectMusicViewPager,
                Arrays.asList(getResources().getStringArray(R.array.music_fragment_title)));
        initListener();
    }

    private void initListener() {
        mBtUseMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseAudioPlayer();
            }
        });

        mCutMusicView.setOnSeekBarChangedListener(new CutMusicView.OnSeekBarChanged() {
            @Override
            public void onLeftValueChange(long newValue) {
                if (mMusicInfo != null) {
                    String content = FormatUtils.microsecond2Time(newValue) + "/" + FormatUtils.microsecond2Time(mMusicInfo.getTrimOut());
                    mTvMusicTime.setText(content);
                }
            }

            @Override
            public void onRightValueChange(long newValue) {
                if (mMusicInfo != null) {
                    String content = FormatUtils.microsecond2Time(mMusicInfo.getTrimIn()) + "/" + FormatUtils.microsecond2Time(newValue);
                    mTvMusicTime.setText(content);
                }
            }

            @Override
            public void onCenterTouched(long newLeftValue, long newRightValue) {

            }


            @Override
            public void onUpTouched(boolean isCenterTouched, long leftProgress, long rightProgress) {
                // On release both trim points are saved. Only a drag of the center area also moves
                // the indicator to the new start and, if playing, seeks there.
                if (mMusicInfo != null) {
                    mMusicInfo.setTrimIn(leftProgress);
                    mMusicInfo.setTrimOut(rightProgress);
                    if (isCenterTouched) {
                        if (isPlaying) {
                            AudioPlayer.getInstance().seekPosition(leftProgress);
                        }
                        mCutMusicView.setIndicator(leftProgress);
                    }
                }
            }
        });

        //音频播放状态回调
        AudioPlayer.getInstance().setPlayListener(new AudioPlayer.OnPlayListener() {
            @Override
            public void onGetCurrentPos(long curPos) {
                // The indicator moves even with no track; the label reads position / trimOut.
                mCutMusicView.setIndicator(curPos);
                if (mMusicInfo != null) {
                    String content = String.format("%s/%s", FormatUtils.microsecond2Time(curPos), FormatUtils.microsecond2Time(mMusicInfo.getTrimOut()));
                    mTvMusicTime.setText(content);
                }
            }

            @Override
            public void onMusicPlay() {

            }

            @Override
            public void onMusicStop() {
                // Acts only after releaseAudioPlayer has set isBackState, and any other stop
                // report leaves the activity open. The extra is added only when a track is held,
                // so a back press returns RESULT_OK without a track.
                if (isBackState) {
                    Intent intent = new Intent();
                    if (mMusicInfo != null) {
                        //所选音频信息存储
                        intent.putExtra("bundle.data", mMusicInfo);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //返回键监听
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 释放音频播放器
     */
    private void releaseAudioPlayer() {
        // The flag is set before stopPlay so that, if stopping reports onMusicStop, it is handled
        // as a return; the player is then destroyed.
        isBackState = true;
        AudioPlayer.getInstance().stopPlay();
        AudioPlayer.getInstance().destroyPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
        //重置所选音频信息
        mMusicInfo = null;
        releaseAudioPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton would otherwise keep this listener and call into this activity's views
        // after destruction.
        AudioPlayer.getInstance().setPlayListener(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen cancels a pending return; playback restarts only for a held
        // track whose flag is still set.
        isBackState = false;
        if (mMusicInfo != null && isPlaying) {
            AudioPlayer.getInstance().startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isPlaying is left as it is, so onResume can restart the same track.
        if (mMusicInfo != null && isPlaying) {
            AudioPlayer.getInstance().stopPlay();
        }
    }
}

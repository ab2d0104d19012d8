/*
 * Shows a two-thumb seek bar for setting the fade-in and fade-out lengths of an audio piece, and
 * reports changes to a VolumeFragment.EventListener. create stores the maximum, fade-in and
 * fade-out values in the arguments, and initView reads them back, dividing each by 1000 before
 * handing it to the bar. When either thumb stops, its offset is multiplied by 1,000,000 and
 * stored, and both current values are sent together to the listener. The listener is held only in
 * a field, not in the arguments, so every callback checks it for null.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.View;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.view.HorizontalSeekBar;
import com.veltatix.myvideo.R;

/**
 * 音乐片段淡入淡出
 */
public class AudioFadeFragment extends BaseFragment {
    private static final String BUNDLE_FADE_IN = "fadeIn";
    private static final String BUNDLE_FADE_Out = "fadeOut";
    private static final String BUNDLE_MAX_DURATION = "maxDuration";
    private HorizontalSeekBar mSeekBar;
    private VolumeFragment.EventListener mEventListener;
    /**
     * Last known fade values in the same units as the arguments; each callback sends both, so the
     * listener always receives the full pair.
     */
    private long mFadeInProgress;
    private long mFadeOutProgress;

    public static AudioFadeFragment create(long maxDuration, long fadeInDuration, long fadeOutDuration, VolumeFragment.EventListener listener) {
        AudioFadeFragment fragment = new AudioFadeFragment();
        fragment.setEventListener(listener);
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_FADE_IN, fadeInDuration);
        bundle.putLong(BUNDLE_FADE_Out, fadeOutDuration);
        bundle.putLong(BUNDLE_MAX_DURATION, maxDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initListener() {
        mSeekBar.setOnRangeListener(new HorizontalSeekBar.onRangeListener() {
            @Override
            public void onLeftScrollEnd(float offset) {
                // Example: an offset of 1.5 is stored as 1,500,000.
                mFadeInProgress = (long) (offset * 1000000);
                if (mEventListener != null) {
                    mEventListener.onAudioFadeChange(mFadeInProgress, mFadeOutProgress);
                }
            }

            @Override
            public void onRange(float leftPercent, float rightPercent) {

            }

            @Override
            public void onRightScrollEnd(float offset) {
                mFadeOutProgress = (long) (offset * 1000000);
                if (mEventListener != null) {
                    mEventListener.onAudioFadeChange(mFadeInProgress, mFadeOutProgress);
                }
            }
        });
    }

    public void setEventListener(VolumeFragment.EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_audio_fade;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        mSeekBar = view.findViewById(R.id.seek_bar);
        mSeekBar.setTransformText(1000, 1);
        Bundle bundle = getArguments();
        if(bundle != null){
                // Example: a maxDuration of 30,000,000 gives a bar maximum of 30,000, and the cast
                // drops any fraction.
                int maxSize = (int) (bundle.getLong(BUNDLE_MAX_DURATION) / 1000f);
                setSeekBarMax(maxSize);
            setProgress(bundle.getLong(BUNDLE_FADE_IN), bundle.getLong(BUNDLE_FADE_Out));
        }
        initListener();
    }

    @Override
    public void onLazyLoad() {

    }

    public void setSeekBarMax(int maxSize) {

        mSeekBar.setMaxProgress(maxSize);
    }

    /**
     * Keeps the raw values for later callbacks and shows them on the bar divided by 1000, so
     * 2,000,000 shows as 2000; mSeekBar must already be bound by initView.
     */
    public void setProgress(long fadeIn, long fadeOut) {
        this.mFadeInProgress = fadeIn;
        this.mFadeOutProgress = fadeOut;
        mSeekBar.setLeftProgress((int) (fadeIn / 1000f), false);
        mSeekBar.setRightProgress((int) (fadeOut / 1000f));
    }
}

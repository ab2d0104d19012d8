/*
 * Shows a volume slider seeded from the volume in the fragment's arguments, with 100 when none is
 * set. Each user move is reported to the listener as a factor: the slider value divided by 100.
 * The listener is held only in a field set by create, so a recreated fragment reports nothing. The
 * fade callback belongs to the listener but is not called from this class.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.myvideo.R;

/**
 * A clip's volume: a slider from 0 to 200 (100 is the clip's own loudness). Its listener also
 * hears the fade amounts of the AudioFadeFragment shown beside it.
 */
public class VolumeFragment extends BaseFragment {
    private static final String BUNDLE_VOLUME = "volume";
    private EventListener mEventListener;

    public interface EventListener {
        /**
         * volume: 1 for the clip's own loudness, 0 to 2.
         */
        void onVolumeChange(float volume);

        /**
         * The fade in and fade out, in microseconds.
         */
        void onAudioFadeChange(long fadeIn, long fadeOut);
    }

    /**
     * The volume is on the slider's scale, e.g. 150 for one and a half times.
     */
    public static VolumeFragment create(int volume, EventListener listener) {
        VolumeFragment fragment = new VolumeFragment();
        fragment.mEventListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_VOLUME, volume);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_volume;
    }

    @Override
    public void initView(View view) {
        SeekBar seekBar = view.findViewById(R.id.sb_volume);
        TextView value = view.findViewById(R.id.tv_volume);
        Bundle bundle = getArguments();
        // Missing arguments or a missing key fall back to 100, the unchanged volume.
        int volume = bundle == null ? 100 : bundle.getInt(BUNDLE_VOLUME, 100);
        // Set before the listener is attached, so this initial value is not reported.
        seekBar.setProgress(volume);
        value.setText(String.valueOf(volume));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including changes made in code.
                value.setText(String.valueOf(progress));
                if (fromUser && mEventListener != null) {
                    // Only user moves are reported: progress 150 becomes 1.5, and 0 becomes 0.
                    mEventListener.onVolumeChange(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
    }
}

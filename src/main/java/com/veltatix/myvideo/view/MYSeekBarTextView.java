/*
 * A seek bar with a second setOnSeekBarChangeListener overload that wraps its own listener in the
 * platform one. Progress changes and drag starts pass through unchanged. On stop it gives the
 * final progress both as a number and as its decimal text.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose listener hears, when a drag ends, the value it ended on and its text.
 */
public class MYSeekBarTextView extends SeekBar {

    public interface OnSeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(int progress, String progressStr);
    }

    public MYSeekBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarListener listener) {
        // Installs the platform listener, replacing any listener set before by either overload;
        // the given listener must not be null, because every callback calls it directly.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The text is just the decimal progress: 42 gives "42".
                listener.onStopTrackingTouch(seekBar.getProgress(), String.valueOf(seekBar.getProgress()));
            }
        });
    }
}

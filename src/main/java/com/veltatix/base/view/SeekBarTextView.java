/*
 * Stacks a centred text above a SeekBar and keeps the text equal to the bar's progress through its
 * own SeekBar listener, which then forwards each callback to the outer listener when one is set.
 * The stop callback passes only the final progress instead of the SeekBar. setInitData sets max
 * before progress, so the progress is clamped to the new range, and then writes the text.
 */
package com.veltatix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvilio.ai.R;

/**
 * A seek bar with its value shown above it; the listener hears the changes and, when a drag ends,
 * the value it ended on.
 */
public class SeekBarTextView extends LinearLayout {
    private final TextView mProgressText;
    private final SeekBar mSeekBar;
    private OnSeekBarListener mListener;

    public interface OnSeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(int progress);
    }

    public SeekBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        mProgressText.setTextColor(ContextCompat.getColor(context, R.color.white));
        mSeekBar = new SeekBar(context);
        addView(mProgressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Installed once and never replaced; setListener swaps only the outer listener, so the
        // text keeps updating even with none set.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text is written before forwarding, so the outer listener sees the new value
                // already shown.
                setProgressTextVisible(progress);
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    public void setListener(OnSeekBarListener listener) {
        mListener = listener;
    }

    public void setInitData(int max, int progress) {
        mSeekBar.setMax(max);
        mSeekBar.setProgress(progress);
        // Reads the progress back from the bar, so an out-of-range value shows clamped: max 50
        // with progress 80 shows 50.
        setProgressTextVisible(mSeekBar.getProgress());
    }

    /** The space between the value and the bar. */
    public void setProgressTextMargin(int margin) {
        // The cast holds because the constructor added the text with this layout's LayoutParams;
        // setting them again requests a new layout.
        LayoutParams params = (LayoutParams) mProgressText.getLayoutParams();
        params.bottomMargin = margin;
        mProgressText.setLayoutParams(params);
    }

    /** Shows the value. */
    public void setProgressTextVisible(int progress) {
        mProgressText.setText(String.valueOf(progress));
    }
}

/*
 * Builds its row in code: a 32 dp play button, a time text, a seek bar taking the remaining width
 * and a second time text, in that order. The seek bar's listener is handed straight to the
 * SeekBar, while button taps go through a field that may be null. The setters only pass values to
 * the child views, so the caller formats both times and chooses progress and max.
 */
package com.veltatix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvilio.ai.R;

/**
 * A play bar: the play (or pause) button, the position's time, the seek bar and a second time;
 * the listeners hear the bar's changes and the button's taps.
 */
public class PlayControlView extends LinearLayout {
    private final ImageView mPlayButton;
    private final TextView mStartText;
    private final TextView mCurrentText;
    private final SeekBar mSeekBar;
    private OnPlayClickListener mOnPlayClickListener;

    /**
     * The seek bar's own listener.
     */
    public interface OnSeekBarListener extends SeekBar.OnSeekBarChangeListener {
    }

    public interface OnPlayClickListener {
        void onPlayClick();
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32 dp in pixels, truncated, used for both sides of the button.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(R.drawable.ic_play);
        // The lambda reads the field at tap time, so a listener set later still gets taps and none
        // needs to be set first.
        mPlayButton.setOnClickListener(v -> {
            if (mOnPlayClickListener != null) {
                mOnPlayClickListener.onPlayClick();
            }
        });
        mStartText = timeText(context);
        mCurrentText = timeText(context);
        mSeekBar = new SeekBar(context);
        addView(mPlayButton, new LayoutParams(size, size));
        addView(mStartText);
        // Width 0 with weight 1 lets the bar take whatever the button and the wrap-content texts
        // leave.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mCurrentText);
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.white));
        return text;
    }

    /**
     * Replaces any earlier listener on the SeekBar; progress set from code also reaches it, with
     * fromUser false.
     */
    public void setListener(OnSeekBarListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    /**
     * The button shows pause while playing, play otherwise.
     */
    public void changPlayState(boolean isPlaying) {
        mPlayButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        // SeekBar clamps progress to 0..max, so set the max first when both change.
        mSeekBar.setProgress(progress);
    }

    public void setStartText(String text) {
        mStartText.setText(text);
    }

    public void setCurrentText(String text) {
        mCurrentText.setText(text);
    }
}

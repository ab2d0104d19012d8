/*
 * Builds its row in code, with no layout file: a white title, then a slider taking the remaining
 * width. Callers set the title and move or read the slider as a whole number.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A titled volume slider, 0 to 100.
 */
public class VideoProgressView extends LinearLayout {
    private final TextView mTitle;
    private final SeekBar mSeekBar;

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFFFFFFFF);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the slider take whatever width the title leaves.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setProgressbarTitle(String title) {
        mTitle.setText(title);
    }

    public void updateCurrentProgress(int progress) {
        // SeekBar holds values outside its range at 0 or 100.
        mSeekBar.setProgress(progress);
    }

    public int getCurrentProgress() {
        return mSeekBar.getProgress();
    }
}

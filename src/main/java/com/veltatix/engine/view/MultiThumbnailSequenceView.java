package com.veltatix.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A sideways-scrolling strip of a track's clips: blank start and end paddings (so both ends of the
 * track can reach the centre line) around a content area as long as the track at the set scale,
 * in pixels per microsecond. Subclasses fill the content area and tell the strip its length.
 */
public class MultiThumbnailSequenceView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private final View mStartSpace;
    private final View mEndSpace;
    protected final FrameLayout mContent;
    private double mPixelPerMicrosecond;
    private int mFillMode;

    public MultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mRow = new LinearLayout(context);
        mStartSpace = new View(context);
        mEndSpace = new View(context);
        mContent = new FrameLayout(context);
        mRow.addView(mStartSpace, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        mRow.addView(mContent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        mRow.addView(mEndSpace, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setStartPadding(int padding) {
        setWidth(mStartSpace, padding);
    }

    public void setEndPadding(int padding) {
        setWidth(mEndSpace, padding);
    }

    public int getStartPadding() {
        return mStartSpace.getLayoutParams().width;
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
    }

    public double getPixelPerMicrosecond() {
        return mPixelPerMicrosecond;
    }

    /**
     * 0 stretches a clip's frames over their cells, 1 crops them to fill.
     */
    public void setThumbnailImageFillMode(int fillMode) {
        mFillMode = fillMode;
    }

    public int getThumbnailImageFillMode() {
        return mFillMode;
    }

    /**
     * The content area's length in pixels: the track's duration at the current scale.
     */
    protected void setContentWidth(int width) {
        setWidth(mContent, width);
    }

    private void setWidth(View view, int width) {
        view.getLayoutParams().width = width;
        view.setMinimumWidth(width);
        view.requestLayout();
        int total = 0;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            total += mRow.getChildAt(i).getLayoutParams().width;
        }
        mRow.setMinimumWidth(total);
    }
}

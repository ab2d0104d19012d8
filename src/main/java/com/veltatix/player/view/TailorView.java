package com.veltatix.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.player.view.bean.TailorClip;

/**
 * Chooses a window of the clip's limit from its video: the strip of the video scrolls under a fixed
 * frame as wide as the view less a margin each side, so a scroll of x pixels starts the window
 * x / pixelPerMicrosecond into the video. While playing, a line shows the position in the window.
 */
public class TailorView extends MultiThumbnailSequenceView2 {
    private final Paint mFramePaint = new Paint();
    private final Paint mPlayheadPaint = new Paint();
    private final View mStrip;
    private final int mMargin;
    private TailorClip mClip;
    private double mPixelPerMicrosecond;
    private float mPlayheadX = -1;
    private int mState = 1;

    public TailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = Math.round(24 * getResources().getDisplayMetrics().density);
        mFramePaint.setColor(0xFFD4FF00);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(6);
        mPlayheadPaint.setColor(Color.WHITE);
        mPlayheadPaint.setStrokeWidth(4);
        mStrip = new View(context);
        mStrip.setBackgroundColor(0xFF3A3A3A);
        addView(mStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTailorClip(TailorClip clip) {
        mClip = clip;
        post(this::layoutStrip);
    }

    public double getPixelPerMicrosecond() {
        return mPixelPerMicrosecond;
    }

    /** 0 while playing (the position line shows), anything else when stopped. */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    /** Puts the position line at the position, counted from the window's start. */
    public void seekToPosition(long position, int offset, long windowStart) {
        mPlayheadX = (float) (mMargin + offset + (position - windowStart) * mPixelPerMicrosecond);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::layoutStrip);
    }

    private void layoutStrip() {
        if (mClip == null || mClip.getLimit() <= 0 || getWidth() <= 2 * mMargin) {
            return;
        }
        mPixelPerMicrosecond = (getWidth() - 2.0 * mMargin) / mClip.getLimit();
        long length = Math.max(mClip.getTrimOut() - mClip.getTrimIn(), mClip.getLimit());
        // The scroll view measures its child without a width limit, so the strip's width is its minimum.
        mStrip.setMinimumWidth((int) Math.round(length * mPixelPerMicrosecond) + 2 * mMargin);
        mStrip.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float left = getScrollX() + mMargin;
        canvas.drawRect(left, 0, getScrollX() + getWidth() - mMargin, getHeight(), mFramePaint);
        if (mState == 0 && mPlayheadX >= 0) {
            canvas.drawLine(getScrollX() + mPlayheadX, 0, getScrollX() + mPlayheadX, getHeight(), mPlayheadPaint);
        }
    }
}

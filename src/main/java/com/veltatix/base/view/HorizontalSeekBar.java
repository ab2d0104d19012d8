/*
 * Stores the left amount measured from the bar's start and the right amount from its end, and maps
 * both to x positions across the view's width less one handle radius at each side. The setters
 * clamp each amount so the two never add up past the maximum. onDraw paints the grey bar, the
 * colored stretch from each end to its handle, the white handles and their labels. onTouchEvent
 * picks a handle on press, moves it through the same setters while dragging, and reports once on
 * release.
 */
package com.veltatix.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A bar with two handles: the left one's distance from the start and the right one's from the end
 * are two amounts (as a fade in and a fade out), 0 to the maximum, which never overlap. Each shows
 * its amount divided by the transform divisor (milliseconds as seconds); letting a handle go
 * reports that shown amount.
 */
public class HorizontalSeekBar extends View {
    private static final int BAR_COLOR = 0xFF555555;
    private static final int RANGE_COLOR = 0xFF9FE508;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    /**
     * setMaxProgress keeps this at least 1, so the divisions in leftX, rightX and onTouchEvent
     * never divide by zero.
     */
    private int mMaxProgress = 100;
    private int mLeftProgress;
    private int mRightProgress;
    /**
     * A float, so integer amounts divide to fractions: 1500 / 1000f gives 1.5.
     */
    private float mDivisor = 1;
    private int mDecimals;
    /**
     * Boxed so null means no drag in progress; MOVE and UP arriving while it is null are ignored.
     */
    private Boolean mDragLeft;
    private onRangeListener mListener;

    public interface onRangeListener {
        void onLeftScrollEnd(float offset);

        /**
         * While dragging: where the handles stand, as fractions of the bar.
         */
        void onRange(float leftPercent, float rightPercent);

        void onRightScrollEnd(float offset);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Handle radius of 10 dp and label size of 11 sp, both converted to pixels once here.
        mHandleRadius = 10 * density;
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRangeListener(onRangeListener listener) {
        mListener = listener;
    }

    /**
     * Amounts show divided by divisor with the given decimals: (1000, 1) shows 1500 as 1.5.
     */
    public void setTransformText(int divisor, int decimals) {
        mDivisor = divisor;
        mDecimals = decimals;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setLeftProgress(int progress, boolean notify) {
        // The upper bound leaves room for the right amount: with max 100 and right 30, asking for
        // 80 gives 70, and a negative ask gives 0.
        mLeftProgress = Math.max(0, Math.min(progress, mMaxProgress - mRightProgress));
        invalidate();
        if (notify && mListener != null) {
            mListener.onLeftScrollEnd(mLeftProgress / mDivisor);
        }
    }

    public void setRightProgress(int progress) {
        // Mirrors the left setter's clamp, but never notifies a listener.
        mRightProgress = Math.max(0, Math.min(progress, mMaxProgress - mLeftProgress));
        invalidate();
    }

    private float barStart() {
        return mHandleRadius;
    }

    private float barWidth() {
        // The bar spans from one radius in to one radius short of the right edge, so handles at 0
        // or the maximum draw whole; the floor of 1 keeps it positive before layout.
        return Math.max(1, getWidth() - 2 * mHandleRadius);
    }

    private float leftX() {
        // With width 220 px and radius 10 the bar runs from 10 to 210, so left 25 of 100 sits at
        // 10 + 200 * 25 / 100 = 60.
        return barStart() + barWidth() * mLeftProgress / mMaxProgress;
    }

    private float rightX() {
        // Counts back from the end: right 25 of 100 sits at 10 + 200 * 75 / 100 = 160.
        return barStart() + barWidth() * (mMaxProgress - mRightProgress) / mMaxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(mHandleRadius / 3);
        mPaint.setColor(BAR_COLOR);
        canvas.drawLine(barStart(), y, barStart() + barWidth(), y, mPaint);
        mPaint.setColor(RANGE_COLOR);
        canvas.drawLine(barStart(), y, leftX(), y, mPaint);
        canvas.drawLine(rightX(), y, barStart() + barWidth(), y, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(leftX(), y, mHandleRadius, mPaint);
        canvas.drawCircle(rightX(), y, mHandleRadius, mPaint);
        // mDecimals 1 gives "%.1f"; Locale.US keeps a dot as the decimal separator.
        String format = "%." + mDecimals + "f";
        // Each label starts one radius left of its handle and sits two radii above the centre
        // line.
        canvas.drawText(String.format(Locale.US, format, mLeftProgress / mDivisor), leftX() - mHandleRadius, y - 2 * mHandleRadius, mPaint);
        canvas.drawText(String.format(Locale.US, format, mRightProgress / mDivisor), rightX() - mHandleRadius, y - 2 * mHandleRadius, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken.
                mDragLeft = Math.abs(x - leftX()) <= Math.abs(x - rightX());
                // At equal distance, as when both handles stand on one spot, the test's <= gives
                // the left handle; returning true claims the gesture so the moves follow.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragLeft == null) {
                    return false;
                }
                // Turns x into an amount from the bar's start: with the bar at 10 to 210 and max
                // 100, x 60 gives round(50 / 200 * 100) = 25; x beyond the bar is clamped by the
                // setters.
                int progress = Math.round((x - barStart()) / barWidth() * mMaxProgress);
                if (mDragLeft) {
                    // notify is false so the end is reported only once, in the UP branch below.
                    setLeftProgress(progress, false);
                } else {
                    // The right amount is measured from the end: x 160 gives progress 75 and a
                    // right amount of 25.
                    setRightProgress(mMaxProgress - progress);
                }
                if (mListener != null) {
                    // Both fractions are positions from the bar's start, so the right one is (max
                    // - right) / max, not right / max.
                    mListener.onRange((float) mLeftProgress / mMaxProgress, (float) (mMaxProgress - mRightProgress) / mMaxProgress);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (mDragLeft) {
                            mListener.onLeftScrollEnd(mLeftProgress / mDivisor);
                        } else {
                            mListener.onRightScrollEnd(mRightProgress / mDivisor);
                        }
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragLeft = null;
                }
                return true;
            // Any other action, such as a cancel or a second pointer, drops the drag without
            // reporting an end.
            default:
                mDragLeft = null;
                return true;
        }
    }
}

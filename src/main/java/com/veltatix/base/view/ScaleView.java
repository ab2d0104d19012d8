/*
 * Keeps a range from min to max and a current value, draws 21 evenly spaced ticks with a longer
 * one every fifth, and a full-height white line at the current value. Touch maps x across the
 * width to a value in the range and reports it with isTouch true, while setNowIndex reports with
 * false. OnChangeStart fires on press and OnChangeFinish on release or cancel, with each event in
 * between reporting the value.
 */
package com.veltatix.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler from minIndex to maxIndex with a mark at the current index; dragging along it moves the
 * mark and tells the listener.
 */
public class ScaleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinIndex;
    private int mMaxIndex = 100;
    /**
     * A double so a drag can land between whole indices, though setNowIndex only takes ints.
     */
    private double mNowIndex;
    private OnScaleChangeListener mListener;

    public interface OnScaleChangeListener {
        void OnChange(double nowNum, boolean isTouch);

        void OnChangeFinish();

        void OnChangeStart();
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mListener = listener;
    }

    public int getMinIndex() {
        return mMinIndex;
    }

    public void setMinIndex(int minIndex) {
        mMinIndex = minIndex;
        invalidate();
    }

    public int getMaxIndex() {
        return mMaxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        mMaxIndex = maxIndex;
        invalidate();
    }

    public void setNowIndex(int nowIndex) {
        mNowIndex = nowIndex;
        invalidate();
        if (mListener != null) {
            mListener.OnChange(nowIndex, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or before layout the value does not move and the event gets default
        // handling; this also keeps the division below away from a zero width.
        if (mListener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mListener.OnChangeStart();
        }
        // Clamped to 0..1, so dragging past an edge pins the value: min 0, max 100, width 400 and
        // x 100 give 25.0, while x -20 gives 0.
        double fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
        mNowIndex = mMinIndex + fraction * (mMaxIndex - mMinIndex);
        invalidate();
        // Fires for the press and the release too, so OnChange comes before OnChangeFinish on the
        // last event.
        mListener.OnChange(mNowIndex, true);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mListener.OnChangeFinish();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least 1, so equal min and max don't divide by zero.
        int span = Math.max(1, mMaxIndex - mMinIndex);
        float middle = getHeight() / 2f;
        mPaint.setColor(Color.GRAY);
        // The ticks ignore the range: 20 equal intervals, with every fifth tick 12 px each way and
        // the rest 6 px.
        for (int i = 0; i <= 20; i++) {
            float x = getWidth() * i / 20f;
            canvas.drawLine(x, middle - (i % 5 == 0 ? 12 : 6), x, middle + (i % 5 == 0 ? 12 : 6), mPaint);
        }
        mPaint.setColor(Color.WHITE);
        // Min 0, max 100, value 25 and width 400 put the line at x 100.
        float x = (float) ((mNowIndex - mMinIndex) / span * getWidth());
        canvas.drawLine(x, 0, x, getHeight(), mPaint);
    }
}

/*
 * Keeps a centred rectangle of the ratio, set again on each size change and on setRatio, and draws
 * the shade outside it and a white frame around it. Touches become relative values for the
 * listener: each drag event sends the move since the previous one, and each two-finger event sends
 * the distance ratio and angle change since the previous one. A gesture that never leaves the
 * touch slop and never has a second finger ends in onClick; any other ends in onActionUp. Without
 * a listener the view takes no touches.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A fixed selection rectangle of a width to height ratio, as large as fits in the view and centred,
 * with the outside shaded. The gestures on it go to the listener: one finger drags (or taps), two
 * fingers pinch (scale) and turn (degrees).
 */
public class RectSelectView extends View {
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final RectF mRect = new RectF();
    private final int mTouchSlop;
    /**
     * Width over height; it needs to be above zero, since the rectangle's height is its width
     * divided by it.
     */
    private float mRatio = 1;
    private EventListener mListener;
    /**
     * Finger position at the previous event, from which each drag step is measured.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Where the gesture started, for the slop test.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True once the gesture is a drag or a pinch, so the lift is not a click.
     */
    private boolean mMoved;
    /**
     * Zero means no two-finger baseline yet, so the next move only records one.
     */
    private float mLastDistance;
    private float mLastAngle;

    public interface EventListener {
        void onScaleAndRotate(float scale, float arc);

        void onActionDown();

        void onActionMove(float moveX, float moveY);

        void onActionUp();

        void onClick();
    }

    public RectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Before layout the size is 0 by 0 and the rectangle is empty until onSizeChanged computes it
     * again.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
        updateRect(getWidth(), getHeight());
        invalidate();
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Hands out a copy, so callers cannot move the stored rectangle.
     */
    public RectF getRect() {
        return new RectF(mRect);
    }

    public float[] getRectSize() {
        return new float[]{mRect.width(), mRect.height()};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRect(w, h);
    }

    private void updateRect(int width, int height) {
        // Fits by width or height, whichever runs out first: a 1000 by 600 view at ratio 1 gives
        // 600 by 600 at left 200; at ratio 16/9 it gives 1000 by 562.5 at top 18.75.
        float rectWidth = Math.min(width, height * mRatio);
        float rectHeight = rectWidth / mRatio;
        mRect.set((width - rectWidth) / 2, (height - rectHeight) / 2, (width + rectWidth) / 2, (height + rectHeight) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outside = new Path();
        // Even-odd filling leaves the inner rectangle unpainted, so only the outside is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(mRect, Path.Direction.CW);
        canvas.drawPath(outside, mShadePaint);
        canvas.drawRect(mRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mMoved = false;
                mListener.onActionDown();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third changes nothing here.
                if (event.getPointerCount() == 2) {
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                    mMoved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    if (mLastDistance > 0) {
                        // Each step is relative: fingers going from 200 to 300 pixels apart and
                        // from 10 to 25 degrees send a scale of 1.5 and an arc of 15.
                        mListener.onScaleAndRotate(distance / mLastDistance, angle - mLastAngle);
                    }
                    mLastDistance = distance;
                    mLastAngle = angle;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    // Measured from the down point, not the last one, and or-ed in, so once past
                    // the slop the gesture stays a drag.
                    mMoved |= Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop;
                    mListener.onActionMove(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(left);
                mLastY = event.getY(left);
                // After a finger lifts, the next two-finger move takes a new baseline instead of
                // jumping from the old pair.
                mLastDistance = 0;
                return true;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    mListener.onActionUp();
                } else {
                    mListener.onClick();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses pointers 0 and 1 only; any further fingers are ignored.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}

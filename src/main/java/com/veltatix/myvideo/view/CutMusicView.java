/*
 * A music trim bar, drawn and touched in microseconds. The owner sets the max and min durations,
 * the layout width, and the in, out and indicator points. toX maps any time to pixels, and onDraw
 * paints the bar, the selected range, two handles just outside the range and the playhead line. A
 * down event picks which part is dragged. Each move turns the pixel change into a time change that
 * move clamps and reports at once, and up or cancel reports the final pair.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cuts a piece of music: a bar as long as the music (maxDuration over cutLayoutWidth pixels after
 * the start padding) with a handle at the trim in and one at the trim out, kept at least
 * minDuration apart, and an indicator at the playing position. Dragging a handle moves that end;
 * with canTouchCenterMove, dragging between them moves both. Times are in microseconds.
 */
public class CutMusicView extends View {
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int CENTER = 3;

    private final Paint mBarPaint = new Paint();
    private final Paint mRangePaint = new Paint();
    private final Paint mHandlePaint = new Paint();
    private final Paint mIndicatorPaint = new Paint();
    private final float mHandleWidth;
    private long mMinDuration;
    private long mMaxDuration;
    private long mInPoint;
    private long mOutPoint;
    private long mIndicator;
    private boolean mCanTouchCenterMove;
    private int mCutLayoutWidth;
    private int mTouched = NONE;
    private float mLastX;
    private OnSeekBarChanged mListener;

    public interface OnSeekBarChanged {
        void onLeftValueChange(long newValue);

        void onRightValueChange(long newValue);

        void onCenterTouched(long newLeftValue, long newRightValue);

        void onUpTouched(boolean isCenterTouched, long leftProgress, long rightProgress);
    }

    public CutMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle width is 12 dp converted to pixels.
        mHandleWidth = 12 * getResources().getDisplayMetrics().density;
        mBarPaint.setColor(0xFF3A3A3A);
        mRangePaint.setColor(0xFF9FE508);
        mHandlePaint.setColor(Color.WHITE);
        mIndicatorPaint.setColor(0xFFFF4081);
        mIndicatorPaint.setStrokeWidth(4);
    }

    public void setOnSeekBarChangedListener(OnSeekBarChanged listener) {
        mListener = listener;
    }

    public void setMinDuration(long minDuration) {
        mMinDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setCanTouchCenterMove(boolean canTouchCenterMove) {
        mCanTouchCenterMove = canTouchCenterMove;
    }

    public void setInPoint(long inPoint) {
        mInPoint = inPoint;
        invalidate();
    }

    public void setOutPoint(long outPoint) {
        mOutPoint = outPoint;
        invalidate();
    }

    public void setIndicator(long position) {
        mIndicator = position;
        invalidate();
    }

    public void setCutLayoutWidth(int width) {
        mCutLayoutWidth = width;
    }

    /**
     * The min, max, centre-move and width setters do not redraw, so call this after them.
     */
    public void reLayout() {
        requestLayout();
        invalidate();
    }

    private float toX(long value) {
        // Linear map from the start padding: with max 60,000,000, width 600 and padding 20, a
        // value of 15,000,000 lands at x 170. A max of zero or less pins every value to the
        // padding instead of dividing by zero.
        return mMaxDuration <= 0 ? getPaddingStart() : getPaddingStart() + value * (float) mCutLayoutWidth / mMaxDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingStart(), top, getPaddingStart() + mCutLayoutWidth, bottom, mBarPaint);
        canvas.drawRect(toX(mInPoint), top, toX(mOutPoint), bottom, mRangePaint);
        // The left handle sits left of the in point and the right handle right of the out point,
        // so neither covers the range.
        canvas.drawRect(toX(mInPoint) - mHandleWidth, top, toX(mInPoint), bottom, mHandlePaint);
        canvas.drawRect(toX(mOutPoint), top, toX(mOutPoint) + mHandleWidth, bottom, mHandlePaint);
        canvas.drawLine(toX(mIndicator), top, toX(mIndicator), bottom, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touch is taken until width and max are set, which also keeps the delta division below
        // from dividing by zero.
        if (mCutLayoutWidth <= 0 || mMaxDuration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                // The hit zone is the handle's centre plus or minus a whole handle width; left is
                // tested first, so it wins when both handles overlap.
                if (Math.abs(x - (toX(mInPoint) - mHandleWidth / 2)) <= mHandleWidth) {
                    mTouched = LEFT;
                } else if (Math.abs(x - (toX(mOutPoint) + mHandleWidth / 2)) <= mHandleWidth) {
                    mTouched = RIGHT;
                } else if (mCanTouchCenterMove && x > toX(mInPoint) && x < toX(mOutPoint)) {
                    mTouched = CENTER;
                } else {
                    mTouched = NONE;
                }
                // Returning false on a miss means the view gets no moves for that gesture.
                return mTouched != NONE;
            case MotionEvent.ACTION_MOVE:
                // The pixel change is scaled to microseconds and truncated: 6 px with a max of
                // 60,000,000 over 600 px gives 600,000. mLastX advances on each move, so each
                // delta is incremental.
                long delta = (long) ((x - mLastX) * mMaxDuration / mCutLayoutWidth);
                mLastX = x;
                move(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouched != NONE && mListener != null) {
                    // The final values go out once per gesture, with a flag for whether the range
                    // was moved as a whole.
                    mListener.onUpTouched(mTouched == CENTER, mInPoint, mOutPoint);
                }
                mTouched = NONE;
                return true;
            default:
                return false;
        }
    }

    private void move(long delta) {
        if (mTouched == LEFT) {
            // The in point is kept between 0 and the out point minus min: with in 10 s, out 20 s
            // and min 3 s, a +9 s drag stops at 17 s.
            mInPoint = Math.max(0, Math.min(mInPoint + delta, mOutPoint - mMinDuration));
            if (mListener != null) {
                mListener.onLeftValueChange(mInPoint);
            }
        } else if (mTouched == RIGHT) {
            // The out point is kept between the in point plus min and max.
            mOutPoint = Math.min(mMaxDuration, Math.max(mOutPoint + delta, mInPoint + mMinDuration));
            if (mListener != null) {
                mListener.onRightValueChange(mOutPoint);
            }
        } else if (mTouched == CENTER) {
            // The shift is clamped so the range keeps its length and stays inside 0 to max: with
            // in 5 s and out 15 s, a -8 s drag shifts only -5 s, to 0 and 10 s.
            long shift = Math.max(-mInPoint, Math.min(delta, mMaxDuration - mOutPoint));
            mInPoint += shift;
            mOutPoint += shift;
            if (mListener != null) {
                mListener.onCenterTouched(mInPoint, mOutPoint);
            }
        }
        invalidate();
    }
}

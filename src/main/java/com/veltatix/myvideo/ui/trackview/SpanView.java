/*
 * Draws a frame with two handles over the selected clip and turns handle drags into trim moves. On
 * touch down a handle is picked by hit-testing in content coordinates. Each move and the final up
 * pass a screen distance to moveHandle, which limits shrinking to the least duration, reports the
 * move to the listener, asks for a scroll near the right edge and rewrites the label. The box
 * width is read from the clip's current in and out points, so it changes only once the listener
 * has trimmed the clip.
 */
package com.veltatix.myvideo.ui.trackview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.myvideo.ui.bean.ITrackClip;

import java.util.Locale;

/**
 * The frame over the selected main-track clip: a box as long as the clip with a handle at each
 * end, its duration (and speed, prop and mute marks) written inside. Dragging a handle reports
 * each move to the listener, which trims the clip; the box follows the clip's new length. The
 * box starts at the set margin, or one handle width in when scrolled (see forceScrollTo), and
 * scrolls with the timeline through scrollBy.
 */
public class SpanView extends View {
    private static final int HANDLE_COLOR = Color.WHITE;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int LABEL_BACKGROUND = 0x99000000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ITrackClip mTrackClip;
    private OnHandleChangeListener mListener;
    private double mPixelPerMicrosecond;
    private long mMinDuration;
    private int mHandleWidth;
    private int mMargin;
    private boolean mScrollEnable = true;
    private boolean mShowSpeed = true;
    private String mLabel = "";
    /**
     * The handle being dragged: true for left, false for right, null when no drag is under way.
     */
    private Boolean mDownOnLeft;
    /**
     * A raw screen X, so each dx is measured on the screen.
     */
    private float mLastX;

    public interface OnHandleChangeListener {
        void onHandleDown(boolean isLeftHandle);

        /**
         * isMaxMoving: the clip is at its shortest (left handle) and this move is not applied.
         */
        void onHandleMove(float dx, boolean isLeftHandle, boolean isLastMove, boolean isMaxMoving);

        void onHandleUp(boolean isLeftHandle);

        /**
         * The right handle reached the screen's edge: the timeline should scroll by dx.
         */
        void onNeedScroll(float dx, boolean isLeftHandle, boolean isLastMove);
    }

    public SpanView(Context context) {
        this(context, null);
    }

    public SpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleWidth = (int) (16 * getResources().getDisplayMetrics().density);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setParams(int halfScreen, double pixelPerMicrosecond, long minDuration) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        mMinDuration = minDuration;
    }

    public void setOnHandleChangeListener(OnHandleChangeListener listener) {
        mListener = listener;
    }

    public void setTrackClip(ITrackClip clip, boolean update) {
        mTrackClip = clip;
        if (update) {
            // A clip with a named speed curve shows no rate. The clip is read here, so it must not
            // be null when update is true.
            update(!TextUtils.isEmpty(clip.getSpeedInfo().getSpeedName()));
        }
    }

    public ITrackClip getTrackClip() {
        return mTrackClip;
    }

    public boolean isSameClip(ITrackClip clip) {
        // Compares positions (track and index in track), not identity.
        return clip != null && mTrackClip != null && mTrackClip.getTrackIndex() == clip.getTrackIndex()
                && mTrackClip.getIndexInTrack() == clip.getIndexInTrack();
    }

    /**
     * The selected clip's length on the timeline, 0 with none.
     */
    public long getDuration() {
        return mTrackClip == null ? 0 : mTrackClip.getOutPoint() - mTrackClip.getInPoint();
    }

    public int getHandleWidth() {
        return mHandleWidth;
    }

    public void setMargin(int margin) {
        mMargin = margin;
        invalidate();
    }

    public void forceScrollTo(int scrollX) {
        scrollTo(scrollX, 0);
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    public void scale(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        invalidate();
    }

    /**
     * Rewrites the label; clearImage drops the speed from it (a curve speed shows no rate).
     */
    public void update(boolean clearImage) {
        mShowSpeed = !clearImage;
        displayDuration();
    }

    public void displayDuration() {
        if (mTrackClip == null) {
            return;
        }
        // Locale.US keeps the decimal point a dot. For example, 2,500,000 µs at speed 2 reads
        // "2.5s  2.0x".
        StringBuilder label = new StringBuilder(String.format(Locale.US, "%.1fs", getDuration() / 1000000f));
        double speed = mTrackClip.getSpeedInfo().getSpeed();
        if (mShowSpeed && speed != 1) {
            label.append(String.format(Locale.US, "  %.1fx", speed));
        }
        if (mTrackClip.isHasProp()) {
            label.append("  \u2605");
        }
        if (mTrackClip.getVolume() == 0) {
            label.append("  \u00d7\u266a");
        }
        mLabel = label.toString();
        invalidate();
    }

    public void displaySpeed(boolean clearImage) {
        update(clearImage);
    }

    public void displayFaceProp() {
        displayDuration();
    }

    public void displayVolumeIcon() {
        displayDuration();
    }

    private float boxLeft() {
        // Without a margin the box starts one handle width in, so the left handle, drawn before
        // the box, stays on the view.
        return mMargin > 0 ? mMargin : mHandleWidth;
    }

    private float boxRight() {
        // For example, a 2 s clip at 0.0001 px/µs gives a box 200 px long.
        return boxLeft() + (float) (getDuration() * mPixelPerMicrosecond);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTrackClip == null) {
            return;
        }
        float left = boxLeft();
        float right = boxRight();
        float bottom = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(left, 2, right, bottom - 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(HANDLE_COLOR);
        // Each handle is drawn just outside the box, on either side.
        canvas.drawRect(left - mHandleWidth, 0, left, bottom, mPaint);
        canvas.drawRect(right, 0, right + mHandleWidth, bottom, mPaint);
        float textWidth = mPaint.measureText(mLabel);
        mPaint.setColor(LABEL_BACKGROUND);
        // The label's background is sized to the measured text plus padding.
        mRect.set(left + 6, 6, left + 14 + textWidth, 10 + mPaint.getTextSize());
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(TEXT_COLOR);
        canvas.drawText(mLabel, left + 10, 6 + mPaint.getTextSize(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts to content coordinates to match boxLeft and boxRight, which ignore the scroll.
        float x = event.getX() + getScrollX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (x >= boxLeft() - mHandleWidth && x <= boxLeft()) {
                    mDownOnLeft = true;
                } else if (x >= boxRight() && x <= boxRight() + mHandleWidth) {
                    mDownOnLeft = false;
                } else {
                    mDownOnLeft = null;
                    // A touch that misses both handles is not taken, so it reaches whatever lies
                    // beneath.
                    return false;
                }
                mLastX = event.getRawX();
                if (mListener != null) {
                    mListener.onHandleDown(mDownOnLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDownOnLeft == null) {
                    return false;
                }
                // The up event counts as the last move, so its distance is applied before
                // onHandleUp.
                boolean last = event.getActionMasked() == MotionEvent.ACTION_UP;
                float dx = event.getRawX() - mLastX;
                mLastX = event.getRawX();
                moveHandle(dx, last);
                if (last) {
                    boolean isLeft = mDownOnLeft;
                    mDownOnLeft = null;
                    if (mListener != null) {
                        mListener.onHandleUp(isLeft);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without applying a move.
                if (mDownOnLeft != null && mListener != null) {
                    mListener.onHandleUp(mDownOnLeft);
                }
                mDownOnLeft = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * A move that would make the clip shorter than the least duration is cut to it; a left
     * handle already there reports isMaxMoving.
     */
    private void moveHandle(float dx, boolean isLastMove) {
        if (mListener == null || dx == 0) {
            return;
        }
        boolean isLeft = mDownOnLeft;
        // A positive shrink shortens the clip: the left handle moving right, or the right handle
        // moving left.
        float shrink = isLeft ? dx : -dx;
        // The pixels left before the clip reaches the least duration. For example, 3,000,000 µs
        // with a minimum of 1,000,000 at 0.0001 px/µs leaves 200 px, so a shrink of 250 is cut to
        // 200.
        float room = (float) ((getDuration() - mMinDuration) * mPixelPerMicrosecond);
        boolean isMaxMoving = false;
        if (shrink > room) {
            // With no room left, the move becomes 0 and is flagged. Moves that lengthen the clip
            // are not limited here.
            isMaxMoving = room <= 0;
            dx = isLeft ? Math.max(room, 0) : -Math.max(room, 0);
        }
        mListener.onHandleMove(dx, isLeft, isLastMove, isMaxMoving);
        // When the box's right edge, as seen on screen, passes the view's width less one handle,
        // the listener is asked to scroll by one handle width.
        if (!isLeft && mScrollEnable && boxRight() - getScrollX() > getWidth() - mHandleWidth) {
            mListener.onNeedScroll(mHandleWidth, false, isLastMove);
        }
        // The listener has trimmed the clip by now, so the label shows the new length.
        displayDuration();
    }
}

/*
 * Passes a horizontal scroll view's scrolling on to one listener. Each scroll change, flings after
 * the finger lifts included, gives the new left offset and its change. A touch going down, and
 * then up or cancelled, marks when the user holds the strip.
 */
package com.veltatix.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A strip that scrolls sideways under the finger, telling the listener each scroll (its offset),
 * that the user holds it (seeking) and that it came to rest.
 */
public class MultiThumbnailSequenceView2 extends HorizontalScrollView {
    private OnScrollListener mListener;

    public interface OnScrollListener {
        void onScrollChanged(int offsetX, int dx);

        void onScrollStopped();

        void onSeekingTimeline();
    }

    public MultiThumbnailSequenceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // dx is the change since the last call: a scroll from 120 to 150 gives offsetX 150 and
            // dx 30.
            mListener.onScrollChanged(l, l - oldl);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scroll view handles the touch first, so the listener hears of it after the scroll
        // has moved.
        boolean handled = super.onTouchEvent(event);
        if (mListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mListener.onSeekingTimeline();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mListener.onScrollStopped();
            }
        }
        return handled;
    }
}

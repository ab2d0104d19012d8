/*
 * A hue picker bar. onDraw paints a horizontal gradient through the hue wheel, and onTouchEvent
 * maps the touch x to the same hue, so the reported colour matches what is under the finger. A
 * gesture reports start on down and a change on each move. Any other action reports a last change
 * and then finish.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of hues; dragging along it picks the colour under the finger.
 */
public class ColorSeekBar extends View {
    /**
     * Seven evenly spaced stops at hues 0, 60 and so on up to 360, which matches the linear hue in
     * colorAt, so red sits at both ends.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener mListener;

    public interface OnColorChangedListener {
        void onColorChangeStart(int color);

        void onColorChanged(int color);

        void onColorChangeFinish();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * The colour at the fraction of the bar.
     */
    private static int colorAt(float fraction) {
        // The clamped fraction times 360 becomes the hue, with full saturation and value: x 150 on
        // a 600 px bar gives 0.25, so hue 90; drags past either end stay red.
        float[] hsv = {360 * Math.max(0, Math.min(1, fraction)), 1, 1};
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or before layout, the event goes to View; this also avoids dividing
        // by a zero width.
        if (mListener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int color = colorAt(event.getX() / getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onColorChangeStart(color);
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onColorChanged(color);
                break;
            default:
                mListener.onColorChanged(color);
                mListener.onColorChangeFinish();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
    }
}

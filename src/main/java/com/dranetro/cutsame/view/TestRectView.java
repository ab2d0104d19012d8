package com.dranetro.cutsame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay over the rectangle selection, laid out with it; it draws nothing of its own.
 */
public class TestRectView extends View {
    public TestRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

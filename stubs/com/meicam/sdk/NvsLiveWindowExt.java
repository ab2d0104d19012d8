// Stand-in for the Meicam video SDK (a renderer, not served): the preview view that can be moved,
// scaled and turned like any view; it shows nothing but its background colour.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class NvsLiveWindowExt extends NvsLiveWindow {
    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour around the picture, each part from 0 to 1. */
    public void setBackgroundColor(float r, float g, float b) {
        setBackgroundColor(Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }
}

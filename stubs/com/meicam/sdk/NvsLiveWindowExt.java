// Stand-in for the Meicam video SDK (a renderer, not served): the preview view that can be moved,
// scaled and turned like any view; it shows nothing but its background colour.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;

public class NvsLiveWindowExt extends NvsLiveWindow {
    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour around the picture, each part from 0 to 1. */
    public void setBackgroundColor(float r, float g, float b) {
        setBackgroundColor(Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }

    /**
     * A point of the connected timeline's picture (origin at its centre, y up, in its pixels) in this
     * view, the picture fitted in the view and centred.
     */
    public PointF mapCanonicalToView(PointF canonical) {
        NvsVideoResolution resolution = timeline == null ? null : timeline.getVideoRes();
        if (resolution == null || resolution.imageWidth <= 0 || resolution.imageHeight <= 0) {
            return new PointF(getWidth() / 2f + canonical.x, getHeight() / 2f - canonical.y);
        }
        float scale = Math.min(getWidth() / (float) resolution.imageWidth, getHeight() / (float) resolution.imageHeight);
        return new PointF(getWidth() / 2f + canonical.x * scale, getHeight() / 2f - canonical.y * scale);
    }
}

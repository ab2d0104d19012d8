// Stand-in for the Meicam video SDK (a renderer, not served): an animated sticker on the timeline,
// with its placement.
package com.meicam.sdk;

import android.graphics.PointF;

public class NvsTimelineAnimatedSticker extends NvsFx {
    private PointF translation = new PointF();
    private float rotationZ;
    private float scale = 1;

    public PointF getTranslation() {
        return translation;
    }

    public void setTranslation(PointF translation) {
        this.translation = translation;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

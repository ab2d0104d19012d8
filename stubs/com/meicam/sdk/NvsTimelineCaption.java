// Stand-in for the Meicam video SDK (a renderer, not served): a caption on the timeline, with its
// placement.
package com.meicam.sdk;

import android.graphics.PointF;

public class NvsTimelineCaption extends NvsCaption {
    private PointF translation = new PointF();
    private float rotationZ;
    private float scaleX = 1;
    private float scaleY = 1;

    public PointF getCaptionTranslation() {
        return translation;
    }

    public void setCaptionTranslation(PointF translation) {
        this.translation = translation;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}

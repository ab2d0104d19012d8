/*
 * Pairs a forward and a backward FloatPoint for one saved key frame. Both are null until set. The
 * setters keep the given objects themselves, so later changes to a passed FloatPoint also show up
 * here.
 */
package com.veltatix.engine.local;

import com.veltatix.base.bean.FloatPoint;

/**
 * Saved form of a key frame's two ratio control points.
 */
public class LMeicamKeyframeControlPoints {
    private FloatPoint forwardControlPoint;
    private FloatPoint backwardControlPoint;

    public FloatPoint getForwardControlPoint() {
        return forwardControlPoint;
    }

    public void setForwardControlPoint(FloatPoint forwardControlPoint) {
        this.forwardControlPoint = forwardControlPoint;
    }

    public FloatPoint getBackwardControlPoint() {
        return backwardControlPoint;
    }

    public void setBackwardControlPoint(FloatPoint backwardControlPoint) {
        this.backwardControlPoint = backwardControlPoint;
    }
}

// Stand-in for the Meicam video SDK (a renderer, not served): a key frame's two bezier control points.
package com.meicam.sdk;

public class NvsControlPointPair {
    public NvsPointD backwardControlPoint;
    public NvsPointD forwardControlPoint;

    public NvsControlPointPair(NvsPointD backwardControlPoint, NvsPointD forwardControlPoint) {
        this.backwardControlPoint = backwardControlPoint;
        this.forwardControlPoint = forwardControlPoint;
    }
}

// Stand-in for the Meicam video SDK (a renderer, not served): how a key frame's two control points are used.
package com.meicam.sdk;

public class NvsControlPointModePair {
    public int backwardControlPointMode;
    public int forwardControlPointMode;

    public NvsControlPointModePair(int backwardControlPointMode, int forwardControlPointMode) {
        this.backwardControlPointMode = backwardControlPointMode;
        this.forwardControlPointMode = forwardControlPointMode;
    }
}

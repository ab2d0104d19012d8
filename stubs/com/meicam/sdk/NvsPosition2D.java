// Stand-in for the Meicam video SDK's 2D point (the SDK is a renderer, not served).
package com.meicam.sdk;

public class NvsPosition2D {
    public float x;
    public float y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

// Stand-in for the Meicam video SDK's colour (the SDK is a renderer, not served): r, g, b, a from 0 to 1.
package com.meicam.sdk;

public class NvsColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public NvsColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}

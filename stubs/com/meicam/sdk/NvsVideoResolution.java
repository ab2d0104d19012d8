// Stand-in for the Meicam video SDK (a renderer, not served): a picture size.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}

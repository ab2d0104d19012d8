// Stand-in for the Meicam video SDK (a renderer, not served): the AR scene settings of a beauty effect.
package com.meicam.sdk;

public class NvsARSceneManipulate {
    private int detectionMode;

    public void setDetectionMode(int detectionMode) {
        this.detectionMode = detectionMode;
    }
}

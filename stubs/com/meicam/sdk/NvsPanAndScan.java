// Stand-in for the Meicam video SDK (a renderer, not served): a clip's pan and scan.
package com.meicam.sdk;

public class NvsPanAndScan {
    public float pan;
    public float scan;

    public NvsPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }
}

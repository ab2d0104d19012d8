// Stand-in for the Meicam video SDK (a renderer, not served): an audio clip on a track.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String filePath, long trimIn, long trimOut) {
        super(filePath, trimIn, trimOut);
    }
}

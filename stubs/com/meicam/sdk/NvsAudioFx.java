// Stand-in for the Meicam video SDK (a renderer, not served): a clip's built-in audio effect.
package com.meicam.sdk;

public class NvsAudioFx extends NvsFx {
    private final String name;

    NvsAudioFx(String name) {
        this.name = name;
    }

    public String getBuiltinAudioFxName() {
        return name;
    }
}

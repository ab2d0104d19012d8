package com.veltatix.engine.local;

/**
 * Saved form of a clip's audio effect.
 */
public class LMeicamAudioFx {
    private String type;
    private String desc;

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

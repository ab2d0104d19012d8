/*
 * Wraps an NvsAudioFx with an index, type and description that are fixed at construction;
 * parseToLocalData saves the type and description.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioFx;
import com.veltatix.engine.local.LMeicamAudioFx;

/**
 * A clip's built-in audio effect.
 */
public class MeicamAudioFx extends NvsObject<NvsAudioFx> {
    private final int index;
    private final String type;
    private final String desc;

    public MeicamAudioFx(NvsAudioFx audioFx, int index, String type, String desc) {
        super(audioFx);
        this.index = index;
        this.type = type;
        this.desc = desc;
    }

    public int getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public LMeicamAudioFx parseToLocalData() {
        // The index is not written to the saved form, so it is not restored from there.
        LMeicamAudioFx local = new LMeicamAudioFx();
        local.setType(type);
        local.setDesc(desc);
        return local;
    }
}

package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.local.background.LMeicamStoryboardInfo;

/**
 * A storyboard effect of a clip (its background, or an animation), kept by sub type.
 */
public class MeicamStoryboardInfo extends MeicamVideoFx {
    public MeicamStoryboardInfo(NvsVideoFx videoFx, String type, String subType, String desc) {
        super(videoFx, type, subType, desc);
    }

    @Override
    public LMeicamStoryboardInfo parseToLocalData() {
        LMeicamStoryboardInfo local = new LMeicamStoryboardInfo();
        fillLocalData(local);
        return local;
    }
}

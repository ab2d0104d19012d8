package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineAnimatedSticker;

/**
 * An animated sticker on the timeline, from its in point to its out point.
 */
public class MeicamStickerClip extends ClipInfo<NvsTimelineAnimatedSticker> {
    public MeicamStickerClip(NvsTimelineAnimatedSticker sticker) {
        super(sticker, "sticker");
    }

    @Override
    public void loadData() {
    }
}

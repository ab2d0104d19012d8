package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineAnimatedSticker;

/**
 * An animated sticker on the timeline, from its in point to its out point: a package's, or a
 * custom one drawn from a picture.
 */
public class MeicamStickerClip extends ClipInfo<NvsTimelineAnimatedSticker> {
    private final String packageId;
    /**
     * The picture a custom sticker is drawn from, none for a packaged one.
     */
    private final String customAnimatedStickerImagePath;

    public MeicamStickerClip(NvsTimelineAnimatedSticker sticker, long inPoint, long outPoint, String packageId, String customImagePath) {
        super(sticker, "sticker");
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.packageId = packageId;
        this.customAnimatedStickerImagePath = customImagePath;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String getFilePath() {
        return customAnimatedStickerImagePath;
    }

    @Override
    public void loadData() {
    }
}

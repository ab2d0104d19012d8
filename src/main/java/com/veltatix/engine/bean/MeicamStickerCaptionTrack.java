package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A track of stickers and captions of a timeline.
 */
public class MeicamStickerCaptionTrack implements Serializable {
    private final List<ClipInfo<?>> clips = new ArrayList<>();
    private int index;
    private transient NvsTimeline timeline;

    public MeicamStickerCaptionTrack(NvsTimeline timeline, int index) {
        this.timeline = timeline;
        this.index = index;
    }

    public ClipInfo<?> getCaptionStickerClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public int getClipCount() {
        return clips.size();
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
        for (ClipInfo<?> clip : clips) {
            clip.setTrackIndex(index);
        }
    }

    /**
     * The track's stickers and captions, in the order of their in points once sorted.
     */
    public List<ClipInfo<?>> getClipList() {
        return clips;
    }

    /**
     * A sticker over inPoint..outPoint: the package's, or with isCustom one drawn from the picture
     * at path. Null when the timeline refuses it.
     */
    public MeicamStickerClip addSticker(long inPoint, long outPoint, String path, boolean isCustom, String packageId) {
        NvsTimelineAnimatedSticker sticker = timeline == null ? null
                : isCustom ? timeline.addCustomAnimatedSticker(inPoint, outPoint - inPoint, packageId, path)
                : timeline.addAnimatedSticker(inPoint, outPoint - inPoint, packageId);
        if (sticker == null) {
            return null;
        }
        MeicamStickerClip clip = new MeicamStickerClip(sticker, inPoint, outPoint, packageId, isCustom ? path : null);
        clip.setTrackIndex(index);
        clips.add(clip);
        return clip;
    }

    public boolean removeStickerCaptionClip(ClipInfo<?> clip) {
        return clips.remove(clip);
    }
}

package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A track of stickers and captions.
 */
public class MeicamStickerCaptionTrack implements Serializable {
    private final List<ClipInfo<?>> clips = new ArrayList<>();
    private int index;

    public ClipInfo<?> getCaptionStickerClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public int getClipCount() {
        return clips.size();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The track's stickers and captions, in the order of their in points once sorted.
     */
    public List<ClipInfo<?>> getClipList() {
        return clips;
    }
}

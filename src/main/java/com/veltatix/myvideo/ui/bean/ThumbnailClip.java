package com.veltatix.myvideo.ui.bean;

/**
 * A clip of the main track as its thumbnail strip shows it, with the tail (the transition into
 * the next clip) drawn at its end.
 */
public class ThumbnailClip extends BaseUIClip {
    private TailInfo tailInfo;
    private final AnimationInfo animationInfo = new AnimationInfo();

    public AnimationInfo getAnimationInfo() {
        return animationInfo;
    }

    public TailInfo getTailInfo() {
        return tailInfo;
    }

    public void setTailInfo(TailInfo tailInfo) {
        this.tailInfo = tailInfo;
    }

    /**
     * The transition after a clip: its asset id and type, and the icon shown for it.
     */
    public static class TailInfo {
        private String id;
        private int type;
        private int coverId;

        public String getId() {
            return id;
        }

        public TailInfo setId(String id) {
            this.id = id;
            return this;
        }

        public int getType() {
            return type;
        }

        public TailInfo setType(int type) {
            this.type = type;
            return this;
        }

        public int getCoverId() {
            return coverId;
        }

        public TailInfo setCoverId(int coverId) {
            this.coverId = coverId;
            return this;
        }
    }
}

package com.veltatix.myvideo.ui.bean;

/**
 * A clip of the main track as its thumbnail strip shows it, with the tail (the transition into
 * the next clip) drawn at its end.
 */
public class ThumbnailClip implements ITrackClip {
    private String type;
    private int trackIndex;
    private int indexInTrack;
    private long inPoint;
    private long outPoint;
    private long trimIn;
    private long trimOut;
    private String assetPath;
    private ThumbNailInfo thumbNailInfo;
    private final SpeedInfo speedInfo = new SpeedInfo();
    private KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
    private TailInfo tailInfo;
    private final AnimationInfo animationInfo = new AnimationInfo();
    private long originalDuration;
    private boolean hasProp;
    private float volume = 1;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public int getIndexInTrack() {
        return indexInTrack;
    }

    @Override
    public void setIndexInTrack(int indexInTrack) {
        this.indexInTrack = indexInTrack;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    @Override
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public long getOutPoint() {
        return outPoint;
    }

    @Override
    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    @Override
    public long getTrimIn() {
        return trimIn;
    }

    @Override
    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    @Override
    public long getTrimOut() {
        return trimOut;
    }

    @Override
    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public long getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }

    @Override
    public boolean isHasProp() {
        return hasProp;
    }

    public void setHasProp(boolean hasProp) {
        this.hasProp = hasProp;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public ThumbNailInfo getThumbNailInfo() {
        return thumbNailInfo;
    }

    public void setThumbNailInfo(ThumbNailInfo thumbNailInfo) {
        this.thumbNailInfo = thumbNailInfo;
    }

    @Override
    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    @Override
    public KeyFrameInfo getKeyFrameInfo() {
        return keyFrameInfo;
    }

    public void setKeyFrameInfo(KeyFrameInfo keyFrameInfo) {
        this.keyFrameInfo = keyFrameInfo;
    }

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

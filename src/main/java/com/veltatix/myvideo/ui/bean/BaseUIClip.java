/*
 * Holds the timeline view's copy of a clip: its placement (track, index, in and out points, trims)
 * and its display data, in plain fields behind the ITrackClip getters and setters. Methods
 * returning fixed values (zero, null or true) are the defaults a subclass overrides when its clip
 * has fades, animations, a colour, key frames or waveform data. speedInfo is created once and
 * never replaced, so speed changes act on it in place; keyFrameInfo can be swapped through its
 * setter.
 */
package com.veltatix.myvideo.ui.bean;

import com.veltatix.engine.bean.KeyFrameProcessor;

/**
 * A clip as a track of the timeline view shows it: where it sits, what it shows and how it may be
 * moved. The proxies of the engine's clips override what their clip knows; the defaults here are
 * a plain clip's.
 */
public abstract class BaseUIClip implements ITrackClip {
    private String type;
    private int trackIndex;
    private int indexInTrack;
    private long inPoint;
    private long outPoint;
    private long trimIn;
    private long trimOut;
    private String assetPath;
    private ThumbNailInfo thumbNailInfo;
    /**
     * Final: getSpeed, setSpeed and getCurveSpeedName all work on this one object.
     */
    private final SpeedInfo speedInfo = new SpeedInfo();
    /**
     * Starts as an empty object, so getKeyFrameInfo is non-null until a null is set.
     */
    private KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
    private long originalDuration;
    private boolean hasProp;
    /**
     * Starts at 1.
     */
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

    private String displayName;
    private long duration;
    /**
     * Starts empty rather than null, so its length can be read without a null check until a setter
     * stores null.
     */
    private float[] recordArray = new float[0];

    public BaseUIClip() {
    }

    public BaseUIClip(String type, int trackIndex) {
        this.type = type;
        this.trackIndex = trackIndex;
    }

    /**
     * Same value as getIndexInTrack.
     */
    public int getClipIndexInTrack() {
        return indexInTrack;
    }

    public double getSpeed() {
        return speedInfo.getSpeed();
    }

    public void setSpeed(double speed) {
        speedInfo.setSpeed(speed);
    }

    public String getCurveSpeedName() {
        return speedInfo.getSpeedName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Same path as getAssetPath.
     */
    public String getFilePath() {
        return assetPath;
    }

    /**
     * The file of an audio clip's left channel waveform, none for others.
     */
    public String getLeftChannelDataPath() {
        return null;
    }

    /**
     * By default the asset itself serves as the icon.
     */
    public String getIconFilePath() {
        return assetPath;
    }

    public float[] getRecordArray() {
        return recordArray;
    }

    public void setRecordArray(float[] recordArray) {
        this.recordArray = recordArray;
    }

    /**
     * A kind within the type (1 for a caption made by speech recognition).
     */
    public int getSubType() {
        return 0;
    }

    public long getFadeIn() {
        return 0;
    }

    public long getFadeOut() {
        return 0;
    }

    /**
     * The colour resource the track draws the clip on, 0 for none.
     */
    public int getBackGroundColor() {
        return 0;
    }

    /**
     * Both default to true for any subclass that does not override them.
     */
    public boolean canExceedLength() {
        return true;
    }

    public boolean canDrag() {
        return true;
    }

    /**
     * The in and out animations' spans in the clip.
     */
    public long getAnimationTrimIn() {
        // All four default to zero for clips without animations.
        return 0;
    }

    public long getAnimationTrimOut() {
        return 0;
    }

    public long getAnimationTrimIn2() {
        return 0;
    }

    public long getAnimationTrimOut2() {
        return 0;
    }

    /**
     * No key frame processor by default, so callers must handle null.
     */
    public KeyFrameProcessor keyFrameProcessor() {
        return null;
    }
}

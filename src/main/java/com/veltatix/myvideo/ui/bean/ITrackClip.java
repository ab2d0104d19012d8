package com.veltatix.myvideo.ui.bean;

import com.veltatix.engine.interf.IClip;

/**
 * A clip as the timeline's tracks show it: where it sits on the timeline and in its track, what it
 * shows (its file or its remote thumbnails) and the speed and key frames drawn over it. Times are
 * in microseconds. Its thumbnail info is IClip's.
 */
public interface ITrackClip extends IClip {

    String getType();

    int getTrackIndex();

    int getIndexInTrack();

    void setIndexInTrack(int indexInTrack);

    long getInPoint();

    void setInPoint(long inPoint);

    long getOutPoint();

    void setOutPoint(long outPoint);

    long getTrimIn();

    void setTrimIn(long trimIn);

    long getTrimOut();

    void setTrimOut(long trimOut);

    String getAssetPath();

    /**
     * The length of the clip's file, which trimming cannot pass.
     */
    long getOriginalDuration();

    boolean isHasProp();

    float getVolume();

    ThumbNailInfo getThumbNailInfo();

    SpeedInfo getSpeedInfo();

    KeyFrameInfo getKeyFrameInfo();
}

package com.veltatix.myvideo.ui.bean;

/**
 * A clip as the timeline's tracks show it: where it sits on the timeline and in its track, what it
 * shows (its file or its remote thumbnails) and the speed and key frames drawn over it. Times are
 * in microseconds.
 */
public interface ITrackClip {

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

    /**
     * Remote thumbnails of a clip: one image every interval (in ms) named
     * urlPrefix-NNNNNNN.extension.
     */
    class ThumbNailInfo {
        public String urlPrefix;
        public long interval;
        public String extension;
        public boolean isImage;

        public ThumbNailInfo(String urlPrefix, long interval, String extension, boolean isImage) {
            this.urlPrefix = urlPrefix;
            this.interval = interval;
            this.extension = extension;
            this.isImage = isImage;
        }
    }
}

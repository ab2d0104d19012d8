package com.veltatix.engine.interf;

/**
 * A clip of the timeline as views show it (ITrackClip); it holds what the clip's remote
 * thumbnails are.
 */
public interface IClip {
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

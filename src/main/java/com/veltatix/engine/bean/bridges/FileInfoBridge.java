package com.veltatix.engine.bean.bridges;

/**
 * Resource file information: where a resource file lies (local and remote), its size, kind and
 * thumbnails.
 */
public class FileInfoBridge {

    public static class FileInfo {
        public String key;
        public String remotePath;
        public String filePath;
        public String fileName;
        public String fileNameZh;
        public String customDisPlayName;
        public long duration;
        public int width;
        public int height;
        public int category;
        public int type;
        public int kind;
        public String resourceId;
        private String leftChannelUrl;
        private String rightChannelUrl;
        private boolean isAssets;
        private ThumbNailInfo thumbNailInfo;

        public FileInfo(String key) {
            this.key = key;
        }

        public String getLeftChannelUrl() {
            return leftChannelUrl;
        }

        public void setLeftChannelUrl(String leftChannelUrl) {
            this.leftChannelUrl = leftChannelUrl;
        }

        public String getRightChannelUrl() {
            return rightChannelUrl;
        }

        public void setRightChannelUrl(String rightChannelUrl) {
            this.rightChannelUrl = rightChannelUrl;
        }

        public boolean isAssets() {
            return isAssets;
        }

        public void setAssets(boolean assets) {
            isAssets = assets;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public ThumbNailInfo getThumbNailInfo() {
            return thumbNailInfo;
        }

        public void setThumbNailInfo(ThumbNailInfo thumbNailInfo) {
            this.thumbNailInfo = thumbNailInfo;
        }
    }

    /**
     * Thumbnails of a resource: urlPrefix + index + extension, one every interval.
     */
    public static class ThumbNailInfo {
        public String urlPrefix;
        public long interval;
        public String extension;

        public ThumbNailInfo(String urlPrefix, long interval, String extension) {
            this.urlPrefix = urlPrefix;
            this.interval = interval;
            this.extension = extension;
        }
    }
}

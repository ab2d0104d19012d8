/*
 * Gives media file information by path, reading it from the SDK's NvsAVFileInfo the first time and
 * serving the same FileInfo object from a shared static map afterwards. getFileInfo fills only the
 * path, name, duration and video size; the other FileInfo fields are left for callers to set.
 * ThumbNailInfo passes its arguments to MeicamVideoClip.ThumbNailInfo unchanged.
 */
package com.veltatix.engine.bean.bridges;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.bean.MeicamVideoClip;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource file information: where a resource file lies (local and remote), its size, kind and
 * thumbnails.
 */
public class FileInfoBridge {
    /**
     * Shared by every caller and only touched inside the synchronized getFileInfo. Nothing in this
     * class removes an entry, so a path keeps its first reading.
     */
    private static final Map<String, FileInfo> FILE_INFO_MAP = new HashMap<>();

    /**
     * The information of a media file, read from the file the first time and kept by path; null
     * when the file cannot be read.
     */
    public static synchronized FileInfo getFileInfo(String filePath) {
        if (filePath == null) {
            return null;
        }
        FileInfo fileInfo = FILE_INFO_MAP.get(filePath);
        if (fileInfo == null) {
            // A file the SDK cannot read is not put in the map, so the next call for that path
            // tries again.
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
            if (avFileInfo == null) {
                return null;
            }
            fileInfo = new FileInfo(filePath);
            fileInfo.filePath = filePath;
            // The last path segment, so "/a/b/clip.mp4" gives "clip.mp4".
            fileInfo.fileName = new File(filePath).getName();
            fileInfo.duration = avFileInfo.getDuration();
            // Width and height come from the first video stream, index 0.
            fileInfo.width = avFileInfo.getVideoStreamDimension(0).width;
            fileInfo.height = avFileInfo.getVideoStreamDimension(0).height;
            FILE_INFO_MAP.put(filePath, fileInfo);
        }
        return fileInfo;
    }

    /**
     * Both key and filePath hold the path when getFileInfo builds the object; every other field
     * keeps its default until a caller sets it.
     */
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
    public static class ThumbNailInfo extends MeicamVideoClip.ThumbNailInfo {
        public ThumbNailInfo(String urlPrefix, long interval, String extension) {
            super(urlPrefix, interval, extension);
        }
    }
}

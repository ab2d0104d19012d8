/*
 * Decides whether a file counts as 4K. Only audio-video files are checked, and only the size of
 * their first video stream is used.
 */
package com.veltatix.engine.util;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;

/**
 * The media the editor converts before use: 4K videos, too big to edit smoothly.
 */
public class WhiteList {
    public static boolean checkVideoAssetIs4K(NvsAVFileInfo fileInfo) {
        if (fileInfo == null || fileInfo.getAVFileType() != NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO) {
            return false;
        }
        NvsSize size = fileInfo.getVideoStreamDimension(0);
        // The check ignores orientation: a 2160x3840 portrait video passes just as 3840x2160 does,
        // while 2560x1440 fails.
        return size != null && Math.max(size.width, size.height) >= 3840 && Math.min(size.width, size.height) >= 2160;
    }

    public static boolean isCovert4KFileWhiteList(String filePath) {
        return checkVideoAssetIs4K(NvsStreamingContext.getInstance().getAVFileInfo(filePath));
    }
}

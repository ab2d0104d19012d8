package com.veltatix.myvideo.ui.trackview.impl;

import com.veltatix.myvideo.ui.bean.ITrackClip;

/**
 * Told as a main-track clip's left or right handle is pressed, dragged and let go.
 */
public interface OnThumbnailTrimListener {
    void onThumbnailTrimStart(ITrackClip clip, boolean isLeftHandle);

    void onThumbnailTrim(ITrackClip clip, boolean isLeftHandle);

    void onThumbnailTrimComplete(ITrackClip clip, boolean isLeftHandle);
}

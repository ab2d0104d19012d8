package com.veltatix.myvideo.ui.trackview.impl;

import com.veltatix.myvideo.ui.bean.ThumbnailClip;
import com.veltatix.myvideo.ui.bean.ITrackClip;

/**
 * Taps on the main track: a clip (selected or not), the add button, a transition tail, a
 * picture-in-picture icon and the original voice toggle.
 */
public interface OnTrackClickListener {
    void onThumbnailClick(ITrackClip clip, boolean isSelected, boolean fromUser);

    void onAddThumbnailClick();

    void onThumbnailTailClick(int type, ThumbnailClip.TailInfo tailInfo);

    void onPipIconClick(int trackIndex, long inPoint);

    void toggleOriginalVoice(boolean isOpen);
}

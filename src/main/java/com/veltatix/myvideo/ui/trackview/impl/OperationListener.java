package com.veltatix.myvideo.ui.trackview.impl;

import com.veltatix.myvideo.ui.bean.ITrackClip;

/**
 * The timeline's scrolls (its time under the centre line), clip moves (false refuses the move)
 * and the clip under the line in cover edit mode.
 */
public interface OperationListener {
    void onTimeScroll(long time, boolean fromUser, int scrollX, int dx);

    boolean onThumbnailMove(int from, int to);

    void onSelectedChanged(ITrackClip clip);
}

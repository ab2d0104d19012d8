package com.veltatix.myvideo.interfaces;

/**
 * What an editor menu at the bottom tells its host: that it is done (confirmed or not).
 */
public interface BottomEventListener {
    void onDismiss(boolean confirm);
}

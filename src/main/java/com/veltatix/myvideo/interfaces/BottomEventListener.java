package com.veltatix.myvideo.interfaces;

import com.veltatix.engine.interf.IBaseInfo;

/**
 * What an editor menu at the bottom tells its host: that it is done (confirmed or not).
 */
public abstract class BottomEventListener {
    public abstract void onDismiss(boolean confirm);

    /**
     * An item of the menu picked, again or for the first time.
     */
    public void onItemClick(IBaseInfo info, boolean isClickAgain) {
    }
}

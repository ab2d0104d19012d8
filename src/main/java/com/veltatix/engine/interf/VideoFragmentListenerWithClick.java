package com.veltatix.engine.interf;

/**
 * A preview's host that may take the taps on the preview and on its play button itself: true when
 * it did, so the preview does not play or stop.
 */
public interface VideoFragmentListenerWithClick extends VideoFragmentListener {
    boolean clickLiveWindowByOthers();

    boolean clickPlayButtonByOthers();
}

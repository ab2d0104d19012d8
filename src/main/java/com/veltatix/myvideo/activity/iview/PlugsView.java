package com.veltatix.myvideo.activity.iview;

/**
 * The plug catalogue screen, as its presenter sees it.
 */
public interface PlugsView {
}

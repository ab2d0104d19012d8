package com.veltatix.myvideo.fragment.iview;

/**
 * The beauty menus' screen, which BeautyPresenter works for.
 */
public interface BeautyView {
}

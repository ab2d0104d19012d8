package com.veltatix.myvideo.activity.iview;

/**
 * The custom sticker screen as its presenter sees it; the presenter answers its calls directly
 * and calls nothing back.
 */
public interface CustomStickerView {
}

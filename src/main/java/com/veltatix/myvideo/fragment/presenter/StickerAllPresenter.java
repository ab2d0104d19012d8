package com.veltatix.myvideo.fragment.presenter;

import com.veltatix.business.assets.iview.AssetsView;
import com.veltatix.business.assets.presenter.AssetsPresenter;

/**
 * Loads the sticker grid's assets.
 */
public class StickerAllPresenter extends AssetsPresenter<AssetsView> {
}

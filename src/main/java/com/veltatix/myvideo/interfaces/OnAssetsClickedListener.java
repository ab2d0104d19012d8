package com.veltatix.myvideo.interfaces;

import com.veltatix.engine.interf.IBaseInfo;

/**
 * An asset picked in an asset grid.
 */
public interface OnAssetsClickedListener {
    void onItemClicked(IBaseInfo assetInfo);
}

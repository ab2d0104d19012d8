package com.veltatix.engine.asset.observer;

import com.veltatix.engine.interf.IBaseInfo;

/**
 * Told by the asset store of each asset added.
 */
public abstract class AssetObserver {
    public void onAssetAdd(IBaseInfo assetInfo) {
    }
}

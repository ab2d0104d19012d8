package com.veltatix.engine.asset;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.observer.AssetObserver;

import java.util.List;

/**
 * The editor's asset store: the assets kept on the device, by type, and who is told of new ones.
 */
public interface IAssetsManager {
    void getLocalAssetList(int type, AssetCallback callback);

    void getCombinedLocalAssetList(int type, AssetCallback callback);

    void registerAssetObserver(AssetObserver observer);

    void unregisterAssetObserver(AssetObserver observer);

    interface AssetCallback {
        void onSuccess(List<AssetInfo> assetList);

        void onFailure();
    }
}

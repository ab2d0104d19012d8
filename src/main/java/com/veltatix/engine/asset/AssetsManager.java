package com.veltatix.engine.asset;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.observer.AssetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's installed asset packages (transitions, stickers, themes ...), by type. This build
 * downloads and installs none, so the lists stay empty.
 */
public class AssetsManager implements IAssetsManager {
    /**
     * Whether asset menus take their tabs from the asset server's categories; that server is not
     * part of this build, so they keep their fixed tabs.
     */
    public static boolean IS_NEW_ASSETS = false;
    private static final AssetsManager INSTANCE = new AssetsManager();
    private final List<AssetInfo> packageAssets = new ArrayList<>();
    private final List<AssetObserver> observers = new ArrayList<>();

    public static AssetsManager get() {
        return INSTANCE;
    }

    public List<AssetInfo> getPackageAssetList(int type) {
        List<AssetInfo> list = new ArrayList<>();
        for (AssetInfo info : packageAssets) {
            if (info.getType() == type) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Keeps the asset (replacing one of its id) with add, telling the observers, else forgets it.
     */
    public void updateDatabase(AssetInfo assetInfo, boolean add) {
        packageAssets.removeIf(info -> info.getId().equals(assetInfo.getId()));
        if (add) {
            packageAssets.add(assetInfo);
            for (AssetObserver observer : new ArrayList<>(observers)) {
                observer.onAssetAdd(assetInfo);
            }
        }
    }

    /**
     * The installed assets of the type.
     */
    @Override
    public void getLocalAssetList(int type, AssetCallback callback) {
        callback.onSuccess(getPackageAssetList(type));
    }

    /**
     * The installed assets of the type with the user's own (such as custom stickers), which this
     * build keeps together.
     */
    @Override
    public void getCombinedLocalAssetList(int type, AssetCallback callback) {
        getLocalAssetList(type, callback);
    }

    @Override
    public void registerAssetObserver(AssetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterAssetObserver(AssetObserver observer) {
        observers.remove(observer);
    }

    /**
     * The installed asset of the id (or package id), null with none.
     */
    public AssetInfo getAssetInfo(String id) {
        for (AssetInfo info : packageAssets) {
            if (info.getId().equals(id) || id.equals(info.getPackageId())) {
                return info;
            }
        }
        return null;
    }
}

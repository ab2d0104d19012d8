package com.veltatix.engine.asset;

import com.veltatix.engine.asset.bean.AssetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's installed asset packages (transitions, stickers, themes ...), by type. This build
 * downloads and installs none, so the lists stay empty.
 */
public class AssetsManager {
    /**
     * Whether asset menus take their tabs from the asset server's categories; that server is not
     * part of this build, so they keep their fixed tabs.
     */
    public static boolean IS_NEW_ASSETS = false;
    private static final AssetsManager INSTANCE = new AssetsManager();
    private final List<AssetInfo> packageAssets = new ArrayList<>();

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
     * Keeps the asset (replacing one of its id) with add, else forgets it.
     */
    public void updateDatabase(AssetInfo assetInfo, boolean add) {
        packageAssets.removeIf(info -> info.getId().equals(assetInfo.getId()));
        if (add) {
            packageAssets.add(assetInfo);
        }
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

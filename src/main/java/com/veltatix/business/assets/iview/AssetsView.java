package com.veltatix.business.assets.iview;

import com.veltatix.engine.asset.bean.AssetInfo;

import java.util.List;

/**
 * An asset list as its AssetsPresenter sees it: given a page of assets of a sub type, or told
 * that none could be had.
 */
public interface AssetsView {
    void onNewDataBack(List<AssetInfo> list, int subType, boolean needUpdate);

    void onDataError(int subType, boolean needUpdate);
}

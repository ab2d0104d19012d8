package com.veltatix.business.assets.presenter;

import com.veltatix.base.model.Presenter;
import com.veltatix.business.assets.iview.AssetsView;
import com.veltatix.engine.asset.AssetsManager;
import com.veltatix.engine.asset.bean.AssetInfo;

import java.util.List;

/**
 * Loads an asset list page by page for its view. The asset server's pages are not part of this
 * build: the assets kept on the device make the one page there is.
 */
public class AssetsPresenter<V extends AssetsView> extends Presenter<V> {
    private int mPageSize = 20;

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * The first page of the type's assets (of the category and kind), as handleDataInFirstPage
     * arranges it.
     */
    public void loadData(int type, int subType, int categoryId, int kind, boolean needUpdate) {
        List<AssetInfo> list = AssetsManager.get().getPackageAssetList(type);
        if (list.size() > mPageSize) {
            list = list.subList(0, mPageSize);
        }
        if (getView() != null) {
            getView().onNewDataBack(handleDataInFirstPage(list), subType, needUpdate);
        }
    }

    /**
     * False: there is no page after the first.
     */
    public boolean loadMoreData(int type, int subType, int categoryId, int kind, boolean needUpdate) {
        return false;
    }

    /**
     * The first page as the view shows it; subclasses put their fixed items first.
     */
    public List<AssetInfo> handleDataInFirstPage(List<AssetInfo> resultList) {
        return resultList;
    }
}

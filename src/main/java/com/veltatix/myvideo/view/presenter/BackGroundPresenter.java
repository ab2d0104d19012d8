/*
 * Supplies canvas background styles to a BackgroundView from one of two sources. When a user
 * plugin reports a logged-in user, styles come from the server through the AssetsPresenter paging;
 * otherwise they come from image files bundled under background/image in the app assets. Both
 * paths put an add-resource entry and a no-style entry in front of the style entries, so positions
 * 0 and 1 are always those fixed items. Local styles are loaded in one pass, which is why loading
 * more is refused when not logged in.
 */
package com.veltatix.myvideo.view.presenter;

import android.content.res.AssetManager;

import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.libplugin.PluginManager;
import com.veltatix.libplugin.user.IUserPlugin;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.CanvasStyleInfo;
import com.veltatix.myvideo.view.interf.BackgroundView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackGroundPresenter extends AssetsPresenter<BackgroundView> {
    private static final String IMAGE_ASSETS_PATH = "background/image";

    public List<AssetInfo> getCanvasStyleList() {
        AssetManager assetMgr = Utils.getApp().getAssets();
        try {
            // list throws IOException when the folder can't be read, which ends in the null return
            // below.
            String[] list = assetMgr.list(IMAGE_ASSETS_PATH);
            if (list != null && list.length > 0) {
                List<AssetInfo> assetInfoList = new ArrayList<>();
                CanvasStyleInfo canvasAddInfo = new CanvasStyleInfo();
                canvasAddInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource));
                assetInfoList.add(canvasAddInfo);
                AssetInfo canvasEmptyInfo = new AssetInfo();
                canvasEmptyInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_style_no));
                assetInfoList.add(canvasEmptyInfo);
                for (String str : list) {
                    CanvasStyleInfo styleInfo = new CanvasStyleInfo();
                    String coverFileName = "file:///android_asset/" + IMAGE_ASSETS_PATH + "/" + str;
                    styleInfo.setCoverPath(coverFileName);
                    styleInfo.setAssetPath(str);
                    String[] split = str.split("\\.");
                    // The package id is the file name up to its first dot, so "blue.png" gives
                    // "blue".
                    styleInfo.setPackageId(split[0]);
                    assetInfoList.add(styleInfo);

                }
                return assetInfoList;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null, not an empty list, signals a missing or empty folder or a read error.
        return null;
    }

    @Override
    public List<AssetInfo> handleDataInFirstPage(List<AssetInfo> resultList) {
        List<AssetInfo> list = new ArrayList<>();
        CanvasStyleInfo canvasAddInfo = new CanvasStyleInfo();
        canvasAddInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource));
        list.add(canvasAddInfo);
        AssetInfo canvasEmptyInfo = new AssetInfo();
        canvasEmptyInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_style_no));
        list.add(canvasEmptyInfo);
        // resultList must be non-null, since addAll would throw on null.
        list.addAll(resultList);
        return list;
    }

    public void loadData(boolean loadAll) {
        IUserPlugin iUserPlugin = PluginManager.get().getUserPlugin();
        if (iUserPlugin != null && iUserPlugin.isLogin()) {
            setPageSize(10);
            loadData(22, 0, 1, -1, loadAll);
        } else {
            List<AssetInfo> canvasStyleList = getCanvasStyleList();
            // isEmpty covers both the null return and an empty list, and either case is reported
            // as an error on page 0.
            if (CommonUtils.isEmpty(canvasStyleList)) {
                getView().onDataError(0, loadAll);
            } else {
                getView().onNewDataBack(canvasStyleList, 0, loadAll);
            }

        }
    }

    public boolean loadMoreData(boolean loadAll) {
        IUserPlugin iUserPlugin = PluginManager.get().getUserPlugin();
        if (iUserPlugin != null && iUserPlugin.isLogin()) {
            return loadMoreData(22, 0, 1, -1, loadAll);
        } else {
            return false;
        }

    }
}

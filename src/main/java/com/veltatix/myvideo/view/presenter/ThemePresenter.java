/*
 * Presenter for the theme menu that builds the theme list, keeps it in step with newly added theme
 * assets and reports clicks through MessageEvent. getData puts a "more" entry at index 0 and a
 * "no" entry at index 1, ahead of the locally stored type 1 assets. It then selects the entry
 * matching the current timeline's theme. An AssetObserver, registered in attachView and removed in
 * detach, updates the adapter when theme assets are added.
 */
package com.veltatix.myvideo.view.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.AssetsManager;
import com.veltatix.engine.asset.IAssetsManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.observer.AssetObserver;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MeicamTheme;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.MYThemeMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : theme 页面
 */
public class ThemePresenter extends BaseConfirmPresenter<MYThemeMenu> {

    /**
     * Kept so detach can unregister the same observer instance.
     */
    private AssetObserver mAssetObserver;

    @Override
    public void attachView(MYThemeMenu view) {
        super.attachView(view);
        mAssetObserver = new AssetObserver() {
            @Override
            public void onAssetAdd(IBaseInfo newAssetObj) {
                // Only type 1 assets are handled.
                if (newAssetObj.getType() == 1) {
                    List<IBaseInfo> data = getView().getAdapter().getData();
                    for (int i = 0; i < data.size(); i++) {
                        IBaseInfo currAsset = data.get(i);
                        // An entry with the same package id is updated in place and the method
                        // stops, so only a new package reaches onDataChanged.
                        if (newAssetObj.getPackageId().equals(currAsset.getPackageId())) {
                            currAsset.update(newAssetObj);
                            return;
                        }
                    }
                    getView().onDataChanged(newAssetObj);
                }
            }
        };
        AssetsManager.get().registerAssetObserver(mAssetObserver);
    }

    @Override
    public void detach() {
        super.detach();
        AssetsManager.get().unregisterAssetObserver(mAssetObserver);
    }

    public void confirm() {
        MessageEvent.sendEvent(1024);
    }

    public void applyToAll() {
    }

    /**
     * 查找选中position
     */
    private int getThemeSelection(List<IBaseInfo> data) {
        // Reads the theme from the engine's current timeline.
        MeicamTheme themeInfo = EditorEngine.getInstance().getCurrentTimeline().getMeicamTheme();
        if (themeInfo != null) {
            String packId = themeInfo.getThemePackageId();
            if (!TextUtils.isEmpty(packId)) {
                for (int i = 0; i < data.size(); i++) {
                    if (packId.equals(data.get(i).getPackageId())) {
                        return i;
                    }
                }
            }
        }
        // Without a theme, a package id or a match, index 1 (the "no" entry getData adds) is
        // chosen. For example, with data [more, no, A "x", B "y"] and a timeline theme "y", the
        // result is 3.
        return 1;
    }

    public void getData(Context mContext) {
        List<IBaseInfo> data = new ArrayList<>();
        IBaseInfo more = new AssetInfo();
        more.setName(mContext.getResources().getString(R.string.more));
        more.setCoverId(R.drawable.more_icon);
        more.setType(1);
        more.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
        data.add(more);
        IBaseInfo no = new AssetInfo();
        no.setName(mContext.getResources().getString(R.string.no));
        no.setCoverId(R.drawable.none_icon);
        no.setType(1);
        no.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
        data.add(no);
        AssetsManager.get().getLocalAssetList(1, new IAssetsManager.AssetCallback() {
            @Override
            public void onFailure() {
                // On failure only the two built-in entries are shown, and no selection is set.
                getView().onDataBack(data, 0);
            }

            @Override
            public void onSuccess(List<AssetInfo> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    data.addAll(resultList);
                }
                getView().onDataBack(data, 0);
                // Selection is computed after the list is delivered, so positions refer to the
                // combined list.
                int themePos = getThemeSelection(data);
                getView().updateSelectPosition(themePos);
            }
        });

    }

    /**
     * 每个子项点击
     */
    public void onItemClicked(IBaseInfo data, boolean clickAgain) {
        MessageEvent.sendEvent(data, 1023);
    }

    public void onProgressChanged(float progress, String mCurrentClickItemId, boolean fromUser) {

    }

    public void onStopTrackingTouch() {

    }

    public void reset(List<IBaseInfo> data) {

    }

    public boolean updateData(int clickPosition, boolean clickAgain) {
        return true;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        int eventType = event.getEventType();
        if (eventType == 1037) {
            int position = event.getIntValue();
            // A 1037 event's int value becomes the new selection.
            getView().updateSelectPosition(position);

        }
    }
}

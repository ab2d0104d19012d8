/*
 * Shows sticker assets in a four-column selectable grid built on FlowFragment. create builds the
 * argument bundle that describes which assets to request, while StickerAllPresenter supplies the
 * presenter. Grid taps go to the OnAssetsClickedListener, and updateSelectId records the package
 * id that getAssetId returns and marks it as selected in the adapter.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.business.assets.fragment.FlowFragment;
import com.veltatix.business.assets.iview.AssetsView;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.RequestParam;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.presenter.StickerAllPresenter;
import com.veltatix.myvideo.interfaces.OnAssetsClickedListener;

public class StickerAllFragment extends FlowFragment<StickerAllPresenter> implements AssetsView {

    private String mPackageId;
    private OnAssetsClickedListener mOnItemClickedListener;

    /**
     * Sets the base fragment's selection flag, column count and left item spacing of 7dp converted
     * to pixels.
     */
    public StickerAllFragment() {
        needSelected = true;
        spanCount = 4;
        leftItemDecoration = SizeUtils.dp2px(7);
    }

    /**
     * The "asset.type" key is always 4. The type, category and kind keys are added only when param
     * is non-null, so a null param yields a bundle with just "asset.type".
     */
    public static StickerAllFragment create(RequestParam param, OnAssetsClickedListener listener) {
        StickerAllFragment fragment = new StickerAllFragment().setOnItemClickedListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("asset.type", 4);
        if(param != null) {
            bundle.putInt("asset.type.new", param.type);
            bundle.putInt("asset.category", param.categoryId);
            bundle.putInt("asset.kind", param.kind);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getAssetId() {
        return mPackageId;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.item_sticker_all;
    }

    @Override
    public StickerAllPresenter createPresenter() {
        return new StickerAllPresenter();
    }

    @Override
    public void onAdapterItemClick(int position) {
        // With no listener set, taps are ignored and the adapter is not read.
        if(mOnItemClickedListener != null) {
            AssetInfo assetInfo = mAdapter.getItem(position);
            mOnItemClickedListener.onItemClicked(assetInfo);
        }
    }

    public StickerAllFragment setOnItemClickedListener(OnAssetsClickedListener listener) {
        mOnItemClickedListener = listener;
        return this;
    }

    /**
     * Uses mAdapter, so it needs the base fragment's adapter to exist. The id is kept for
     * getAssetId as well as marked in the adapter.
     */
    public void updateSelectId(String packageId) {
        mPackageId = packageId;
        mAdapter.selected(packageId);
    }
}

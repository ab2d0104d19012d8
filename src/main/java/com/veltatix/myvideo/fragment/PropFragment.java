/*
 * Shows AR prop assets in a flow grid and puts the tapped prop on one video clip.
 * EffectFragment.assetArguments turns the request's type, category and kind into the grid's
 * arguments. getAssetId reports the clip's prop id. A tap sets the prop by asset path and package
 * id and then tells the listener, each step skipped when its target is null.
 */
package com.veltatix.myvideo.fragment;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.business.assets.fragment.FlowFragment;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.RequestParam;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.interfaces.OnAssetsClickedListener;

/**
 * A grid of AR props (the assets that the request names); a tap puts the prop on the clip, which
 * stays highlighted, and tells the listener.
 */
public class PropFragment extends FlowFragment<AssetsPresenter> {
    private MeicamVideoClip mVideoClip;
    private OnAssetsClickedListener mListener;

    public PropFragment() {
        needSelected = true;
        leftItemDecoration = SizeUtils.dp2px(7);
    }

    public static PropFragment create(MeicamVideoClip videoClip, RequestParam param, OnAssetsClickedListener listener) {
        PropFragment fragment = new PropFragment();
        fragment.mVideoClip = videoClip;
        fragment.mListener = listener;
        fragment.setArguments(EffectFragment.assetArguments(param));
        return fragment;
    }

    @Override
    public String getAssetId() {
        // Null when no clip is set; otherwise the prop id the clip holds now.
        return mVideoClip == null ? null : mVideoClip.getPropId();
    }

    @Override
    public void onAdapterItemClick(int position) {
        // When getItem gives null, neither the clip nor the listener hears of the tap.
        AssetInfo info = mAdapter.getItem(position);
        if (info == null) {
            return;
        }
        if (mVideoClip != null) {
            // The clip takes both the path and the package id, while the grid's pick is read back
            // through getPropId.
            mVideoClip.setProp(info.getAssetPath(), info.getPackageId());
        }
        if (mListener != null) {
            mListener.onItemClicked(info);
        }
    }
}

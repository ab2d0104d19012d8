package com.veltatix.myvideo.fragment;

import android.os.Bundle;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.business.assets.fragment.FlowFragment;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.bean.RequestParam;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;

/**
 * A grid of effects (the assets that the request names); a tap makes the timeline effect clip
 * that package's, which stays highlighted.
 */
public class EffectFragment extends FlowFragment<AssetsPresenter> {
    private MeicamTimelineVideoFxClip mFxClip;

    public EffectFragment() {
        needSelected = true;
        leftItemDecoration = SizeUtils.dp2px(7);
    }

    public static EffectFragment create(RequestParam param, MeicamTimelineVideoFxClip fxClip) {
        EffectFragment fragment = new EffectFragment();
        fragment.mFxClip = fxClip;
        fragment.setArguments(assetArguments(param));
        return fragment;
    }

    /**
     * The arguments of an asset grid of the request's type, category and kind.
     */
    static Bundle assetArguments(RequestParam param) {
        Bundle bundle = new Bundle();
        bundle.putInt("asset.type", param.type);
        bundle.putInt("asset.category", param.categoryId);
        bundle.putInt("asset.kind", param.kind);
        return bundle;
    }

    @Override
    public String getAssetId() {
        return mFxClip == null ? null : mFxClip.getDesc();
    }

    @Override
    public void onAdapterItemClick(int position) {
        AssetInfo info = mAdapter.getItem(position);
        if (mFxClip != null && info != null) {
            mFxClip.setEffect(info.getPackageId(), false);
        }
    }
}

/*
 * Shows a caption's style packages of one asset type in a flow grid and ties the grid's pick to
 * that caption. init stores the type and the caption and passes the type as the "asset.type"
 * argument. getAssetId reads the caption's package for that type, and a tap writes the tapped
 * package back under the same type. updateCaptionClip swaps the caption and reselects its package
 * in the adapter.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.business.assets.fragment.FlowFragment;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;

/**
 * The grid of a caption's bubbles (asset type 30) or flowers (31); a tap dresses the caption in
 * the package, which stays highlighted.
 */
public class CaptionBubbleFlowerFragment extends FlowFragment<AssetsPresenter> {
    private int mType;
    private MeicamCaptionClip mCaptionClip;

    public CaptionBubbleFlowerFragment() {
        needSelected = true;
        leftItemDecoration = SizeUtils.dp2px(7);
    }

    public static CaptionBubbleFlowerFragment create(int type, MeicamCaptionClip captionClip) {
        CaptionBubbleFlowerFragment fragment = new CaptionBubbleFlowerFragment();
        fragment.init(type, captionClip);
        return fragment;
    }

    /**
     * Called from the factories right after construction, so the "asset.type" argument and the
     * style package key always come from the same mType.
     */
    protected void init(int type, MeicamCaptionClip captionClip) {
        mType = type;
        mCaptionClip = captionClip;
        Bundle bundle = new Bundle();
        bundle.putInt("asset.type", type);
        setArguments(bundle);
    }

    @Override
    public String getAssetId() {
        // Null when there is no caption; otherwise the package that the caption holds for this
        // type.
        return mCaptionClip == null ? null : mCaptionClip.getStylePackage(mType);
    }

    @Override
    public void onAdapterItemClick(int position) {
        // With no caption, a tap changes nothing.
        if (mCaptionClip != null) {
            mCaptionClip.setStylePackage(mType, mAdapter.getItem(position).getPackageId());
        }
    }

    /**
     * The caption that the grid dresses now, its package highlighted.
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        mCaptionClip = captionClip;
        // mAdapter may still be null here, and then only the caption is swapped.
        if (mAdapter != null) {
            mAdapter.selected(getAssetId());
        }
    }
}

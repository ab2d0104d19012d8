/*
 * Shows a four-column grid of custom stickers whose first cell is an "add" entry, followed by the
 * local assets of type 22, and keeps the grid current through an asset observer. initView builds
 * the adapter, then registers the observer and the click handler; initData, run from onLazyLoad,
 * fills the list. A click moves the selection highlight to the tapped cell. If enough time has
 * passed since the previous click, it either opens the media picker (cell 0) or hands the item to
 * the listener. onDestroyView unregisters the observer.
 */
package com.veltatix.myvideo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.asset.AssetsManager;
import com.veltatix.engine.asset.IAssetsManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.asset.observer.AssetObserver;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.MaterialSingleSelectActivity;
import com.veltatix.myvideo.interfaces.OnAssetsClickedListener;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StickerCustomFragment extends BaseFragment {
    private int mStickerWidth;
    private int mStickerHeight;
    private OnAssetsClickedListener mOnAssetsClickedListener;
    private StickerAdapter mAdapter;
    /**
     * Marks the selected item; convert compares tags by reference, so only this constant, set by
     * the click handler, highlights a cell.
     */
    private static final String selectTag = "selected";
    /**
     * Minimum gap in milliseconds between consecutive clicks for a click to open the picker or
     * reach the listener.
     */
    private long duration = 500;
    /**
     * Updated on every click, including ignored ones: clicks at 0, 300 and 900 ms make the second
     * one ignored (300 ≤ 500) and the third act (600 > 500).
     */
    private long lastClickTime = 0;
    /**
     * Kept in a field so onDestroyView can unregister the same instance.
     */
    private AssetObserver mAssetObserver;


    public static class StickerAdapter extends BaseQuickAdapter<IBaseInfo, BaseViewHolder> {
        private StickerAdapter() {
            super(R.layout.item_custom_sticker);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, IBaseInfo item) {
            ImageView imageAdd = helper.getView(R.id.image_add);
            ImageView imageCover = helper.getView(R.id.iv_cover);
            FrameLayout rootCover = helper.getView(R.id.rootCover);
            // The add entry is recognised by its name matching the localised "add" string, not by
            // its position.
            if (mContext.getResources().getString(R.string.add).equals(item.getName())) {
                imageAdd.setVisibility(View.VISIBLE);
                imageCover.setVisibility(View.GONE);
            } else {
                // Cells are recycled, so a cell that last showed the add icon is switched back to
                // the cover view here.
                if (imageCover.getVisibility() != View.VISIBLE) {
                    imageAdd.setVisibility(View.GONE);
                    imageCover.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadUrl(mContext, "file://" + item.getCoverPath(), imageCover);
            }

            // Selected cells get a highlighted, bordered background; all others get the plain dark
            // rounded one.
            if (item.getTag() == selectTag) {
                rootCover.setBackground(CommonUtils.getRadiusDrawable(3, ResourcesCompat.getColor(mContext.getResources(), com.veltatix.business.R.color.color_9fe508, null),
                        6, Color.WHITE));
            } else {
                rootCover.setBackground(CommonUtils.getRadiusDrawable(6, ResourcesCompat.getColor(mContext.getResources(), com.veltatix.business.R.color.color_ff242424, null)));
            }
        }
    }

    public static StickerCustomFragment create(OnAssetsClickedListener assetsPartClickedListener) {
        // No arguments bundle is used, so the listener lives only in the field.
        return new StickerCustomFragment().setOnAssetsClickedListener(assetsPartClickedListener);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_custom_sticker;
    }

    @Override
    public void onLazyLoad() {
        initData();
    }

    @Override
    public void initView(View inflateView) {
        RecyclerView recyclerView = inflateView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        mAdapter = new StickerAdapter();
        recyclerView.setAdapter(mAdapter);
        ItemDecoration itemDecoration = new ItemDecoration(SizeUtils.dp2px(7), SizeUtils.dp2px(12), SizeUtils.dp2px(7), 0);
        recyclerView.addItemDecoration(itemDecoration);
        // Must run after mAdapter is created, since both the observer and the click handler use
        // it.
        initListener();
    }

    @Override
    public void initData() {
        // The add entry is always placed first, which is why the click handler treats position 0
        // as "add".
        List<IBaseInfo> stickerDataList = new ArrayList<>();
        IBaseInfo baseInfo = new AssetInfo();
        baseInfo.setName(getString(R.string.add));
        baseInfo.setCoverId(R.mipmap.ic_add);
        stickerDataList.add(baseInfo);
        // 22 is the custom sticker asset type
        AssetsManager.get().getCombinedLocalAssetList(22, new IAssetsManager.AssetCallback() {
            @Override
            public void onSuccess(List<AssetInfo> data) {
                if (data != null && !data.isEmpty()) {
                    stickerDataList.addAll(data);
                }
                // The whole list, add entry included, replaces the adapter data in one call.
                mAdapter.setNewData(stickerDataList);
            }

            @Override
            public void onFailure() {
                // On failure the grid still shows the add entry alone.
                mAdapter.setNewData(stickerDataList);
            }
        });
    }

    private void initListener() {
        mAssetObserver = new AssetObserver() {
            @Override
            public void onAssetAdd(IBaseInfo assetInfo) {
                // Only type 22 assets are appended, at the end of the current list.
                if (assetInfo != null && assetInfo.getType() == 22) {
                    mAdapter.addData(assetInfo);
                }
            }
        };
        AssetsManager.get().registerAssetObserver(mAssetObserver);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tags every other item null and notifies each cell so the highlight moves. This
                // runs before the time check, so even an ignored click changes the selection.
                if (mAdapter != null && mAdapter.getItemCount() > 0 && position >= 0 && position < mAdapter.getItemCount()) {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        IBaseInfo data = mAdapter.getItem(i);
                        if (null != data) {
                            if (i == position) {
                                data.setTag(selectTag);
                                mAdapter.notifyItemChanged(position);
                            } else {
                                data.setTag(null);
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime > duration) {
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        // Extras read by MaterialSingleSelectActivity when it opens.
                        bundle.putInt("media.type", 2);
                        bundle.putString("next.action", "com.veltatix.video.CustomAnimate");
                        AppManager.getInstance().jumpActivity(getContext(), MaterialSingleSelectActivity.class, bundle);
                    } else {
                        // Any position other than 0 is a stored sticker, and it is passed to the
                        // listener only if one was set.
                        IBaseInfo baseInfo = mAdapter.getItem(position);
                        if (baseInfo != null) {
                            if (null != mOnAssetsClickedListener) {
                                mOnAssetsClickedListener.onItemClicked(baseInfo);
                            }
                        }
                    }
                }
                lastClickTime = clickTime;
            }
        });
    }

    public StickerCustomFragment setOnAssetsClickedListener(OnAssetsClickedListener onAssetsClickedListener) {
        mOnAssetsClickedListener = onAssetsClickedListener;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the observer from adding items to this adapter after the view is destroyed.
        AssetsManager.get().unregisterAssetObserver(mAssetObserver);
    }
}

package com.veltatix.business.assets.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.business.R;
import com.veltatix.business.assets.iview.AssetsView;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.List;

/**
 * A grid of assets of the type its arguments name ("asset.type", or "asset.type.new" with
 * "asset.category" and "asset.kind"), loaded by its presenter when first shown. Subclasses give
 * the columns and spacing and what a tap does, and may give the item layout (with an iv_cover)
 * and the presenter; with
 * needSelected the asset of getAssetId stays highlighted.
 */
public abstract class FlowFragment<P extends AssetsPresenter> extends BaseFragment implements AssetsView {
    protected boolean needSelected;
    protected int spanCount = 4;
    protected int leftItemDecoration;
    protected FlowAdapter mAdapter;
    protected P mPresenter;

    public abstract String getAssetId();

    /**
     * The cell: a cover (iv_cover) by default.
     */
    public int getItemLayoutResId() {
        return R.layout.item_sticker_all;
    }

    /**
     * A plain presenter of the device's assets by default.
     */
    @SuppressWarnings("unchecked")
    public P createPresenter() {
        return (P) new AssetsPresenter<>();
    }

    public abstract void onAdapterItemClick(int position);

    @Override
    public int bindLayout() {
        return R.layout.fragment_flow;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView(View view) {
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mAdapter = new FlowAdapter(getItemLayoutResId());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new ItemDecoration(leftItemDecoration, leftItemDecoration));
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (needSelected) {
                mAdapter.setSelectPosition(position);
            }
            onAdapterItemClick(position);
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        int type = arguments.getInt("asset.type.new", arguments.getInt("asset.type"));
        mPresenter.loadData(type, -1, arguments.getInt("asset.category", -1), arguments.getInt("asset.kind", -1), false);
    }

    @Override
    public void onNewDataBack(List<AssetInfo> list, int subType, boolean needUpdate) {
        mAdapter.setNewData(list);
        if (needSelected) {
            mAdapter.selected(getAssetId());
        }
    }

    @Override
    public void onDataError(int subType, boolean needUpdate) {
        mAdapter.setNewData(null);
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    /**
     * The assets by cover, the selected one on a light ground.
     */
    public static class FlowAdapter extends BaseSelectAdapter<AssetInfo> {
        FlowAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Highlights the asset of the package id, none for an unknown one.
         */
        public void selected(String packageId) {
            int position = -1;
            for (int i = 0; packageId != null && i < getItemCount(); i++) {
                if (packageId.equals(getData().get(i).getPackageId())) {
                    position = i;
                }
            }
            setSelectPosition(position);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AssetInfo item) {
            ImageView cover = helper.getView(R.id.iv_cover);
            if (item.getCoverId() != 0) {
                cover.setImageResource(item.getCoverId());
            } else {
                ImageLoader.loadUrl(mContext, item.getCoverPath(), cover);
            }
            helper.itemView.setBackgroundColor(helper.getBindingAdapterPosition() == getSelectPosition() ? 0x339FE508 : Color.TRANSPARENT);
        }
    }
}

/*
 * Shows a horizontal, selectable strip of cover thumbnails, each tied to a track and clip index,
 * with a confirm button. The constructor stores the list, the starting selection and the
 * needSelect flag, then inflates the layout, builds the adapter and only then attaches the item
 * listener. Tapping an item moves the highlight and passes that item to the listener. Tapping
 * confirm calls onConfirm.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.List;

public class MYEffectTargetMenuView extends LinearLayout implements View.OnClickListener {
    private List<TargetInfo> mMenuData;
    private int mSelection;
    private EffectTargetAdapter mAdapter;
    private OnEventChangedListener mOnEventChangedListener;
    private boolean mNeedSelect;
    private View mMaskView;
    private RecyclerView mRecyclerView;

    public MYEffectTargetMenuView(Context context, List<TargetInfo> menuData, int selection, boolean needSelect) {
        super(context);
        mMenuData = menuData;
        mSelection = selection;
        mNeedSelect = needSelect;
        initView();
    }

    /**
     * Must run after initRecyclerView, because mAdapter is only created there and would still be
     * null before it.
     */
    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The highlight moves before the listener is called, so the listener already sees the
            // new selection.
            mAdapter.setSelectPosition(position);
            if (null != mOnEventChangedListener) {
                mOnEventChangedListener.onMenuClicked(mAdapter.getItem(position));
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManagerWrapper);
        mAdapter = new EffectTargetAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mMenuData);
        // The starting selection is applied after the data is set, so the highlight can match a
        // bound row.
        mAdapter.setSelectPosition(mSelection);
        // The same 5dp value is passed as both arguments to the decoration.
        int padding = SizeUtils.dp2px(5);
        mRecyclerView.addItemDecoration(new ItemDecoration(padding, padding));
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_menu_effect_target, this);
        mRecyclerView = rootView.findViewById(R.id.rv_list);
        mMaskView = rootView.findViewById(R.id.mask);
        // When needSelect is true the mask is hidden. Otherwise it keeps whatever visibility the
        // layout gives it.
        if (mNeedSelect) {
            mMaskView.setVisibility(GONE);
        }
        rootView.findViewById(R.id.iv_confirm).setOnClickListener(this);
        // onClick acts only on the confirm id, so taps on the mask reach it and are ignored.
        rootView.findViewById(R.id.mask).setOnClickListener(this);
        initRecyclerView();
        initListener();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_confirm) {
            if (null != mOnEventChangedListener) {
                mOnEventChangedListener.onConfirm();
            }
        }
    }

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        mOnEventChangedListener = onEventChangedListener;
    }

    public interface OnEventChangedListener {

        void onConfirm();

        void onMenuClicked(TargetInfo targetInfo);
    }

    /**
     * The adapter is built inside the constructor, so this call always applies. It only changes
     * the highlight and never calls the listener.
     */
    public void setSelection(int selection) {
        if (null != mAdapter) {
            mAdapter.setSelectPosition(selection);
        }
    }

    public static class TargetInfo {
        public int trackIndex;
        public int clipIndex;
        public String coverPath;
        public int coverResId;
        public String name;
        public String tag;

        /**
         * coverResId is left at 0 and tag at null. Callers set them directly when needed.
         */
        public TargetInfo(String coverPath, String name, int trackIndex, int clipIndex) {
            this.trackIndex = trackIndex;
            this.clipIndex = clipIndex;
            this.coverPath = coverPath;
            this.name = name;
        }

        @Override
        public String toString() {
            return "TargetInfo{" +
                    "trackIndex=" + trackIndex +
                    ", clipIndex=" + clipIndex +
                    ", coverPath='" + coverPath + '\'' +
                    ", coverResId=" + coverResId +
                    ", name='" + name + '\'' +
                    ", tag='" + tag + '\'' +
                    '}';
        }
    }

    public static class EffectTargetAdapter extends BaseSelectAdapter<TargetInfo> {
        private int mImagePadding;

        public EffectTargetAdapter() {
            super(R.layout.view_effect_target_item);
            // This 13.5dp inset is used only for resource icons, not for loaded covers.
            mImagePadding = SizeUtils.dp2px(13.5f);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, TargetInfo item) {
            ImageView frontVideoCover = helper.getView(R.id.iv_cover);
            // A non-empty path loads from the URL with no padding. A null or empty path shows
            // coverResId with the inset. Padding is set on both branches because recycled views
            // keep the padding from their last use.
            if (!TextUtils.isEmpty(item.coverPath)) {
                ImageLoader.loadUrl(mContext, item.coverPath, frontVideoCover);
                frontVideoCover.setPadding(0, 0, 0, 0);
            } else {
                frontVideoCover.setImageResource(item.coverResId);
                frontVideoCover.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
            }
            View frontVideoCoverRound = helper.getView(R.id.iv_cover_round);
            // Only the row whose adapter position equals the selected position gets the drawable,
            // built from radius 3, width 6, the green color and white.
            if (helper.getAdapterPosition() == getSelectPosition()) {
                int round = 3;
                int width = 6;
                Drawable gradientDrawable =
                        CommonUtils.getRadiusDrawable(round, mContext.getResources().getColor(R.color.color_9fe508), width
                                , Color.WHITE);
                frontVideoCoverRound.setBackground(gradientDrawable);
            } else {
                // Resource 0 clears the background, so a recycled row does not keep an old
                // highlight.
                frontVideoCoverRound.setBackgroundResource(0);
            }
        }
    }
}

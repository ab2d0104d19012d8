package com.veltatix.myvideo.adapter;

import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * A list with one highlighted row: convert compares each row's position with the selected one.
 */
public abstract class BaseSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private int mSelectPosition = -1;

    protected BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Redraws the rows that lose and gain the highlight.
     */
    public void setSelectPosition(int position) {
        int old = mSelectPosition;
        mSelectPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }
}

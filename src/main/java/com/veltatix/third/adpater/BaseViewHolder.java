package com.veltatix.third.adpater;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseQuickAdapter: its views by id, and the child views whose taps go to the adapter's
 * child click listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final BaseQuickAdapter<?, ?> mAdapter;

    BaseViewHolder(@NonNull View itemView, BaseQuickAdapter<?, ?> adapter) {
        super(itemView);
        mAdapter = adapter;
    }

    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> mAdapter.onChildClick(v, getBindingAdapterPosition()));
        return this;
    }
}

/*
 * Holds the list behind a RecyclerView and builds each row from one layout resource; subclasses
 * fill rows in convert. Click and long-click handlers are attached once per holder and read the
 * row's current position and the current listener at tap time, so they stay right after inserts or
 * moves. onChildClick is the entry for child-view taps.
 */
package com.veltatix.third.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its data, a row of one layout each, filled in convert; a tap on a row goes
 * to the item click listener, taps on the child views a row registers to the child click listener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    private final int mLayoutResId;
    /**
     * Never null, because setNewData swaps null for an empty list. The list passed in is kept as
     * is, not copied, so later changes made through it show only after a notify.
     */
    private List<T> mData = new ArrayList<>();
    private OnItemChildClickListener mChildClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * The list's context, set as rows are made.
     */
    protected Context mContext;

    public interface OnItemChildClickListener {
        void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
    }

    protected BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(@NonNull K helper, T item);

    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        // The new item is last, so its position is size - 1: a fourth item notifies position 3.
        notifyItemInserted(mData.size() - 1);
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // Positions out of range, NO_POSITION (-1) among them, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mChildClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    void onChildClick(View view, int position) {
        // NO_POSITION means the row has no current position in the data, so such taps are dropped.
        if (mChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mChildClickListener.onItemChildClick(this, view, position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent, so mContext stays null until the first row is made.
        mContext = parent.getContext();
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false), this);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // The long tap counts as handled only when a listener exists, the position is valid
            // and the listener returns true.
            return mItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Every holder is made as a BaseViewHolder in onCreateViewHolder, so this cast holds only
        // when K is BaseViewHolder.
        convert((K) holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

/*
 * Gives every item the same fixed pixel offsets, which the RecyclerView adds around it; the
 * two-argument form leaves top and bottom at 0. Neighbours' offsets add up, so left 8 and right 8
 * put 16 px between two items.
 */
package com.veltatix.base.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each item of a list: left and right, or on all four sides.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public ItemDecoration(int left, int right) {
        this(left, 0, right, 0);
    }

    public ItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}

package com.veltatix.base.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space left and right of each item of a list.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;

    public ItemDecoration(int left, int right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, 0, right, 0);
    }
}

/*
 * Binds each font into a plug menu row, with the name's text size in pixels and its width fixed by
 * the values given at construction. The row whose adapter position equals the selected position is
 * marked selected.
 */
package com.veltatix.myvideo.fragment.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * The caption fonts by name, each item of the given width and text size, the selected one
 * highlighted.
 */
public class CaptionFontAdapter extends BaseSelectAdapter<IBaseInfo> {
    /**
     * Text size in pixels, as applied with COMPLEX_UNIT_PX.
     */
    private final float mTextSize;
    private final int mItemWidth;

    public CaptionFontAdapter(float textSize, int itemWidth) {
        super(R.layout.item_plug_menu);
        mTextSize = textSize;
        mItemWidth = itemWidth;
    }

    public void selected(int position) {
        setSelectPosition(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IBaseInfo item) {
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.getName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        name.setWidth(mItemWidth);
        // Only the row at the selected position shows as selected; every other row clears the
        // state, which a recycled row needs.
        name.setSelected(helper.getBindingAdapterPosition() == getSelectPosition());
    }
}

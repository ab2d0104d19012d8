package com.veltatix.myvideo.fragment.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * The face shape items by name, the selected one highlighted.
 */
public class BeautyShapeAdapter extends BaseQuickAdapter<IBaseInfo> {
    private int mSelected = -1;

    public BeautyShapeAdapter() {
        super(R.layout.view_menu_item);
    }

    /**
     * -1 selects none.
     */
    public void selected(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IBaseInfo item) {
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.getName());
        name.setTextColor(helper.getBindingAdapterPosition() == mSelected ? 0xFF9FE508 : Color.WHITE);
    }
}

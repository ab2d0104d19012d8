/*
 * Lists a plug's parameters by name and marks the row at the inherited select position as
 * selected, so the layout's selected state can show the highlight.
 */
package com.veltatix.myvideo.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.myvideo.R;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * A plug's parameters and actions by name, the selected one highlighted.
 */
public class PlugMenuAdapter extends BaseSelectAdapter<PlugDetail.Param> {
    public PlugMenuAdapter(Context context) {
        super(R.layout.item_plug_menu);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlugDetail.Param item) {
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.getName());
        // setSelectPosition redraws both the old row and the new one, so this comparison runs
        // again for each of them.
        name.setSelected(helper.getBindingAdapterPosition() == getSelectPosition());
    }
}

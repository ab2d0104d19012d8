/*
 * Binds each applied plug to a row that shows its name.
 */
package com.veltatix.myvideo.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.engine.bean.Plug;
import com.veltatix.myvideo.R;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * The plugs applied, by name; a hidden one is dimmed.
 */
public class PlugAdapter extends BaseSelectAdapter<Plug> {
    public PlugAdapter(Context context) {
        super(R.layout.item_plug);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Plug item) {
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.plugName);
        // A displayed plug is fully opaque and a hidden one is drawn at 40%; the inherited
        // selection is not drawn in this row.
        name.setAlpha(item.isDisplay() ? 1f : 0.4f);
    }
}

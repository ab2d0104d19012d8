package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.view.presenter.ThemePresenter;

import java.util.List;

/**
 * The theme menu: "more" and "none", then the themes kept on the device, the timeline's theme
 * selected. Its ThemePresenter fills it and turns a tapped theme into the editor's event.
 */
public class MYThemeMenu extends BaseConfirmMenuView<ThemePresenter> {
    public MYThemeMenu(Context context) {
        this(context, null);
    }

    public MYThemeMenu(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_speed_curve_menu, R.id.sb_speed, new ThemePresenter());
        mSeekBar.setVisibility(GONE);
    }

    @Override
    protected void onSliderChanged(int progress, boolean fromUser) {
    }

    public BaseSelectAdapter<IBaseInfo> getAdapter() {
        return mAdapter;
    }

    /**
     * The items, the one at the selection highlighted.
     */
    public void onDataBack(List<IBaseInfo> data, int selection) {
        mAdapter.setNewData(data);
        mAdapter.setSelectPosition(selection);
    }

    /**
     * A theme newly kept on the device joins the list.
     */
    public void onDataChanged(IBaseInfo asset) {
        mAdapter.addData(asset);
    }
}

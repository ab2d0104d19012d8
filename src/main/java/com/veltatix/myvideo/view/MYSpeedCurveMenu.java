package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.view.presenter.SpeedCurvePresenter;

import java.util.List;

/**
 * The speed curve menu: the curves in a row (none first), the clip's curve selected. Its
 * SpeedCurvePresenter turns a tapped curve into the editor's event.
 */
public class MYSpeedCurveMenu extends BaseConfirmMenuView<SpeedCurvePresenter> {

    public MYSpeedCurveMenu(Context context) {
        this(context, null);
    }

    public MYSpeedCurveMenu(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_speed_curve_menu, R.id.sb_speed, new SpeedCurvePresenter());
    }

    @Override
    protected void onSliderChanged(int progress, boolean fromUser) {
    }

    public void setNewData(List<IBaseInfo> data, int selection) {
        mAdapter.setNewData(data);
        mAdapter.setSelectPosition(selection);
    }
}

package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.view.presenter.MixedModePresenter;

import java.util.List;

/**
 * The blend menu: the blending modes in a row and an opacity slider for the clip. Its
 * MixedModePresenter turns a tapped mode and the slider's moves into the editor's events.
 */
public class MYMixedModeMenuView extends BaseConfirmMenuView<MixedModePresenter> {

    public MYMixedModeMenuView(Context context) {
        this(context, null);
    }

    public MYMixedModeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_mixed_mode_menu, R.id.sb_opacity, new MixedModePresenter());
    }

    @Override
    protected void onSliderChanged(int progress, boolean fromUser) {
        mPresenter.onProgressChanged(progress, null, fromUser);
    }

    /**
     * The modes, the clip's mode selected and its opacity (0 to 1) on the slider.
     */
    public void setNewData(List<IBaseInfo> data, int selection, float opacity) {
        mAdapter.setNewData(data);
        mAdapter.setSelectPosition(selection);
        mSeekBar.setProgress(Math.round(opacity * mSeekBar.getMax()));
    }
}

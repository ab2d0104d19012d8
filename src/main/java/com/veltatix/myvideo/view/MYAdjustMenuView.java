package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.view.presenter.AdjustPresenter;

import java.util.List;

/**
 * The adjust menu: the adjust items (brightness ... tint) in a row, a slider for the selected one,
 * reset and apply to all (when offered). Its AdjustPresenter turns them into the editor's events
 * and moves the slider on the editor's answer.
 */
public class MYAdjustMenuView extends BaseConfirmMenuView<AdjustPresenter> {
    private final TextView mApplyAll;
    private boolean mNeedShowApply;

    public MYAdjustMenuView(Context context) {
        this(context, null);
    }

    public MYAdjustMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_adjust_menu, R.id.sb_adjust, new AdjustPresenter());
        mApplyAll = findViewById(R.id.tv_apply_all);
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            mPresenter.reset(mAdapter.getData());
            IBaseInfo item = mAdapter.getItem(mAdapter.getSelectPosition());
            if (item != null) {
                mSeekBar.setProgress((int) item.getEffectStrength());
            }
        });
        mApplyAll.setOnClickListener(v -> mPresenter.applyToAll());
        setNeedShowApply(false);
    }

    @Override
    protected void onSliderChanged(int progress, boolean fromUser) {
        IBaseInfo item = mAdapter.getItem(mAdapter.getSelectPosition());
        if (item != null) {
            item.setEffectStrength(progress);
            mPresenter.onProgressChanged(progress, item.getEffectId(), fromUser);
        }
    }

    /**
     * The items with the clip's strengths; none selected until tapped.
     */
    public void setNewData(List<IBaseInfo> data) {
        mAdapter.setNewData(data);
        mAdapter.setSelectPosition(-1);
    }

    /**
     * The selected item's strength as a fraction of the slider.
     */
    public void setProgress(float progress) {
        mSeekBar.setProgress(Math.round(progress * mSeekBar.getMax()));
    }

    public boolean needShowApply() {
        return mNeedShowApply;
    }

    public void setNeedShowApply(boolean needShowApply) {
        mNeedShowApply = needShowApply;
        mApplyAll.setVisibility(needShowApply ? VISIBLE : GONE);
    }
}

package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.view.presenter.AdjustPresenter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.List;

/**
 * The adjust menu: the adjust items (brightness ... tint) in a row, a slider (0 to 100) for the
 * selected one, reset, apply to all (when offered) and confirm, which closes the menu. Its
 * AdjustPresenter turns them into the editor's events and moves the slider on the editor's answer.
 */
public class MYAdjustMenuView extends LinearLayout {
    private final AdjustPresenter mPresenter = new AdjustPresenter();
    private final ItemAdapter mAdapter = new ItemAdapter();
    private final SeekBar mSeekBar;
    private final TextView mApplyAll;
    private boolean mNeedShowApply;

    public MYAdjustMenuView(Context context) {
        this(context, null);
    }

    public MYAdjustMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_adjust_menu, this);
        mSeekBar = findViewById(R.id.sb_adjust);
        mApplyAll = findViewById(R.id.tv_apply_all);
        RecyclerView list = findViewById(R.id.rv_menu);
        list.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            boolean again = position == mAdapter.getSelectPosition();
            if (mPresenter.updateData(position, again)) {
                mAdapter.setSelectPosition(position);
                mPresenter.onItemClicked(mAdapter.getItem(position), again);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IBaseInfo item = mAdapter.getItem(mAdapter.getSelectPosition());
                if (item != null) {
                    item.setEffectStrength(progress);
                    mPresenter.onProgressChanged(progress, item.getEffectId(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.onStopTrackingTouch();
            }
        });
        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            mPresenter.reset(mAdapter.getData());
            IBaseInfo item = mAdapter.getItem(mAdapter.getSelectPosition());
            if (item != null) {
                mSeekBar.setProgress((int) item.getEffectStrength());
            }
        });
        mApplyAll.setOnClickListener(v -> mPresenter.applyToAll());
        findViewById(R.id.iv_confirm).setOnClickListener(v -> {
            mPresenter.confirm();
            setVisibility(GONE);
        });
        setNeedShowApply(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPresenter.detach();
        super.onDetachedFromWindow();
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

    public void updateSelectPosition(int position) {
        mAdapter.setSelectPosition(position);
    }

    public boolean needShowApply() {
        return mNeedShowApply;
    }

    public void setNeedShowApply(boolean needShowApply) {
        mNeedShowApply = needShowApply;
        mApplyAll.setVisibility(needShowApply ? VISIBLE : GONE);
    }

    private static class ItemAdapter extends BaseSelectAdapter<IBaseInfo> {
        ItemAdapter() {
            super(R.layout.view_menu_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, IBaseInfo item) {
            TextView name = helper.getView(R.id.tv_name);
            name.setText(item.getName());
            name.setTextColor(helper.getBindingAdapterPosition() == getSelectPosition() ? 0xFF9FE508 : Color.WHITE);
        }
    }
}

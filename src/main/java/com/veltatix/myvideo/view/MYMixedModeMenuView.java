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
import com.veltatix.myvideo.view.presenter.MixedModePresenter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.List;

/**
 * The blend menu: the blending modes in a row and an opacity slider (0 to 100) for the clip, and
 * confirm, which closes the menu. Its MixedModePresenter turns a tapped mode and the slider's
 * moves into the editor's events.
 */
public class MYMixedModeMenuView extends LinearLayout {
    private final MixedModePresenter mPresenter = new MixedModePresenter();
    private final ItemAdapter mAdapter = new ItemAdapter();
    private final SeekBar mSeekBar;

    public MYMixedModeMenuView(Context context) {
        this(context, null);
    }

    public MYMixedModeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_mixed_mode_menu, this);
        mSeekBar = findViewById(R.id.sb_opacity);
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
                mPresenter.onProgressChanged(progress, null, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.onStopTrackingTouch();
            }
        });
        findViewById(R.id.iv_confirm).setOnClickListener(v -> {
            mPresenter.confirm();
            setVisibility(GONE);
        });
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
     * The modes, the clip's mode selected and its opacity (0 to 1) on the slider.
     */
    public void setNewData(List<IBaseInfo> data, int selection, float opacity) {
        mAdapter.setNewData(data);
        mAdapter.setSelectPosition(selection);
        mSeekBar.setProgress(Math.round(opacity * mSeekBar.getMax()));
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

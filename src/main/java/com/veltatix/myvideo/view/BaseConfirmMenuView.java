/*
 * A shared frame for confirm-style editor menus. The constructor inflates the subclass's layout
 * into this vertical LinearLayout and lists the items in a horizontal RecyclerView. It wires item
 * taps, the seek bar and the confirm button to the presenter. Subclasses supply the layout, the
 * seek bar id, and what a slider move means through onSliderChanged. The presenter is bound to
 * this view when it is attached to a window and released when it is detached.
 */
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
import com.veltatix.myvideo.view.presenter.BaseConfirmPresenter;
import com.veltatix.third.adpater.BaseViewHolder;

/**
 * An editor menu of named items in a row with a slider (0 to 100) and confirm, which closes it.
 * Its presenter hears the taps (an item, again or not, if updateData lets it) and the slider's
 * moves and end, from the time the menu is shown in a window until it leaves it.
 */
public abstract class BaseConfirmMenuView<P extends BaseConfirmPresenter<?>> extends LinearLayout {
    protected final P mPresenter;
    protected final BaseSelectAdapter<IBaseInfo> mAdapter = new ItemAdapter();
    protected final SeekBar mSeekBar;

    @SuppressWarnings("unchecked")
    protected BaseConfirmMenuView(Context context, AttributeSet attrs, int layoutId, int seekBarId, P presenter) {
        super(context, attrs);
        mPresenter = presenter;
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the layout must hold rv_menu, iv_confirm and the
        // given seek bar id; otherwise the findViewById results below are null.
        LayoutInflater.from(context).inflate(layoutId, this);
        mSeekBar = findViewById(seekBarId);
        RecyclerView list = findViewById(R.id.rv_menu);
        list.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap on the item already selected is flagged as again; if updateData refuses the
            // tap, neither the selection nor onItemClicked happens.
            boolean again = position == mAdapter.getSelectPosition();
            if (mPresenter.updateData(position, again)) {
                mAdapter.setSelectPosition(position);
                mPresenter.onItemClicked(mAdapter.getItem(position), again);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike; fromUser lets subclasses
                // tell them apart.
                onSliderChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.onStopTrackingTouch();
            }
        });
        // Confirm only hides the view with GONE, and the view stays attached to its window, so the
        // presenter keeps this view until the menu is removed.
        findViewById(R.id.iv_confirm).setOnClickListener(v -> {
            mPresenter.confirm();
            setVisibility(GONE);
        });
    }

    protected abstract void onSliderChanged(int progress, boolean fromUser);

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseConfirmPresenter) mPresenter).attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is released before the view itself leaves the window.
        mPresenter.detach();
        super.onDetachedFromWindow();
    }

    /**
     * Moves the highlight without calling updateData or onItemClicked.
     */
    public void updateSelectPosition(int position) {
        mAdapter.setSelectPosition(position);
    }

    /**
     * The items by name, the selected one highlighted.
     */
    public static class ItemAdapter extends BaseSelectAdapter<IBaseInfo> {
        public ItemAdapter() {
            super(R.layout.view_menu_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, IBaseInfo item) {
            TextView name = helper.getView(R.id.tv_name);
            name.setText(item.getName());
            // The highlight is decided each time a row is bound, by comparing the row's position
            // with getSelectPosition.
            name.setTextColor(helper.getBindingAdapterPosition() == getSelectPosition() ? 0xFF9FE508 : Color.WHITE);
        }
    }
}

/*
 * Lets the user turn face-shape effects on or off, pick one shape item from a horizontal list and
 * set its strength with a seek bar, passing each change to BeautyPresenter. initView binds the
 * views and the adapter and wires the listeners; initData then takes the optional video clip from
 * the arguments, loads the list and sets the switch and reset state from the presenter. Seek bar
 * progress 0 to 100 maps linearly to a strength of -1 to 1, with 50 as zero, and selectItem
 * converts the other way. While the switch is off the list is dimmed, item clicks are ignored and
 * no item is current, so slider moves apply nothing.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.adapter.BeautyShapeAdapter;
import com.veltatix.myvideo.fragment.iview.BeautyView;
import com.veltatix.myvideo.fragment.presenter.BeautyPresenter;
import com.veltatix.myvideo.interfaces.BottomEventListener;
import com.veltatix.myvideo.manager.MenuDataManager;
import com.veltatix.myvideo.view.MYSeekBarTextView;
import com.veltatix.third.adpater.BaseQuickAdapter;

/**
 * 美型模块
 */
public class BeautyShapeFragment extends BaseMvpFragment<BeautyPresenter> implements BeautyView, View.OnClickListener {
    private CheckBox mCbBeautySwitch;
    private RecyclerView mRvShapeList;
    private LinearLayout mLlSeekBarContainer;
    private MYSeekBarTextView mSeekBar;
    private TextView mTvEndText;
    private TextView mTvReset;
    private BottomEventListener mEventListener;
    private BeautyShapeAdapter mAdapter;
    /**
     * Currently selected shape item; null while the switch is off, which makes the seek bar
     * listener skip applying any value.
     */
    private IBaseInfo mBeautyItem;
    private ImageView mIvApplyAll;
    private TextView mTvApplyAll;
    private ImageView mIvConfirm;
    /**
     * Argument key for the serializable MeicamVideoClip read in initData.
     */
    public static final String VIDEO_CLIP = "videoClip";

    /**
     * With this constructor mEventListener stays null, so the confirm button does nothing.
     */
    public BeautyShapeFragment() {
    }

    /**
     * The listener is kept only in a field, not in the arguments.
     */
    public BeautyShapeFragment(BottomEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_beauty_shape;
    }

    @Override
    public void initData() {
        // Uses mAdapter, mTvReset and mCbBeautySwitch, so initView must have run first; the clip
        // is optional and is passed to initVideoFx only when present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            MeicamVideoClip videoClip = (MeicamVideoClip) bundle.getSerializable(VIDEO_CLIP);
            if (videoClip != null) {
                mPresenter.initVideoFx(videoClip);
            }
        }
        if (getContext() != null) {
            mAdapter.setNewData(MenuDataManager.getBeautyShapeDataList(getContext()));
        }
        // The reset button mirrors checkBeautyShapeStatus and the switch mirrors whether the shape
        // effect is already on; when it is on, the first item is selected and its stored strength
        // is applied.
        mTvReset.setSelected(mPresenter.checkBeautyShapeStatus());
        mCbBeautySwitch.setChecked(mPresenter.checkShapeStatus());
        if (mCbBeautySwitch.isChecked()) {
            mAdapter.selected(0);
            selectItem(mAdapter.getItem(0));
        }
    }

    @Override
    public void initView(View view) {
        mIvApplyAll = view.findViewById(R.id.iv_apply_all);
        mTvApplyAll = view.findViewById(R.id.tv_apply_all);
        mRvShapeList = view.findViewById(R.id.recyclerView);
        mSeekBar = view.findViewById(R.id.seek_bar);
        mTvEndText = view.findViewById(R.id.tv_end_text);
        mIvConfirm = view.findViewById(R.id.iv_confirm);
        mCbBeautySwitch = view.findViewById(R.id.cb_beauty_switch);
        mLlSeekBarContainer = view.findViewById(R.id.ll_seek_bar_parent);
        mTvReset = view.findViewById(R.id.tv_reset);
        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManagerWrapper.HORIZONTAL, false);
        mRvShapeList.setLayoutManager(layoutManagerWrapper);
        mAdapter = new BeautyShapeAdapter();
        mRvShapeList.setAdapter(mAdapter);
        // Starts dimmed to match the switch being off; the checked listener sets full opacity when
        // it is turned on.
        mRvShapeList.setAlpha(0.5f);
        mRvShapeList.addItemDecoration(new ItemDecoration(SizeUtils.dp2px(3), SizeUtils.dp2px(3)));
        initListener();
    }

    private void initListener() {
        mTvReset.setOnClickListener(this);
        mTvApplyAll.setOnClickListener(this);
        mIvApplyAll.setOnClickListener(this);
        mIvConfirm.setOnClickListener(this);
        mCbBeautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on opens the effect and selects the first item, so the slider has a
                // target whenever it is enabled.
                if (isChecked) {
                    mCbBeautySwitch.setText(getResources().getString(R.string.fragment_beauty_shape_close));
                    mRvShapeList.setAlpha(1.0f);
                    mLlSeekBarContainer.setVisibility(View.VISIBLE);
                    mPresenter.openShapeVideoFx();
                    mAdapter.selected(0);
                    selectItem(mAdapter.getItem(0));
                } else {
                    // Turning off clears the selection with -1 and drops mBeautyItem before moving
                    // the slider to 0; that change does not come from the user, so it applies
                    // nothing.
                    mAdapter.selected(-1);
                    mBeautyItem = null;
                    mSeekBar.setProgress(0);
                    mCbBeautySwitch.setText(getResources().getString(R.string.fragment_beauty_shape_open));
                    mRvShapeList.setAlpha(0.5f);
                    mLlSeekBarContainer.setVisibility(View.INVISIBLE);
                    mPresenter.closeShapeVideoFx();
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items cannot be chosen while the switch is off.
                if (!mCbBeautySwitch.isChecked()) {
                    return;
                }
                mAdapter.selected(position);
                selectItem(mAdapter.getItem(position));
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new MYSeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from selectItem and reset are skipped here because they do not
                // come from the user; selectItem applies the strength itself.
                if (!fromUser || mBeautyItem == null) {
                    return;
                }
                // Example: progress 75 gives 75 / 50 - 1 = 0.5, progress 0 gives -1 and 100 gives
                // 1.
                float value = seekBar.getProgress() / 50f - 1;
                mPresenter.applyShapeVideoFx(mBeautyItem.getId(), mBeautyItem.getPackageId(), mBeautyItem.getEffectId(), value);
                mTvEndText.setText("" + progress);
                // The reset state is refreshed after every user change.
                mTvReset.setSelected(mPresenter.checkBeautyShapeStatus());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progress, String progressStr) {
            }
        });
    }

    /**
     * 选中美型项并应用其当前强度
     */
    private void selectItem(IBaseInfo item) {
        // A null item is ignored and leaves mBeautyItem unchanged.
        if (item != null) {
            mBeautyItem = item;
            double strength = mPresenter.getVideoFxStrength(item.getEffectId());
            // A strength of -1000 is replaced by 0, which puts the slider at the middle value 50.
            if (strength == -1000) {
                strength = 0;
            }
            // The strength is applied again on selection so the chosen item takes effect before
            // the slider moves; example: strength 0.4 sets progress (0.4 + 1) * 50 = 70.
            mPresenter.applyShapeVideoFx(mBeautyItem.getId(), mBeautyItem.getPackageId(), mBeautyItem.getEffectId(), strength);
            mSeekBar.setProgress((int) ((strength + 1) * 50));
            mTvEndText.setText(String.valueOf(mSeekBar.getProgress()));
        }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            // Reset puts the slider at 50, which is strength 0, and marks the reset button
            // selected without asking the presenter.
            mPresenter.resetShapeFx();
            mSeekBar.setProgress(50);
            mTvEndText.setText(String.valueOf(mSeekBar.getProgress()));
            mTvReset.setSelected(true);
        } else if (id == R.id.iv_apply_all || id == R.id.tv_apply_all) {
            // The apply-all icon and its label share this one action.
            mPresenter.applyAllClip(true);
        } else if (id == R.id.iv_confirm) {
            // onDismiss(true) is reported only when a listener was given through the constructor.
            if (mEventListener != null) {
                mEventListener.onDismiss(true);
            }
        }
    }


}

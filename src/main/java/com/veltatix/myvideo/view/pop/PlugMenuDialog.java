/*
 * A popup placed at a given offset that shows a horizontal, tappable list of PlugDetail.Param
 * options and hands the tapped one to an OnItemClickListener. setNewData only stores the list,
 * which reaches the adapter in doAfterShow, so data set before the popup shows appears once it is
 * on screen. onCreate builds the RecyclerView, its adapter and item spacing, and the item click
 * path dismisses the popup and reports the option.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.adapter.PlugMenuAdapter;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.PositionPopupView;

import java.util.List;

public class PlugMenuDialog extends PositionPopupView {
    private RecyclerView mMenuRecyclerview;
    protected BaseSelectAdapter<PlugDetail.Param> mMenuAdapter;
    private OnItemClickListener mOnItemClickListener;
    private List<PlugDetail.Param> params;

    public PlugMenuDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * x and y become the builder's offsets; an outside tap or a back press closes the popup, and
     * no dimmed background is drawn.
     */
    public static PlugMenuDialog create(Context context, int x, int y, OnItemClickListener l) {
        return (PlugMenuDialog) new XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .offsetX(x)
                .offsetY(y)
                .hasShadowBg(false)
                .asCustom(new PlugMenuDialog(context).setOnItemClickListener(l));
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // mMenuAdapter stays null until onCreate has run, so the stored list is pushed only once
        // the views exist.
        if (mMenuAdapter != null) {
            mMenuAdapter.setNewData(params);
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_plug_menu;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMenuRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManagerWrapper wrapper = new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false);
        mMenuRecyclerview.setLayoutManager(wrapper);
        mMenuAdapter = new PlugMenuAdapter(getContext());
        mMenuRecyclerview.setAdapter(mMenuAdapter);
        // The same dimension value is used for both spacing arguments of ItemDecoration.
        int space = (int) getResources().getDimension(R.dimen.dp20);
        mMenuRecyclerview.addItemDecoration(new ItemDecoration(space, space));
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnItemClickListener != null) {
                    // position indexes into the adapter's own data, which is the list on screen.
                    // The popup is dismissed before the callback runs.
                    PlugDetail.Param option = mMenuAdapter.getData().get(position);
                    dismiss();
                    mOnItemClickListener.onItemClick(option);
                }
            }
        });
    }

    /**
     * Only stores the reference; the adapter is not updated until the next doAfterShow, so calling
     * this while the popup is already showing leaves the visible list unchanged.
     */
    public void setNewData(List<PlugDetail.Param> list) {
        this.params = list;
    }

    /**
     * Returns this so create can set the listener inline before handing the popup to the builder.
     */
    public PlugMenuDialog setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(PlugDetail.Param option);
    }
}

package com.veltatix.myvideo.fragment.adapter;

import com.veltatix.myvideo.view.BaseConfirmMenuView;

/**
 * The face shape items by name, the selected one highlighted.
 */
public class BeautyShapeAdapter extends BaseConfirmMenuView.ItemAdapter {

    /**
     * -1 selects none.
     */
    public void selected(int position) {
        setSelectPosition(position);
    }
}

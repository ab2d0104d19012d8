package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * A popup along the bottom of the window.
 */
public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}

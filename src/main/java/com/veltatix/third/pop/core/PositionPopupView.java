package com.veltatix.third.pop.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * A popup placed at the top start corner of the window, moved by the builder's offsets.
 */
public abstract class PositionPopupView extends BasePopupView {
    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }
}

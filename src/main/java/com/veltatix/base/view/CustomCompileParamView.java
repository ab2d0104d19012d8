/*
 * Shows a list of choices as equal-width text cells in one horizontal row, tinting the chosen cell
 * and leaving the others white. setSelectedData rebuilds the row from the list; a click recolors
 * every child and reports the item; dispatchTouchEvent reports press and release anywhere on the
 * row before normal dispatch.
 */
package com.veltatix.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.base.view.bean.CompileParamData;

import java.util.List;

/**
 * A row of an export setting's choices; the recommended one starts selected, and a tap selects
 * another and tells the listener (touch and release around it too).
 */
public class CustomCompileParamView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF9FE508;
    private OnFunctionSelectedListener mListener;

    public interface OnFunctionSelectedListener {
        void onSelected(CompileParamData compile);

        void onTouched();

        void onRelease();
    }

    public CustomCompileParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnFunctionSelectedListener(OnFunctionSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedData(List<CompileParamData> data) {
        // Old cells are removed first so a second call replaces the row instead of appending; a
        // null list leaves the row empty.
        removeAllViews();
        if (data == null) {
            return;
        }
        for (CompileParamData item : data) {
            TextView choice = new TextView(getContext());
            choice.setText(item.getShowData());
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(0, 24, 0, 24);
            choice.setOnClickListener(v -> select(choice, item));
            // Width 0 with weight 1 gives each cell an equal share of the row's width.
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // highlight clears every other cell, so with two recommended items only the later one
            // stays tinted; cells added afterwards only set their own color.
            if (item.isRecommend()) {
                highlight(choice);
            } else {
                choice.setTextColor(Color.WHITE);
            }
        }
    }

    private void select(TextView choice, CompileParamData item) {
        highlight(choice);
        if (mListener != null) {
            mListener.onSelected(item);
        }
    }

    private void highlight(TextView choice) {
        // Every child is cast to TextView, so the row must hold only the cells made in
        // setSelectedData.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getChildAt(i) == choice ? SELECTED_COLOR : Color.WHITE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mListener.onTouched();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mListener.onRelease();
            }
        }
        // The listener calls come before super and consume nothing, so the cells still get the
        // touch and their clicks still fire.
        return super.dispatchTouchEvent(ev);
    }
}

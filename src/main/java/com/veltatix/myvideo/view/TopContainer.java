package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The editor's strip over the preview: it shows one view at a time.
 */
public class TopContainer extends FrameLayout {
    private View mShowView;

    public TopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getShowView() {
        return mShowView;
    }

    /** Shows the view in place of the one shown before. */
    public void showView(View view) {
        removeAllViews();
        mShowView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
    }

    public void dismissView() {
        removeAllViews();
        mShowView = null;
        setVisibility(GONE);
    }
}

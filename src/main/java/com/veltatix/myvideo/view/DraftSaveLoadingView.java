package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while waiting for a draft to be saved.
 */
public class DraftSaveLoadingView extends ProgressBar {

    public DraftSaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

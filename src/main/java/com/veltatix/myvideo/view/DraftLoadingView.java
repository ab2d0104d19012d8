package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while waiting for speech captions.
 */
public class DraftLoadingView extends ProgressBar {

    public DraftLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

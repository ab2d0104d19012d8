// Stand-in for the Meicam video SDK (a renderer, not served): the preview view, which shows nothing.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    private int fillMode;

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }
}

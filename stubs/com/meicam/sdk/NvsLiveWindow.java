// Stand-in for the Meicam video SDK (a renderer, not served): the preview view, which shows nothing;
// it knows the timeline connected to it, whose picture it would show fitted in the view.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    private int fillMode;
    NvsTimeline timeline;

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }
}

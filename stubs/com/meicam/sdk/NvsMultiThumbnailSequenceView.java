// Stand-in for the Meicam video SDK's thumbnail strip (the SDK is a renderer, not served): a plain
// horizontal scroll view that draws no thumbnails.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

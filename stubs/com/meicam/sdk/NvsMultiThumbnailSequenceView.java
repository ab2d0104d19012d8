// Stand-in for the Meicam video SDK's thumbnail strip (the SDK is a renderer, not served): a
// horizontal scroll view as wide as its sequences at the set scale, which draws no thumbnails and
// reports each scroll to its listener.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    private final View content;
    private ArrayList<ThumbnailSequenceDesc> descs = new ArrayList<>();
    private double pixelPerMicrosecond;
    private int fillMode;
    private float aspectRatio;
    private OnScrollChangeListener listener;

    public interface OnScrollChangeListener {
        void onScrollChanged(NvsMultiThumbnailSequenceView view, int scrollX, int scrollY);
    }

    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new View(context);
        addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setOnScrollChangeListenser(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descs) {
        this.descs = descs;
        resize();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        this.pixelPerMicrosecond = pixelPerMicrosecond;
        resize();
    }

    public void setThumbnailImageFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setThumbnailAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * The content is as wide as the sequences' span at the set scale.
     */
    private void resize() {
        long end = 0;
        for (ThumbnailSequenceDesc desc : descs) {
            end = Math.max(end, desc.outPoint);
        }
        content.getLayoutParams().width = (int) (end * pixelPerMicrosecond);
        content.requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t);
        }
    }
}

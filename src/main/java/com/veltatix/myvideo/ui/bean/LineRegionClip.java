package com.veltatix.myvideo.ui.bean;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A span of the timeline drawn as a line over the main track (a picture-in-picture clip, sticker
 * or caption): its track, in and out points, and for picture-in-picture the frame shown as its
 * icon and the rect the icon was last drawn in, which takes its taps.
 */
public class LineRegionClip {
    private int trackIndex;
    private long inPoint;
    private long outPoint;
    private final Rect rect = new Rect();
    private Bitmap bitmap;

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public Rect getRect() {
        return rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean bitmapAvailable() {
        return bitmap != null && !bitmap.isRecycled();
    }
}

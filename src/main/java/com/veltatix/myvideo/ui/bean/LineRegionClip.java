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
    private BitmapDesc bitmapDesc;
    private Bitmap bitmap;
    private long bitmapTaskId;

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

    public BitmapDesc getBitmapDesc() {
        return bitmapDesc;
    }

    public void setBitmapDesc(BitmapDesc bitmapDesc) {
        this.bitmapDesc = bitmapDesc;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The icon generator's task that will bring the icon, when it was not cached.
     */
    public long getBitmapTaskId() {
        return bitmapTaskId;
    }

    public void setBitmapTaskId(long bitmapTaskId) {
        this.bitmapTaskId = bitmapTaskId;
    }

    public boolean bitmapAvailable() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Where the icon's frame comes from: a file and the time in it.
     */
    public static class BitmapDesc {
        public String filePath;
        public long trimIn;

        public BitmapDesc(String filePath, long trimIn) {
            this.filePath = filePath;
            this.trimIn = trimIn;
        }
    }
}

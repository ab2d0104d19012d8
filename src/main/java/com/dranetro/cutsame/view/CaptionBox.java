/*
 * Draws a caption's outline and each of its lines' outlines as white three-pixel strokes, and
 * turns a tap inside them into an index for the listener. setPointFList stores the corners and
 * asks for a redraw; onDraw and onTouchEvent both read that stored state, and hit decides which
 * index onTouchEvent reports.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranetro.cutsame.fragment.interf.CaptionOperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlines a caption in the preview: its box (four corners in view pixels) and, for a compound
 * caption, the box of each of its lines. A tap in a line's box (or in the one box) reports that
 * line's index to the listener.
 */
public class CaptionBox extends View {
    private final Paint mPaint = new Paint();
    /**
     * While null, nothing is drawn and every touch falls through, since hit returns -1.
     */
    private List<PointF> mBox;
    private final List<List<PointF>> mLines = new ArrayList<>();
    private CaptionOperationListener mListener;

    public CaptionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
    }

    public void setOperationListener(CaptionOperationListener listener) {
        mListener = listener;
    }

    public void setPointFList(List<PointF> box) {
        setPointFList(box, new ArrayList<>());
    }

    /**
     * Null lines are skipped, so a reported index counts only the non-null lines before it; an
     * empty list makes the whole box the one tappable area.
     */
    public void setPointFList(List<PointF> box, List<List<PointF>> lines) {
        mBox = box;
        mLines.clear();
        for (List<PointF> line : lines) {
            if (line != null) {
                mLines.add(line);
            }
        }
        invalidate();
    }

    /**
     * Joins the corners in list order and closes back to the first; the list needs at least one
     * corner, as get(0) is read unguarded.
     */
    private static Path path(List<PointF> corners) {
        Path path = new Path();
        path.moveTo(corners.get(0).x, corners.get(0).y);
        for (int i = 1; i < corners.size(); i++) {
            path.lineTo(corners.get(i).x, corners.get(i).y);
        }
        path.close();
        return path;
    }

    /**
     * The region is clipped to the path's bounds cut down to whole pixels, and the point is cut
     * down too, so a tap at x 10.9 is tested as 10.
     */
    private static boolean contains(List<PointF> corners, float x, float y) {
        RectF bounds = new RectF();
        Path path = path(corners);
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBox != null) {
            canvas.drawPath(path(mBox), mPaint);
        }
        for (List<PointF> line : mLines) {
            canvas.drawPath(path(line), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch inside a box is kept, so the view gets the rest of the gesture; one outside
        // returns false and goes to the views below.
        int index = hit(event.getX(), event.getY());
        if (index < 0) {
            return false;
        }
        // Only the lift reports, and it is tested where the finger lifts, not where it went down.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onCaptionClicked(index);
        }
        return true;
    }

    /** The index of the box at the point, -1 outside them (a touch there goes to the preview). */
    private int hit(float x, float y) {
        if (mBox == null) {
            return -1;
        }
        // Lines are tried in list order, so where two overlap the earlier one wins; with lines
        // present, a tap in the box but outside every line gives -1.
        for (int i = 0; i < mLines.size(); i++) {
            if (contains(mLines.get(i), x, y)) {
                return i;
            }
        }
        return mLines.isEmpty() && contains(mBox, x, y) ? 0 : -1;
    }
}

/*
 * Draws thin coloured horizontal lines under a timeline, one row each for picture-in-picture,
 * sticker, caption and compound-caption clips, each line running from a clip's in point to its out
 * point converted to pixels. Callers fill the region lists through the set or update methods, then
 * call update(), which stacks the non-empty rows, stores each row's y and the view height, and
 * applies them through layout params. onDraw turns times into x with timeToX and draws
 * picture-in-picture icons, storing each icon's rect back into its clip. onTouchEvent later
 * hit-tests those stored rects to report icon taps to the listener.
 */
package com.veltatix.myvideo.ui.trackview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.ui.bean.LineRegionClip;
import com.veltatix.myvideo.util.PixelPerMicrosecondUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 自定义画线显示指定轨道区域view
 */
public class EffectLineView extends RelativeLayout {
    /**
     * Shared by every category; onDraw sets its colour just before each category's lines are
     * drawn.
     */
    private Paint mLinePaint;
    private int mCaptionColor;
    private int mStickerColor;
    private int mCompoundCaptionColor;
    private int mPipColor;
    /**
     * These start values are overwritten by dimension resources in init.
     */
    private int mLineWidth = 1;
    private int mLineMargin = 5;
    private int mViewMarginBottom;
    /**
     * Half the screen width, added to every x so that time zero sits at the screen centre when the
     * view is not scrolled.
     */
    private int mStartPadding;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mBitmapMargin;
    private List<LineRegionClip> mPipRegion;
    private List<LineRegionClip> mCaptionRegion;
    private List<LineRegionClip> mCompoundCaptionRegion;
    private List<LineRegionClip> mStickerRegion;
    private EventListener mListener;
    /**
     * Row y positions are set only by update(); a category that is empty there keeps its earlier
     * value.
     */
    private int mStickerLineY;
    private int mPipLineY;
    private int mCaptionLineY;
    private int mCompoundCaptionLineY;
    private Bitmap mBackgroundBitmap;
    private int totalHeight = 0;
    /**
     * showPip also changes the picture-in-picture row height, so toggling it needs a later
     * update() call to relayout.
     */
    private boolean showPip = true;
    private boolean showPipLine = true;
    private boolean showOtherLine = true;
    /**
     * Reused for every icon in onDraw, then copied into the clip's own rect.
     */
    private final Rect mIconRect = new Rect();


    public EffectLineView(Context context) {
        super(context);
        init(context);
    }

    public EffectLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EffectLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mStartPadding = ScreenUtils.getScreenWidth() / 2;
        // A layout skips onDraw unless told to draw.
        setWillNotDraw(false);
        mStickerColor = getResources().getColor(R.color.track_background_color_sticker);
        mCaptionColor = getResources().getColor(R.color.track_background_color_caption);
        mCompoundCaptionColor = getResources().getColor(R.color.track_background_color_compound_caption);
        mPipColor = getResources().getColor(R.color.track_background_color_pip);
        mViewMarginBottom = getResources().getDimensionPixelOffset(R.dimen.dp2);
        mLineWidth = getResources().getDimensionPixelOffset(R.dimen.line_view_height);
        mLineMargin = getResources().getDimensionPixelOffset(R.dimen.line_view_margin);
        mBitmapWidth = getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_width);
        mBitmapHeight = getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_height);
        mBitmapMargin = getResources().getDimensionPixelOffset(R.dimen.line_view_bitmap_margin);
        // Cover image drawn on top of each picture-in-picture icon.
        mBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lineview_bitmap_cover);

        mLinePaint = new Paint();
        //关闭抗锯齿
        mLinePaint.setAntiAlias(false);
        //设置画笔样式为填充
        mLinePaint.setStyle(Paint.Style.FILL);
        //设置画笔宽度
        mLinePaint.setStrokeWidth(mLineWidth);
        //设置两端的样式为圆形
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Visible content spans x from scrollX to scrollX plus width, in pixels rather than time.
        int startScrollX = getScrollX();
        int endViewTimeUs = startScrollX + getWidth();
        //画画中画区域
        if (mPipRegion != null && mPipRegion.size() > 0) {
            for (LineRegionClip lineRegionClip : mPipRegion) {
                int startLen = timeToX(lineRegionClip.getInPoint());
                int endLen = timeToX(lineRegionClip.getOutPoint());
                if (lineRegionClip.bitmapAvailable() && showPip) {
                    // Centres the icon horizontally on the clip start with its top at 0; a start x
                    // of 600 and icon width 40 give 580 to 620.
                    mIconRect.set(startLen - mBitmapWidth / 2, 0, startLen + mBitmapWidth / 2, mBitmapHeight);
                    // The rect is stored before the visibility check, so dealWithPipClick
                    // hit-tests against this frame's position.
                    lineRegionClip.getRect().set(mIconRect);
                    //只绘制当前可见范围内的图标
                    if (mIconRect.left >= startScrollX - mBitmapWidth / 2 && mIconRect.right < endViewTimeUs + mBitmapWidth / 2) {
                        // A null source rect scales the whole bitmap into mIconRect; the cover is
                        // drawn second so it lies over the clip image.
                        canvas.drawBitmap(lineRegionClip.getBitmap(), null, mIconRect, mLinePaint);
                        canvas.drawBitmap(mBackgroundBitmap, null, mIconRect, mLinePaint);
                    }
                }
                if (showPipLine) {
                    mLinePaint.setColor(mPipColor);
                    canvas.drawLine(startLen, mPipLineY, endLen, mPipLineY, mLinePaint);
                }
            }
        }
        if (showOtherLine) {
            //其他的依次画线
            if (mCompoundCaptionRegion != null && mCompoundCaptionRegion.size() > 0) {
                mLinePaint.setColor(mCompoundCaptionColor);
                drawLines(mCompoundCaptionRegion, mCompoundCaptionLineY, canvas, startScrollX, endViewTimeUs);
            }

            if (mStickerRegion != null && mStickerRegion.size() > 0) {
                mLinePaint.setColor(mStickerColor);
                drawLines(mStickerRegion, mStickerLineY, canvas, startScrollX, endViewTimeUs);
            }

            if (mCaptionRegion != null && mCaptionRegion.size() > 0) {
                mLinePaint.setColor(mCaptionColor);
                drawLines(mCaptionRegion, mCaptionLineY, canvas, startScrollX, endViewTimeUs);
            }
        }
    }

    /**
     * Draws every clip in the list at lineY with whatever colour the caller has just set on the
     * shared paint.
     */
    private void drawLines(List<LineRegionClip> regionClips, int lineY, Canvas canvas, int startScrollX, int endViewTimeUs) {
        for (LineRegionClip lineRegionClip : regionClips) {
            int startLen = timeToX(lineRegionClip.getInPoint());
            int endLen = timeToX(lineRegionClip.getOutPoint());
            canvas.drawLine(startLen, lineY, endLen, lineY, mLinePaint);
        }
    }

    /**
     * 计算各条线的位置及视图高度
     */
    public void update() {
        // Rows stack downward in the order picture-in-picture, sticker, caption, compound caption,
        // and each row's y is the running total. With line width 2 and margin 5, a row adds 7. A
        // picture-in-picture row with a 30-pixel icon and 4-pixel icon margin adds 41, so pipLineY
        // is 41 and the sticker row lands at 48.
        int totalWithMargin = mLineWidth + mLineMargin;
        totalHeight = 0;
        if (mPipRegion != null && mPipRegion.size() > 0) {
            if (showPip) {
                totalHeight += totalWithMargin + mBitmapHeight + mBitmapMargin;
            } else {
                totalHeight += totalWithMargin;
            }
            mPipLineY = totalHeight;
        }
        if (mStickerRegion != null && mStickerRegion.size() > 0) {
            totalHeight += totalWithMargin;
            mStickerLineY = totalHeight;
        }
        if (mCaptionRegion != null && mCaptionRegion.size() > 0) {
            totalHeight += totalWithMargin;
            mCaptionLineY = totalHeight;
        }
        if (mCompoundCaptionRegion != null && mCompoundCaptionRegion.size() > 0) {
            totalHeight += totalWithMargin;
            mCompoundCaptionLineY = totalHeight;
        }
        totalHeight += mViewMarginBottom;
        // Before the view has layout params there is nothing to edit, so the change is posted to
        // run later.
        if (getLayoutParams() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyLayoutParam(EffectLineView.this);
                }
            });
        } else {
            setLayoutParam();
        }
        requestLayout();
    }

    public static void applyLayoutParam(EffectLineView view) {
        view.setLayoutParam();
    }

    private void setLayoutParam() {
        // The cast needs a RelativeLayout parent; params of any other type throw
        // ClassCastException.
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.height = totalHeight;
        // The negative margin moves the view up by its own height plus the bottom margin; a height
        // of 64 with a margin of 2 gives -66.
        params.topMargin = -params.height - mViewMarginBottom;
        setLayoutParams(params);
    }


    /**
     * Keeps the caller's list reference; call update() afterwards so rows and height are
     * recomputed.
     */
    public void setPipRegion(List<LineRegionClip> regionClips) {
        mPipRegion = regionClips;
    }

    public void setCaptionRegion(List<LineRegionClip> lineRegionClips) {
        mCaptionRegion = lineRegionClips;
    }

    public void setCompoundCaptionRegion(List<LineRegionClip> lineRegionClips) {
        mCompoundCaptionRegion = lineRegionClips;
    }

    public void setStickerRegion(List<LineRegionClip> lineRegionClips) {
        mStickerRegion = lineRegionClips;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Receives the track index and in point of the tapped picture-in-picture clip.
     */
    public interface EventListener {
        void onPipClick(int index, long inPoint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the later ACTION_UP for the same gesture reach this
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Adds the scroll offset so the touch point uses the same content coordinates as the
            // stored icon rects.
            int x = (int) event.getX() + getScrollX();
            int y = (int) event.getY();
            dealWithPipClick(x, y);
        }
        return super.onTouchEvent(event);
    }

    private void dealWithPipClick(int x, int y) {
        if (mListener == null) {
            return;
        }
        if (mPipRegion == null || mPipRegion.size() <= 0) {
            return;
        }
        // Searches from last to first, so where icons overlap the clip drawn last, which is on
        // top, wins; only the first hit is reported.
        for (int i = mPipRegion.size() - 1; i >= 0; i--) {
            LineRegionClip lineRegionClip = mPipRegion.get(i);
            if (lineRegionClip.getRect() != null && lineRegionClip.getRect().contains(x, y)) {
                mListener.onPipClick(lineRegionClip.getTrackIndex(), lineRegionClip.getInPoint());
                return;
            }
        }
    }

    /**
     * Creates the list on first use; removal matches by track index and in point rather than by
     * object identity.
     */
    public void updateStickerRegion(LineRegionClip lineRegionClip, boolean isRemove) {
        if (mStickerRegion == null) {
            mStickerRegion = new ArrayList<>();
        }
        if (isRemove) {
            removeTargetClip(mStickerRegion, lineRegionClip.getTrackIndex(), lineRegionClip.getInPoint());
        } else {
            mStickerRegion.add(lineRegionClip);
        }
    }

    public void updateCaptionRegion(LineRegionClip lineRegionClip, boolean isRemove) {
        if (mCaptionRegion == null) {
            mCaptionRegion = new ArrayList<>();
        }
        if (isRemove) {
            removeTargetClip(mCaptionRegion, lineRegionClip.getTrackIndex(), lineRegionClip.getInPoint());
        } else {
            mCaptionRegion.add(lineRegionClip);
        }
    }

    public void updateCompoundCaptionRegion(LineRegionClip lineRegionClip, boolean isRemove) {
        if (mCompoundCaptionRegion == null) {
            mCompoundCaptionRegion = new ArrayList<>();
        }
        if (isRemove) {
            removeTargetClip(mCompoundCaptionRegion, lineRegionClip.getTrackIndex(), lineRegionClip.getInPoint());
        } else {
            mCompoundCaptionRegion.add(lineRegionClip);
        }
    }

    public void updatePipRegion(LineRegionClip lineRegionClip, boolean isRemove) {
        if (mPipRegion == null) {
            mPipRegion = new ArrayList<>();
        }
        if (isRemove) {
            removeTargetClip(mPipRegion, lineRegionClip.getTrackIndex(), lineRegionClip.getInPoint());
        } else {
            mPipRegion.add(lineRegionClip);
        }
    }

    /**
     * Removes only the first clip whose track index and in point match, and does nothing when none
     * match; returning right after the removal avoids using shifted indices.
     */
    private void removeTargetClip(List<LineRegionClip> regionClips, int trackIndex, long inPoint) {
        int size = regionClips.size();
        for (int i = 0; i < size; i++) {
            LineRegionClip lineRegionClip = regionClips.get(i);
            if (lineRegionClip.getTrackIndex() == trackIndex && lineRegionClip.getInPoint() == inPoint) {
                regionClips.remove(i);
                return;
            }
        }
    }

    /**
     * editMode 1 is captions, 2 compound captions, 3 stickers and 4 picture-in-picture; any other
     * value or an unset list returns null, as does no match.
     */
    public LineRegionClip findRegionClip(int editMode, int trackIndex, long inPoint) {
        LineRegionClip regionClip = null;
        List<LineRegionClip> regionClipTmp = null;
        switch (editMode) {
            case 1:
                regionClipTmp = mCaptionRegion;
                break;
            case 2:
                regionClipTmp = mCompoundCaptionRegion;
                break;
            case 3:
                regionClipTmp = mStickerRegion;
                break;
            case 4:
                regionClipTmp = mPipRegion;
                break;
            default:
                break;
        }
        if (regionClipTmp == null) {
            return null;
        }
        for (LineRegionClip regionClipChild : regionClipTmp) {
            if (regionClipChild.getTrackIndex() == trackIndex && regionClipChild.getInPoint() == inPoint) {
                regionClip = regionClipChild;
                break;
            }
        }
        return regionClip;
    }

    /**
     * get time Position
     *
     * @param time 微秒
     * @return int
     */
    public int timeToX(long time) {
        // Converts microseconds to a pixel length and shifts it by the half-screen start padding,
        // so a time mapping to 200 pixels on a 1080-wide screen gives x 740.
        return PixelPerMicrosecondUtil.durationToLength(time) + mStartPadding;
    }

    /**
     * Affects drawing on the next frame, but the row height only after update().
     */
    public void showPipIcon(boolean showPipIcon) {
        showPip = showPipIcon;
    }

    public void showPip(boolean showPipLine) {
        this.showPipLine = showPipLine;
    }

    public void showOther(boolean showOtherLine) {
        this.showOtherLine = showOtherLine;
    }
}

/*
 * Shows the main track as one scrollable strip. Every change to the clip list (set, add, delete,
 * move, split, trim, tail info or zoom) ends in relayout, which lays the clips' in and out points
 * back to back from their lengths, sizes the content and rebuilds the tail buttons. The inner
 * StripView draws each clip from those points, asks the icon generator for missing frames and
 * redraws when onIconReady reports one. The selected position is an index into the list, and each
 * insert, delete and move shifts it so it stays on the same clip.
 */
package com.veltatix.myvideo.ui.trackview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.engine.view.MultiThumbnailSequenceView;
import com.veltatix.myvideo.ui.bean.ITrackClip;
import com.veltatix.myvideo.ui.bean.ThumbnailClip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The main track's strip: its clips one after another, each filled with frames of its file (or a
 * colour by kind while none has come), and after each clip a tail button for the transition into
 * the next. The clips' in and out points are kept back to back as clips are added, removed, moved,
 * split and trimmed. A clip can show its speed and its key frames (the one at the checked time
 * larger), and in cover edit mode the selected clip is framed.
 */
public class MultiThumbnailView extends MultiThumbnailSequenceView implements NvsIconGenerator.IconCallback {
    private static final int VIDEO_COLOR = 0xFF3A5A78;
    private static final int IMAGE_COLOR = 0xFF3F7A4A;
    private static final int HOLDER_COLOR = 0xFF555555;
    private static final int TAIL_COLOR = 0xFFFFFFFF;
    /**
     * Clips in timeline order; a clip's list index becomes its index in track and is the position
     * that tails and the selection refer to.
     */
    private final List<ITrackClip> mThumbnailList = new ArrayList<>();
    /**
     * The tail buttons now in the content, kept so that relayout can remove them before it adds
     * new ones.
     */
    private final List<ImageView> mTailViews = new ArrayList<>();
    private final StripView mStripView;
    /**
     * Released and set to null on detach, and made again on the next attach.
     */
    private NvsIconGenerator mIconGenerator = new NvsIconGenerator();
    /**
     * Keys of the form path@time for frames already asked for and not yet drawn, so each frame is
     * requested once until it arrives.
     */
    private final Set<String> mRequested = new HashSet<>();
    private OnScrollChangeListener mScrollChangeListener;
    private OnTailViewClickListener mTailViewClickListener;
    private int mTailVisibility = VISIBLE;
    private boolean mShowSpeed = true;
    private boolean mIsTrimming;
    /**
     * Only this clip draws its key frame marks.
     */
    private ITrackClip mKeyFrameClip;
    /**
     * In the clip's own time, compared exactly with the stored key frame times; -1 with none.
     */
    private long mCheckedKeyFrame = -1;
    /**
     * Index of the selected clip in mThumbnailList, or -1 with none.
     */
    private int mSelectedPosition = -1;

    public interface OnScrollChangeListener {
        /**
         * oldScrollX is the scroll before this change.
         */
        void onScrollChanged(MultiThumbnailView view, int scrollX, int oldScrollX);
    }

    public interface OnTailViewClickListener {
        /**
         * type is the index of the clip that the tail follows.
         */
        void onClick(int type, ThumbnailClip.TailInfo tailInfo);
    }

    public MultiThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStripView = new StripView(context);
        mContent.addView(mStripView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Frames requested in drawFrames come back through onIconReady.
        mIconGenerator.setIconCallback(this);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setOnTailViewClickListener(OnTailViewClickListener listener) {
        mTailViewClickListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            // Only the horizontal positions are passed on, since the strip scrolls only sideways.
            mScrollChangeListener.onScrollChanged(this, l, oldl);
        }
    }

    public void setStartPadding(int padding, boolean refresh) {
        setStartPadding(padding);
    }

    public void setEndPadding(int padding, boolean refresh) {
        setEndPadding(padding);
    }

    @Override
    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        super.setPixelPerMicrosecond(pixelPerMicrosecond);
        // The content width and the tail positions are in pixels, so they must be rebuilt for the
        // new scale.
        relayout();
    }

    public List<ITrackClip> getThumbnailList() {
        return mThumbnailList;
    }

    public void setThumbnailList(List<ITrackClip> list) {
        mThumbnailList.clear();
        mThumbnailList.addAll(list);
        // An old index would point into the replaced list, so the selection is dropped.
        mSelectedPosition = -1;
        relayout();
    }

    public void addThumbnail(int index, List<ITrackClip> list) {
        // An index outside the list is clamped to the nearest end. For example, -3 inserts at the
        // front.
        int at = Math.max(0, Math.min(index, mThumbnailList.size()));
        mThumbnailList.addAll(at, list);
        // A selection at or after the insert point moves along with its clip. For example, a
        // selection at 2 with 3 clips inserted at 1 becomes 5.
        if (mSelectedPosition >= at) {
            mSelectedPosition += list.size();
        }
        relayout();
    }

    public void addThumbnail(int index, ITrackClip clip, boolean refresh) {
        addThumbnail(index, Collections.singletonList(clip));
    }

    public void deleteThumbnail(ITrackClip clip) {
        // The position is read before the removal, because it is lost afterwards; both calls match
        // by equals.
        int index = mThumbnailList.indexOf(clip);
        if (mThumbnailList.remove(clip)) {
            if (index == mSelectedPosition) {
                mSelectedPosition = -1;
            } else if (index < mSelectedPosition) {
                mSelectedPosition--;
            }
            relayout();
        }
    }

    public void moveThumbnail(int from, int to) {
        if (from < 0 || to < 0 || from >= mThumbnailList.size() || to >= mThumbnailList.size()) {
            return;
        }
        // Removing first means that to indexes the list without the moved clip.
        mThumbnailList.add(to, mThumbnailList.remove(from));
        // Clips between the two positions shift one step. For example, moving 1 to 3 turns a
        // selection at 2 into 1, and moving 3 to 1 turns 2 into 3.
        if (mSelectedPosition == from) {
            mSelectedPosition = to;
        } else if (from < mSelectedPosition && mSelectedPosition <= to) {
            mSelectedPosition--;
        } else if (to <= mSelectedPosition && mSelectedPosition < from) {
            mSelectedPosition++;
        }
        relayout();
    }

    /**
     * The clip takes the left part; a copy of it, returned, takes the right part after it.
     */
    public ITrackClip splitThumbnail(long leftInPoint, long leftOutPoint, long rightInPoint, long rightOutPoint, ITrackClip clip) {
        int index = mThumbnailList.indexOf(clip);
        if (index < 0 || !(clip instanceof ThumbnailClip)) {
            return null;
        }
        ThumbnailClip source = (ThumbnailClip) clip;
        // The copy takes the type, track, file, thumbnail info, file length, prop, volume and
        // speed; its tail info stays unset.
        ThumbnailClip right = new ThumbnailClip();
        right.setType(source.getType());
        right.setTrackIndex(source.getTrackIndex());
        right.setAssetPath(source.getAssetPath());
        right.setThumbNailInfo(source.getThumbNailInfo());
        right.setOriginalDuration(source.getOriginalDuration());
        right.setHasProp(source.isHasProp());
        right.setVolume(source.getVolume());
        right.getSpeedInfo().setSpeed(source.getSpeedInfo().getSpeed());
        right.getSpeedInfo().setSpeedName(source.getSpeedInfo().getSpeedName());
        // The cut in the file lies the left part's timeline length times the speed past trimIn.
        // For example, trimIn 1,000,000, a left part of 2,000,000 and speed 1.5 give 4,000,000.
        long splitTrim = source.getTrimIn() + (long) ((leftOutPoint - leftInPoint) * source.getSpeedInfo().getSpeed());
        right.setTrimIn(splitTrim);
        right.setTrimOut(source.getTrimOut());
        // relayout below lays the points back to back again, so the passed points count only
        // through their lengths.
        right.setInPoint(rightInPoint);
        right.setOutPoint(rightOutPoint);
        source.setTrimOut(splitTrim);
        source.setInPoint(leftInPoint);
        source.setOutPoint(leftOutPoint);
        mThumbnailList.add(index + 1, right);
        relayout();
        return right;
    }

    /**
     * The clip was changed elsewhere: redraws the strip from the clips' points.
     */
    public void updateThumbnail(ITrackClip clip, boolean prop) {
        relayout();
    }

    /**
     * Trims the clip by a handle's move of duration microseconds of the timeline: the left handle
     * moving right (or the right one moving left) shortens it, within its file's length.
     */
    public void updateThumbnail(ITrackClip clip, boolean isLeftHandle, long duration) {
        // A timeline move scales by the speed to become a move in the file, and the file change
        // divides by the speed to become a length change.
        double speed = clip.getSpeedInfo().getSpeed();
        long length = clip.getOutPoint() - clip.getInPoint();
        if (isLeftHandle) {
            // A left trim cannot go before the file's start. For example, at speed 2, trimIn
            // 1,000,000 and duration -2,000,000 give max(0, -3,000,000) = 0, so the length grows
            // by 500,000.
            long trimIn = Math.max(0, clip.getTrimIn() + (long) (duration * speed));
            length -= (long) ((trimIn - clip.getTrimIn()) / speed);
            clip.setTrimIn(trimIn);
        } else {
            long trimOut = clip.getTrimOut() + (long) (duration * speed);
            // The right trim is capped at the file's length, except for images or an unknown
            // length of 0.
            if (clip.getOriginalDuration() > 0 && !"image".equals(clip.getType())) {
                trimOut = Math.min(trimOut, clip.getOriginalDuration());
            }
            length += (long) ((trimOut - clip.getTrimOut()) / speed);
            clip.setTrimOut(trimOut);
        }
        // Only this clip's out point moves here; relayout then shifts every later clip by the
        // change.
        clip.setOutPoint(clip.getInPoint() + length);
        relayout();
    }

    public ITrackClip findTargetClip(int index) {
        return index >= 0 && index < mThumbnailList.size() ? mThumbnailList.get(index) : null;
    }

    /**
     * The clip whose span holds the time; the end of the last clip still finds it.
     */
    public ITrackClip findTargetClip(long time) {
        for (int i = 0; i < mThumbnailList.size(); i++) {
            ITrackClip clip = mThumbnailList.get(i);
            // Spans are half-open, so a boundary time belongs to the later clip. Only the last
            // clip also takes its own out point.
            if (time >= clip.getInPoint() && (time < clip.getOutPoint() || i == mThumbnailList.size() - 1 && time == clip.getOutPoint())) {
                return clip;
            }
        }
        return null;
    }

    public boolean isLastAvailableTrackClip(ITrackClip clip) {
        for (int i = mThumbnailList.size() - 1; i >= 0; i--) {
            // Trailing holder clips are skipped, and the last real clip is compared by reference.
            if (!"holder".equals(mThumbnailList.get(i).getType())) {
                return mThumbnailList.get(i) == clip;
            }
        }
        return false;
    }

    public void selectedThumbnail(ITrackClip clip) {
        mSelectedPosition = clip == null ? -1 : mThumbnailList.indexOf(clip);
        // The selection changes only the drawing, so no relayout is needed.
        mStripView.invalidate();
    }

    public int getSelectedCoverPosition() {
        return mSelectedPosition;
    }

    public ITrackClip getSelectedThumbnailClip() {
        return findTargetClip(mSelectedPosition);
    }

    public void setIsTrimming(boolean trimming) {
        mIsTrimming = trimming;
        mStripView.invalidate();
    }

    public void setTailViewVisibility(int visibility) {
        mTailVisibility = visibility;
        for (ImageView tail : mTailViews) {
            tail.setVisibility(visibility);
        }
    }

    /**
     * Every clip gets the same TailInfo object.
     */
    public void setAllThumbnailTailInfo(ThumbnailClip.TailInfo tailInfo) {
        for (ITrackClip clip : mThumbnailList) {
            if (clip instanceof ThumbnailClip) {
                ((ThumbnailClip) clip).setTailInfo(tailInfo);
            }
        }
        relayout();
    }

    public void setThumbnailTailInfo(int type, ThumbnailClip.TailInfo tailInfo) {
        ITrackClip clip = findTargetClip(type);
        if (clip instanceof ThumbnailClip) {
            ((ThumbnailClip) clip).setTailInfo(tailInfo);
            relayout();
        }
    }

    public ThumbnailClip.TailInfo findThumbnailTailInfo(int type) {
        ITrackClip clip = findTargetClip(type);
        return clip instanceof ThumbnailClip ? ((ThumbnailClip) clip).getTailInfo() : null;
    }

    public void updateThumbnailTailInfo(int type) {
        relayout();
    }

    public void enableThumbnailSpeed(boolean enable) {
        mShowSpeed = enable;
        mStripView.invalidate();
    }

    public void enableThumbnailSpeed(ITrackClip clip, boolean enable) {
        enableThumbnailSpeed(enable);
    }

    public void enableThumbnailAnimation(boolean enable) {
        mStripView.invalidate();
    }

    public void enableThumbnailAnimation(ITrackClip clip, boolean enable) {
        enableThumbnailAnimation(enable);
    }

    public void updateThumbnailAnimation(ITrackClip clip) {
        mStripView.invalidate();
    }

    /**
     * Shows (or with false hides) the key frame marks on the clip.
     */
    public void enableThumbnailKeyFrameTag(ITrackClip clip, boolean enable) {
        if (enable) {
            mKeyFrameClip = clip;
        } else if (mKeyFrameClip == clip) {
            mKeyFrameClip = null;
        }
        mStripView.invalidate();
    }

    /**
     * Marks the key frame at the timeline time as the checked one; -1 checks none.
     */
    public void checkThumbnailKeyFrame(ITrackClip clip, long time) {
        // The time is stored in the clip's own time, like the key frames that onDraw matches it
        // against.
        mCheckedKeyFrame = time < 0 || clip == null ? -1 : toClipTime(clip, time);
        mStripView.invalidate();
    }

    public void addThumbnailKeyFrame(ITrackClip clip, long time) {
        clip.getKeyFrameInfo().addKeyFrame(toClipTime(clip, time));
        mStripView.invalidate();
    }

    public void deleteThumbnailKeyFrame(ITrackClip clip, long time) {
        clip.getKeyFrameInfo().removeKeyFrame(toClipTime(clip, time));
        mStripView.invalidate();
    }

    private long toClipTime(ITrackClip clip, long time) {
        // For example, trimIn 2,000,000, inPoint 5,000,000, speed 2 and time 6,000,000 give
        // 2,000,000 + 1,000,000 × 2 = 4,000,000.
        return clip.getTrimIn() + (long) ((time - clip.getInPoint()) * clip.getSpeedInfo().getSpeed());
    }

    private int toPixel(long time) {
        // Rounds half up for non-negative times. For example, 1,234,567 µs at 0.0001 px/µs gives
        // floor(123.96) = 123.
        return (int) Math.floor(time * getPixelPerMicrosecond() + 0.5);
    }

    /**
     * Lays the clips back to back from 0 in list order, numbers them, sizes the strip and puts a
     * tail button at each clip's end but the last.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void relayout() {
        // Each clip keeps its length and starts where the previous one ended. For example, clips
        // of 3 s and 2 s become [0, 3 s] and [3 s, 5 s].
        long inPoint = 0;
        for (int i = 0; i < mThumbnailList.size(); i++) {
            ITrackClip clip = mThumbnailList.get(i);
            long length = clip.getOutPoint() - clip.getInPoint();
            clip.setIndexInTrack(i);
            clip.setInPoint(inPoint);
            clip.setOutPoint(inPoint + length);
            inPoint += length;
        }
        setContentWidth(toPixel(inPoint));
        for (ImageView tail : mTailViews) {
            mContent.removeView(tail);
        }
        mTailViews.clear();
        // The tail button is 20 dp square.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // The last clip gets no tail, since nothing follows it.
        for (int i = 0; i < mThumbnailList.size() - 1; i++) {
            ITrackClip clip = mThumbnailList.get(i);
            ThumbnailClip.TailInfo tailInfo = clip instanceof ThumbnailClip ? ((ThumbnailClip) clip).getTailInfo() : null;
            ImageView tail = new ImageView(getContext());
            if (tailInfo != null && tailInfo.getCoverId() != 0) {
                tail.setImageResource(tailInfo.getCoverId());
            } else {
                tail.setBackgroundColor(TAIL_COLOR);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = android.view.Gravity.CENTER_VERTICAL;
            // Centres the button on the boundary between this clip and the next.
            params.leftMargin = toPixel(clip.getOutPoint()) - size / 2;
            tail.setVisibility(mTailVisibility);
            // The captured index is passed to the listener as type, so it tells which clip the
            // tail follows.
            final int type = i;
            tail.setOnClickListener(v -> {
                if (mTailViewClickListener != null) {
                    mTailViewClickListener.onClick(type, tailInfo);
                }
            });
            mContent.addView(tail, params);
            mTailViews.add(tail);
        }
        mStripView.invalidate();
    }

    @Override
    public void onIconReady(Bitmap icon, long timestamp, long taskId) {
        mStripView.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The generator is released here, so onAttachedToWindow has to make a new one.
        mIconGenerator.release();
        mIconGenerator = null;
        // Pending requests belonged to the released generator and are asked for again after
        // reattaching.
        mRequested.clear();
    }

    /**
     * Draws the clips: square cells of frames across each clip at the times they show.
     */
    private class StripView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private final Rect mSource = new Rect();

        StripView(Context context) {
            super(context);
            mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            for (int i = 0; i < mThumbnailList.size(); i++) {
                ITrackClip clip = mThumbnailList.get(i);
                int left = toPixel(clip.getInPoint());
                int right = toPixel(clip.getOutPoint());
                // Each clip is filled with a colour for its kind, which shows until its frames
                // arrive.
                mPaint.setColor("holder".equals(clip.getType()) ? HOLDER_COLOR : "image".equals(clip.getType()) ? IMAGE_COLOR : VIDEO_COLOR);
                // Stopping 2 px short leaves a gap between neighbouring clips.
                canvas.drawRect(left, 0, right - 2, height, mPaint);
                drawFrames(canvas, clip, left, right, height);
                double speed = clip.getSpeedInfo().getSpeed();
                // The speed mark is hidden while trimming, as are the key frame marks below.
                if (mShowSpeed && speed != 1 && !mIsTrimming) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(String.format(Locale.US, "%.1fx", speed), left + 6, height - 6, mPaint);
                }
                if (clip == mKeyFrameClip && !mIsTrimming) {
                    for (long keyFrame : clip.getKeyFrameInfo().getKeyFrames()) {
                        // The inverse of toClipTime: a clip time goes back to its timeline
                        // position, then to pixels.
                        float x = toPixel(clip.getInPoint() + (long) ((keyFrame - clip.getTrimIn()) / speed));
                        mPaint.setColor(keyFrame == mCheckedKeyFrame ? Color.YELLOW : Color.WHITE);
                        canvas.drawCircle(x, height / 2f, keyFrame == mCheckedKeyFrame ? 8 : 5, mPaint);
                    }
                }
                if (i == mSelectedPosition) {
                    // The paint is shared, so its style is set back to FILL after the frame is
                    // drawn.
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(4);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(left + 2, 2, right - 4, height - 2, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                }
            }
        }

        private void drawFrames(Canvas canvas, ITrackClip clip, int left, int right, int height) {
            if (height <= 0 || clip.getAssetPath() == null) {
                return;
            }
            double speed = clip.getSpeedInfo().getSpeed();
            canvas.save();
            // Clipping keeps the last square cell from spilling into the next clip.
            canvas.clipRect(left, 0, right - 2, height);
            for (int x = left; x < right; x += height) {
                // Image clips always use time 0. For video, only the offset past trimIn is floored
                // to whole seconds. For example, at 0.00005 px/µs a cell 100 px in shows trimIn +
                // 2,000,000.
                long time = "image".equals(clip.getType()) ? 0
                        : clip.getTrimIn() + (long) ((x - left) / getPixelPerMicrosecond() * speed) / 1000000 * 1000000;
                Bitmap frame = mIconGenerator.getIconFromCache(clip.getAssetPath(), time, 0);
                String key = clip.getAssetPath() + "@" + time;
                if (frame == null) {
                    // Asks only the first time for each key; the redraw from onIconReady finds the
                    // frame in the cache.
                    if (mRequested.add(key)) {
                        mIconGenerator.getIcon(clip.getAssetPath(), time, 0);
                    }
                    continue;
                }
                mRequested.remove(key);
                int side = Math.min(frame.getWidth(), frame.getHeight());
                // Fill mode 1 crops the frame's centred square; otherwise the whole frame is
                // squeezed into the square cell.
                if (getThumbnailImageFillMode() == 1) {
                    mSource.set((frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2,
                            (frame.getWidth() + side) / 2, (frame.getHeight() + side) / 2);
                } else {
                    mSource.set(0, 0, frame.getWidth(), frame.getHeight());
                }
                mRect.set(x, 0, x + height, height);
                canvas.drawBitmap(frame, mSource, mRect, null);
            }
            canvas.restore();
        }
    }
}

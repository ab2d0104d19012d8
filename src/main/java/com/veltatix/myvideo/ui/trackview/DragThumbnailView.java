/*
 * Shows a horizontal strip of clip thumbnails and lets the user drag one to a new slot. Each
 * thumbnail is an ImageView in an inner FrameLayout, placed only by leftMargin = (thumbnail width
 * + gap) * index + half the screen width. The last view gets half a screen of right margin, so
 * either end of the strip can reach the screen centre. Images come from a URL built from the
 * clip's thumbnail info or from NvsIconGenerator, whose async results are matched back to their
 * views through Task ids. A drag runs selected() and then onHandleTouchEvent: while moving,
 * neighbours shift by view translation only, and ACTION_UP commits the new order into margins and
 * the list, unless the OnMoveListener vetoes it.
 */
package com.veltatix.myvideo.ui.trackview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meicam.sdk.NvsIconGenerator;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.ui.bean.ITrackClip;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own NvsIconGenerator callback, so icons requested in addView arrive in onIconReady
 * on this instance.
 */
public class DragThumbnailView extends FrameLayout implements NvsIconGenerator.IconCallback {
    private final String TAG = "DragThumbnailView";
    /**
     * Non-holder thumbnails in display order. The index here is the slot index used in every
     * margin formula, not the child order of mFlItemContainer, which bringToFront changes.
     */
    private List<ImageView> mThumbnailList;
    private NvsIconGenerator mIconGenerator;
    private int mScreenWidth;
    private int mThumbnailWidth;
    private int mViewMargin;
    private View mSelectedView;
    /**
     * Window position of the selected view, captured in selected(); exchangePrepare uses its x to
     * centre the thumbnail under the finger.
     */
    private int[] mOldLocal;
    /**
     * Horizontal offset of the selected view from its own slot; dealMove applies it as the view's
     * translationX, and getNextExchangePosition reads it.
     */
    private float mMoveX;
    /**
     * Accumulated auto-scroll of the container in pixels, positive when scrolling toward smaller
     * positions; it is applied together with mDownTranslationX.
     */
    private float mTranslationX;
    /**
     * Holds all thumbnails and is translated as a whole, so auto-scroll and the initial centring
     * move every thumbnail together.
     */
    private FrameLayout mFlItemContainer;
    /**
     * -1 means the current drag has not yet recorded a touch point; exchangePrepare uses this to
     * run its one-time setup.
     */
    private float mLastTouchX = -1;
    private float mDownTranslationX = -1;
    /**
     * Candidate position whose neighbour was last shifted; lets dealMove tell a new crossing apart
     * from a reversal over the same one.
     */
    private int mLastExchangePosition = -1;
    /**
     * Target position committed on ACTION_UP; it stays -1 when no threshold was crossed, and
     * dealRealExchange then skips the move.
     */
    private int mRealExchangePosition = -1;
    //true ,the selected view moves to smaller sequence
    private boolean mLastExchangeToSmall;
    /**
     * Direction of the latest finger movement; it sets the auto-scroll direction and picks which
     * reversal branch dealMove checks.
     */
    private boolean mMoveToLeft;
    /**
     * Keeps mAutoMoveRunnable from being posted more than once while the finger stays in an edge
     * zone.
     */
    private boolean mCanAutoMove = false;
    private int mSelectedPosition = -1;
    private OnMoveListener mListener;

    /**
     * Icon requests still pending in NvsIconGenerator, each pairing a task id with the ImageView
     * that should receive the bitmap.
     */
    private List<Task> mTaskList;

    public DragThumbnailView(@NonNull Context context) {
        this(context, null);
    }

    public DragThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragThumbnailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * The container's width wraps its content, so it grows with the outermost margins of its
     * children; its height follows this view.
     */
    private void init() {
        mThumbnailList = new ArrayList<>();
        mScreenWidth = ScreenUtils.getScreenWidth();
        mThumbnailWidth = (int) getResources().getDimension(R.dimen.dp_px_150);
        mViewMargin = (int) getResources().getDimension(R.dimen.dp_px_10);

        mFlItemContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mFlItemContainer, params);
    }

    /**
     * Creates the generator lazily; both setThumbnailList and onAttachedToWindow call this,
     * because detaching releases and nulls it.
     */
    private void checkIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    /**
     * getLayoutParams is dereferenced directly, so this works only once the view has layout
     * params, for example after it has been added to a parent.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    /**
     * Rebuilds the whole strip: resets the container scroll, drops all children and pending icon
     * tasks, then lays out each non-holder clip in order, ending with no selection.
     */
    public void setThumbnailList(List<ITrackClip> thumbnailList) {
        if (thumbnailList == null) {
            return;
        }
        checkIconGenerator();

        int length = thumbnailList.size();
        mFlItemContainer.setTranslationX(0);
        mFlItemContainer.removeAllViews();
        // addView appends pending icon requests to this list, so it must exist before the loop
        // runs.
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        } else {
            mTaskList.clear();
        }
        mThumbnailList.clear();

        for (int i = 0; i < length; i++) {
            ITrackClip thumbnailItem = thumbnailList.get(i);
            ImageView imageView;
            // Holder clips get no view and take no slot, because margins use
            // mThumbnailList.size(). With clips A, holder, B, clip B gets slot 1 (leftMargin =
            // step + screenWidth/2), not slot 2.
            if ("holder".equals(thumbnailItem.getType())) {
                continue;
            }
            // The last input item gets half a screen of right margin. The block after the loop
            // sets it again on the last view actually added, which matters when the final item is
            // a holder.
            if (i == length - 1) {
                imageView = addView(thumbnailItem, (mThumbnailWidth + mViewMargin) * mThumbnailList.size() + mScreenWidth / 2, mScreenWidth / 2);
            } else {
                imageView = addView(thumbnailItem, (mThumbnailWidth + mViewMargin) * mThumbnailList.size() + mScreenWidth / 2, 0);
            }

            mThumbnailList.add(imageView);
        }
        if (!mThumbnailList.isEmpty()) {
            ImageView lastView = mThumbnailList.get(mThumbnailList.size() - 1);
            FrameLayout.LayoutParams lastParams = (FrameLayout.LayoutParams) lastView.getLayoutParams();
            lastParams.rightMargin = mScreenWidth / 2;
            lastView.setLayoutParams(lastParams);
        }

        mSelectedPosition = -1;
        mSelectedView = null;

    }

    /**
     * Adds one thumbnail to the container at the given margins and starts loading its image; the
     * caller decides where it goes in mThumbnailList.
     */
    private ImageView addView(ITrackClip trackItem, int leftMargin, int rightMargin) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams itemParams = new FrameLayout.LayoutParams(mThumbnailWidth, LayoutParams.MATCH_PARENT);
        itemParams.leftMargin = leftMargin;
        itemParams.rightMargin = rightMargin;
        mFlItemContainer.addView(imageView, itemParams);
        ITrackClip.ThumbNailInfo thumbnailInfo = trackItem.getThumbNailInfo();
        if (thumbnailInfo != null) {
            long timeStamp = trackItem.getTrimIn();
            // Integer division by the interval and then by 1000 picks the frame at or before
            // trim-in. For example, trimIn 2,500,000 with interval 1000 gives 2500 and then frame
            // 2.
            int framePosition = (int) (timeStamp / thumbnailInfo.interval / 1000);
            // The file name uses the frame's time, interval * frame, zero-padded to seven digits:
            // frame 2 at interval 1000 yields prefix-0002000.extension.
            String thumbnailUrl = thumbnailInfo.urlPrefix + "-" + String.format("%07d", thumbnailInfo.interval * framePosition) + "." + thumbnailInfo.extension;
            ImageLoader.loadUrl(getContext(), thumbnailUrl, imageView);
        } else {
            String assetPath = trackItem.getAssetPath();
            // Uses a cached icon at the trim-in time when one exists; otherwise it queues an async
            // request and keeps its id so onIconReady can find this view.
            Bitmap iconFromCache = mIconGenerator.getIconFromCache(assetPath, trackItem.getTrimIn(), 0);
            if (null != iconFromCache) {
                imageView.setImageBitmap(iconFromCache);
            } else {
                Task task = new Task();
                task.taskId = mIconGenerator.getIcon(assetPath, trackItem.getTrimIn(), 0);
                task.imageView = imageView;
                mTaskList.add(task);
            }
        }

        return imageView;
    }

    /**
     * Convenience wrapper for a single clip; a null or holder item returns without touching the
     * strip.
     */
    public void addThumbnail(int position, ITrackClip item) {
        if (item == null || "holder".equals(item.getType())) {
            return;
        }
        List<ITrackClip> list = new ArrayList<>(1);
        list.add(item);

        addThumbnail(position, list);
    }

    /**
     * Inserts thumbnails at position (0 to size inclusive) and shifts every later thumbnail right
     * by one slot per inserted view.
     */
    public void addThumbnail(int position, List<ITrackClip> list) {
        if (position < 0 || position > mThumbnailList.size()) {
            Log.e(TAG, "addThumbnail,illegal index,check it");
            return;
        }
        int originSize = mThumbnailList.size();
        int startIndex;
        // When appending, the current last view loses its half-screen right margin, since it will
        // no longer end the strip.
        if (position == originSize) {
            startIndex = originSize;
            if (!mThumbnailList.isEmpty()) {
                ImageView imageView = mThumbnailList.get(originSize - 1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.rightMargin = 0;
                imageView.setLayoutParams(params);
            }
        } else {
            startIndex = position;
        }

        List<ImageView> insertList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ITrackClip thumbnailItem = list.get(i);
            if ("holder".equals(thumbnailItem.getType())) {
                continue;
            }
            // Each new view's slot is startIndex plus its index in the input list.
            ImageView imageView = addView(thumbnailItem, (mThumbnailWidth + mViewMargin) * (startIndex + i) + mScreenWidth / 2, 0);
            insertList.add(imageView);
        }
        int insertNum = insertList.size();
        // Nothing was inserted (the list was empty or all holders): an append restores the right
        // margin cleared above, and a middle insert changed nothing.
        if (insertNum <= 0) {
            if (position == mThumbnailList.size() && position > 0) {
                ImageView imageView = mThumbnailList.get(startIndex - 1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                params.rightMargin = mScreenWidth / 2;
                imageView.setLayoutParams(params);
            }
            return;
        }

        // Runs before addAll, so i is still the old index and the view moves to slot i +
        // insertNum. For example, inserting 2 at position 1 moves old slot 1 to slot 3.
        for (int i = position; i < mThumbnailList.size(); i++) {
            ImageView imageView = mThumbnailList.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = (mThumbnailWidth + mViewMargin) * (i + insertNum) + mScreenWidth / 2;
            imageView.setLayoutParams(params);
        }
        mThumbnailList.addAll(startIndex, insertList);
        // Whatever now ends the strip gets the half-screen right margin.
        if (!mThumbnailList.isEmpty()) {
            ImageView imageView = mThumbnailList.get(mThumbnailList.size() - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.rightMargin = mScreenWidth / 2;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Removes one view and pulls every later view left by one slot; out-of-range positions are
     * ignored.
     */
    public void deleteThumbnail(int position) {
        if (position < 0 || position >= mThumbnailList.size()) {
            return;
        }
        ImageView removeView = mThumbnailList.remove(position);
        mFlItemContainer.removeView(removeView);

        int length = mThumbnailList.size();
        for (int i = position; i < length; i++) {
            ImageView imageView = mThumbnailList.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = (mThumbnailWidth + mViewMargin) * i + mScreenWidth / 2;
            if (i == length - 1) {
                params.rightMargin = mScreenWidth / 2;
            }
            imageView.setLayoutParams(params);
        }
        // If the removed view was the last one, the loop above does not run, so the new last view
        // gets its right margin here. For example, deleting index 2 of 3 leaves length 2 and
        // updates index 1.
        if (position == length && length > 0) {
            ImageView imageView = mThumbnailList.get(length - 1);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.rightMargin = mScreenWidth / 2;
            imageView.setLayoutParams(params);
        }
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mListener = listener;
    }

    /**
     * Drives a drag after selected(). It returns false and ignores the event while nothing is
     * selected, and true otherwise.
     */
    public boolean onHandleTouchEvent(MotionEvent ev) {
        if (mSelectedView == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN may arrive after selected() has already set mLastTouchX, in which case
            // exchangePrepare does nothing.
            exchangePrepare(ev.getRawX());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // UP commits the drop first, while mSelectedPosition and mRealExchangePosition still
            // hold the drag state, then clears all of it and undoes every translation.
            dealRealExchange();
            setTranslationX(0);
            mTranslationX = 0;
            mFlItemContainer.setTranslationX(0);
            mLastTouchX = -1;
            mSelectedPosition = -1;
            mLastExchangePosition = -1;
            mRealExchangePosition = -1;
            mMoveX = 0;
            mCanAutoMove = false;
            mSelectedView = null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A MOVE can be the first event seen for a selection, so setup runs here too.
            exchangePrepare(ev.getRawX());
            float currentX = ev.getRawX();
            float moveDelta = currentX - mLastTouchX;
            mMoveToLeft = moveDelta < 0;
            //auto move
            if ((currentX < mThumbnailWidth && mMoveToLeft) || (currentX + mThumbnailWidth > mScreenWidth && !mMoveToLeft)) {
                if (!mCanAutoMove) {
                    mCanAutoMove = true;
                    post(mAutoMoveRunnable);
                }
            } else {
                mCanAutoMove = false;
                removeCallbacks(mAutoMoveRunnable);
                // Outside the edge zones, the finger delta is added to the drag offset and the
                // candidate slot is checked again.
                mMoveX += moveDelta;
                dealMove(getNextExchangePosition());
                mLastTouchX = currentX;
            }
        }
        return true;
    }

    /**
     * Pairs an NvsIconGenerator task id with the view that requested it.
     */
    public static class Task {
        long taskId;
        ImageView imageView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips creating the generator in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        checkIconGenerator();
    }

    @Override
    public void onDetachedFromWindow() {
        // The callback is detached before release, and pending tasks are dropped because their ids
        // belong to the released generator.
        if (mIconGenerator != null) {
            mIconGenerator.setIconCallback(null);
            mIconGenerator.release();
            mIconGenerator = null;
        }
        if (null != mTaskList) {
            mTaskList.clear();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onIconReady(Bitmap icon, long clipId, long taskId) {
        // Finds the matching task, sets its bitmap and removes that entry; unknown ids, such as
        // those dropped on detach, are ignored. Breaking right after the remove avoids stepping
        // over shifted indices.
        for (int i = 0; i < mTaskList.size(); i++) {
            Task task = mTaskList.get(i);
            if (task.taskId == taskId) {
                task.imageView.setImageBitmap(icon);
                mTaskList.remove(i);
                break;
            }
        }
    }

    /**
     * Starts a drag on the thumbnail at index, with rawX as the touch point. -1 clears the
     * selection; reselecting the current index or an index past the end does nothing.
     */
    public void selected(int index, float rawX) {
        if (index == -1) {
            mSelectedView = null;
            mSelectedPosition = -1;
            return;
        }
        if (index == mSelectedPosition || index >= mThumbnailList.size()) {
            return;
        }

        mSelectedView = mThumbnailList.get(index);
        if (mOldLocal == null) {
            mOldLocal = new int[2];
        }
        mLastTouchX = -1;

        mSelectedPosition = index;
        if (mSelectedView != null) {
            // Records where the view sits in the window before any drag translation is applied.
            mSelectedView.getLocationInWindow(mOldLocal);
            exchangePrepare(rawX);
        }
    }

    /**
     * One-time setup per drag, run while mLastTouchX is -1.
     */
    private void exchangePrepare(float rawX) {
        if (mLastTouchX == -1) {
            mLastTouchX = rawX;
            // Draws the dragged thumbnail above the neighbours that slide under it; only the
            // container's child order changes, not mThumbnailList.
            mSelectedView.bringToFront();
            if (mOldLocal != null) {
                // Shifts the container so the thumbnail's centre lands under the finger. A touch
                // at 500 with the view's left at 420 and width 150 gives 500 - 420 - 75 = 5 px to
                // the right.
                mDownTranslationX = mLastTouchX - mOldLocal[0] - mSelectedView.getWidth() / 2f;
                mFlItemContainer.setTranslationX(mDownTranslationX);
            }
        }
    }

    private void dealRealExchange() {
        if (mSelectedView == null) {
            return;
        }

        int exchangeNum = mRealExchangePosition - mSelectedPosition;
        if (exchangeNum != 0 && mRealExchangePosition >= 0) {
            boolean result = true;
            // The listener can veto the move by returning false; with no listener the move is
            // always applied.
            if (mListener != null) {
                result = mListener.onMove(mSelectedPosition, mRealExchangePosition);
            }
            if (result) {
                int startIndex;
                int endIndex;
                // The neighbours that were slid over lie strictly between the old and new slots:
                // selected+1 through target when moving right, target through selected-1 when
                // moving left. Their translations are folded into leftMargin.
                if (exchangeNum > 0) {
                    startIndex = mSelectedPosition + 1;
                    endIndex = mRealExchangePosition + 1;
                } else {
                    startIndex = mRealExchangePosition;
                    endIndex = mSelectedPosition;
                }
                for (int i = startIndex; i < endIndex; i++) {
                    View childAt = mThumbnailList.get(i);
                    changeLayoutParams(childAt, true);

                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSelectedView.getLayoutParams();
                // The selected view jumps exchangeNum whole slots; moving from slot 1 to slot 3
                // with step 160 adds 320 to leftMargin.
                params.leftMargin = params.leftMargin + exchangeNum * (mThumbnailWidth + mViewMargin);
                mSelectedView.setLayoutParams(params);

                // The list order is updated to match the new margins, then any leftover
                // translations are cleared.
                ImageView removeView = mThumbnailList.remove(mSelectedPosition);
                mThumbnailList.add(mRealExchangePosition, removeView);
                int length = mThumbnailList.size();
                for (int i = 0; i < length; i++) {
                    ImageView imageView = mThumbnailList.get(i);
                    changeLayoutParams(imageView, false);
                }

                ImageView imageView = mThumbnailList.get(length - 1);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                lp.rightMargin = mScreenWidth / 2;
                imageView.setLayoutParams(lp);
            }
        }
        // Also runs when the move was vetoed or no threshold was crossed, so shifted neighbours
        // slide back to their slots without any margin change.
        for (int i = 0; i < mThumbnailList.size(); i++) {
            changeLayoutParams(mThumbnailList.get(i), false);
        }
        mSelectedView.setTranslationX(0);
    }

    /**
     * Auto-scroll tick, reposted every 100 ms. It stops when the candidate slot leaves the list,
     * or when a MOVE outside the edge zone removes the callback.
     */
    private Runnable mAutoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            int nextPosition = getNextExchangePosition();
            if (nextPosition < 0 || nextPosition >= mThumbnailList.size()) {
                mCanAutoMove = false;
                return;
            }
            // Each tick scrolls a third of a thumbnail, which is 50 px for a width of 150. The
            // container and the drag offset move by the same amount in opposite directions, so the
            // dragged view stays put on screen while it advances through the strip.
            int moveStep = mThumbnailWidth / 3;
            if (mMoveToLeft) {
                mTranslationX += moveStep;
                mMoveX -= moveStep;
            } else {
                mTranslationX -= moveStep;
                mMoveX += moveStep;
            }
            mFlItemContainer.setTranslationX(mTranslationX + mDownTranslationX);
            dealMove(nextPosition);
            postDelayed(this, 100);
        }
    };

    /**
     * When change is true, the view's translation is made permanent by adding it to leftMargin,
     * truncated to int; either way the translation returns to 0. For example, leftMargin 700 with
     * translation -160 becomes 540.
     */
    private void changeLayoutParams(View view, boolean change) {
        if (view != null) {
            float translationX = view.getTranslationX();
            if (translationX != 0) {
                if (change) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = (int) (layoutParams.leftMargin + translationX);
                    view.setLayoutParams(layoutParams);
                }
                view.setTranslationX(0);
            }
        }
    }

    /**
     * 处理移动的位置，并且移动view
     *
     * @param position
     */
    private void dealMove(int position) {
        // The first crossing past a new candidate's midpoint shifts that neighbour one slot toward
        // the selected view's old slot and makes the candidate the target.
        if (position >= 0 && position < mThumbnailList.size()) {
            if (position != mLastExchangePosition) {
                float nextExchangeX = getNextExchangeX(position);
                if (position < mSelectedPosition) {
                    if (mMoveX <= nextExchangeX) {
                        dealExchange(position, true);
                        mLastExchangePosition = position;
                        mRealExchangePosition = position;
                        mLastExchangeToSmall = true;
                    }
                } else if (position > mSelectedPosition) {
                    if (mMoveX >= nextExchangeX) {
                        dealExchange(position, true);
                        mLastExchangePosition = position;
                        mRealExchangePosition = position;
                        mLastExchangeToSmall = false;
                    }
                }
            } else {
                // Same candidate as last time. Reversing back across its midpoint toggles that
                // neighbour through dealExchange(position, false) and moves mRealExchangePosition
                // one step in the direction of travel, within list bounds.
                if (mMoveToLeft && !mLastExchangeToSmall) {
                    float nextExchangeX = getNextExchangeX(position);
                    if (mMoveX <= nextExchangeX) {
                        mLastExchangeToSmall = true;
                        if (position > 0) {
                            mRealExchangePosition = position - 1;
                        }
                        dealExchange(position, false);
                    } else {
                        mRealExchangePosition = position;
                    }
                } else if (!mMoveToLeft && mLastExchangeToSmall) {
                    float nextExchangeX = getNextExchangeX(position);
                    if (mMoveX >= nextExchangeX) {
                        mLastExchangeToSmall = false;
                        if (position < mThumbnailList.size() - 1) {
                            mRealExchangePosition = position + 1;
                        }
                        dealExchange(position, false);
                    } else {
                        mRealExchangePosition = position;
                    }

                }

            }
        }
        // The dragged view always follows the accumulated offset; a candidate out of range skips
        // only the exchange logic.
        mSelectedView.setTranslationX(mMoveX);
    }

    /**
     * When first is true the shift is forced; otherwise it toggles, so an unshifted view is
     * shifted and a shifted one returns to 0. The shift is one slot toward the selected view's
     * original slot.
     */
    private void dealExchange(int position, boolean first) {
        View view = mThumbnailList.get(position);
        if (view != null) {
            if (view.getTranslationX() == 0 || first) {
                view.setTranslationX(position > mSelectedPosition ? -(mThumbnailWidth + mViewMargin) : (mThumbnailWidth + mViewMargin));
            } else {
                view.setTranslationX(0);
            }
        }

    }

    /**
     * Offset of the selected view at which it passes the middle of the candidate's slot. With step
     * 160 (width 150 plus gap 10), one slot right gives 80, two slots right give 240, and one slot
     * left gives -80.
     */
    private float getNextExchangeX(int position) {
        float nextExchangeX;
        if (position < mSelectedPosition) {
            nextExchangeX = (mThumbnailWidth + mViewMargin) * (position - mSelectedPosition) + (mThumbnailWidth + mViewMargin) / 2f;
        } else {
            nextExchangeX = (mThumbnailWidth + mViewMargin) * (position - mSelectedPosition) - (mThumbnailWidth + mViewMargin) / 2f;
        }
        return nextExchangeX;
    }


    /**
     * Slot the drag offset has entered, rounded away from the selected slot. With step 160, offset
     * 100 gives selected+1, 170 gives selected+2, -10 gives selected-1, and 0 gives the selected
     * slot.
     */
    private int getNextExchangePosition() {
        return (int) (mSelectedPosition + (mMoveX > 0 ? Math.ceil(Math.abs(mMoveX / (mThumbnailWidth + mViewMargin))) : -Math.ceil(Math.abs(mMoveX / (mThumbnailWidth + mViewMargin)))));
    }

    /**
     * onMove receives the original and target positions in mThumbnailList before reordering;
     * returning false keeps the old order.
     */
    public interface OnMoveListener {
        boolean onMove(int selectedPosition, int dragPosition);
    }
}

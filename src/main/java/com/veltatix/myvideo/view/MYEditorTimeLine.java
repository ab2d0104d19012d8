/*
 * Hosts a video editor's horizontal timeline: a scrolling main track of clip thumbnails, a
 * time-dot ruler, effect region lines, a trim span with handles, and a left button group for cover
 * and original voice. Horizontal scroll position is the single shared state: every scroll of the
 * main track is copied to the ruler, span, effect lines and button group, and it converts to a
 * playhead time through the current pixels-per-microsecond scale. The track has half a screen of
 * padding at each end, so scroll 0 puts time 0 under the centre of the screen. Touches on the main
 * track choose between a tap (show or hide the span), a long press (swap in a draggable copy for
 * reordering) and plain scrolling. Trim handle moves resize the selected clip live, and the total
 * duration, scroll and span position are settled when the handle is released.
 */
package com.veltatix.myvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.engine.view.MultiThumbnailSequenceView;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.ui.bean.ITrackClip;
import com.veltatix.myvideo.ui.bean.LineRegionClip;
import com.veltatix.myvideo.ui.bean.ThumbnailClip;
import com.veltatix.myvideo.ui.trackview.DragThumbnailView;
import com.veltatix.myvideo.ui.trackview.EffectLineView;
import com.veltatix.myvideo.ui.trackview.MultiThumbnailView;
import com.veltatix.myvideo.ui.trackview.SpanView;
import com.veltatix.myvideo.ui.trackview.adapter.OperationTimeDotAdapter;
import com.veltatix.myvideo.ui.trackview.impl.OnThumbnailTrimListener;
import com.veltatix.myvideo.ui.trackview.impl.OnTrackClickListener;
import com.veltatix.myvideo.ui.trackview.impl.OperationListener;
import com.veltatix.myvideo.util.PixelPerMicrosecondUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * des:时间线
 */
public class MYEditorTimeLine extends RelativeLayout implements PixelPerMicrosecondUtil.PixelPerMicrosecondChangeListener {
    private static final String TAG = "MYEditorTimeLine";
    /**
     * One million, used to divide microsecond durations into the whole units the time-dot adapter
     * keeps, and to multiply them back; integer division truncates, so 1,500,000 becomes 1.
     */
    private final long MILLISECOND = 1000000L;
    /**
     * Shortest clip duration in microseconds (0.1 s) handed to the span view as its trim limit.
     */
    private static final long MIN_DURATION = 100000L;
    /**
     * Delay in milliseconds between polls of the scroller while waiting for a fling to end.
     */
    private static final long TIME_DELAY = 40L;
    private MultiThumbnailView mSvThumbnailView;
    /**
     * Horizontal scale shared by every time and pixel conversion here; zoom changes it through
     * onPixelPerMicrosecondChange.
     */
    private double mPixelPerMicrosecond = 0.0;
    private OperationTimeDotAdapter mTimeDotAdapter;
    private MYTimelineEditorRecyclerView mRvTimeDotList;
    //Contains the original sound and cover
    private LinearLayout mLeftButtonContainer;
    private ShapeableImageView mIvAddCover;
    //A container of cover images
    private View mAddCoverContainer;
    private ImageView mIvAddMaterial;
    private LinearLayout mLlToggleOriginalVoice;
    private TextView mTvToggleOriginalVoice;
    private ImageView mIvToggleOriginalVoice;
    private boolean openOriginalVoice;
    private SpanView mSpanView;
    private OperationListener mOperationListener;
    private EffectLineView mEffectLineView;
    private DragThumbnailView mFlDragThumbnail;
    private FrameLayout mFlMainTrackParent;
    private OnTrackClickListener mTrackClickListener;
    //Des：Check if the current main Span has exceeded the current position
    private boolean mCanCheckOverrun = true;
    private boolean mEnableThumbnailMove = true;
    private Vibrator mVibrator;
    private boolean mEnableThumbnailCoverEdit;
    private OnScrollListener mScrollListener;
    private OnCoverClickListener mOnCoverClickListener;
    /**
     * True when the latest scroll came from the user's finger; passed to onTimeScroll so listeners
     * can tell seeking from scrolls made by code.
     */
    private boolean mScrollFromUser;
    /**
     * Set between handle down and handle up; while it is set, scroll callbacks skip key-frame
     * checks and time updates, and taps are not hit-tested.
     */
    private boolean mIsTrimming;
    private Rect mOriginalVoiceRect = new Rect();
    private Rect mCoverRect = new Rect();
    private OnThumbnailTrimListener mThumbnailTrimListener;
    private int mScreenWidth;

    /**
     * Polls the scroller every TIME_DELAY ms after a finger lifts and reports the stop once. If
     * isFinishScroll never turns true it keeps reposting until the view is detached.
     */
    private Runnable mCheckScrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishScroll()) {
                handleStop();
            } else {
                postDelayed(this, TIME_DELAY);
            }
        }
    };

    public MYEditorTimeLine(Context context) {
        this(context, null);
    }

    public MYEditorTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because it reads the screen width and finds the child views that
     * initData and initListener use.
     */
    public MYEditorTimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
        initListener();
    }

    public void setAllThumbnailTailInfo(ThumbnailClip.TailInfo tailInfo) {
        mSvThumbnailView.setAllThumbnailTailInfo(tailInfo);
    }

    public void updateSpanViewContent(boolean clearImage) {
        mSpanView.displayDuration();
        mSpanView.displaySpeed(clearImage);
        mSpanView.displayFaceProp();
        mSpanView.displayVolumeIcon();
    }

    /**
     * Removes the thumbnail from both tracks and takes its length off the total. The span view is
     * hidden even when clip is null.
     */
    public void deleteMainTrackClip(ITrackClip clip) {
        if (clip != null) {
            mSvThumbnailView.deleteThumbnail(clip);
            long duration = clip.getOutPoint() - clip.getInPoint();
            // A negative delta shrinks the ruler; for example, a clip from 2,000,000 to 5,000,000
            // µs removes 3 units.
            changeOperationDuration(-duration, true);
            mFlDragThumbnail.deleteThumbnail(clip.getIndexInTrack());
        }
        // Runs for a null clip too, with fromUser true, so the click listener hears of the
        // deselect.
        notShowSpanView(true);
    }

    public void scrollToFromUser(long time) {
        scrollToFromUser(durationToLength(time));
    }

    public void scrollTo(long time) {
        scrollTo(durationToLength(time));
    }

    public void showSpanView(ITrackClip clip) {
        int scrollX = mSvThumbnailView.getScrollX();
        showSpanView(clip, scrollX, false);
    }

    public void addMainTrackClip(ITrackClip clip) {
        // Index equal to the current size appends at the end.
        int index = mSvThumbnailView.getThumbnailList().size();
        addMainTrackClip(index, clip);
    }

    public void addMainTrackClip(int index, List<ITrackClip> clipList) {
        if (clipList == null) {
            return;
        }
        // The lengths are summed before any thumbnail is added, so the ruler grows once for the
        // whole batch.
        long duration = 0;
        for (ITrackClip clip : clipList) {
            duration += clip.getOutPoint() - clip.getInPoint();
        }
        changeOperationDuration(duration, true);
        mSvThumbnailView.addThumbnail(index, clipList);
        mFlDragThumbnail.addThumbnail(index, clipList);
    }

    public void addMainTrackClip(int index, ITrackClip clip) {
        if (clip == null) {
            return;
        }
        long duration = clip.getOutPoint() - clip.getInPoint();
        changeOperationDuration(duration, true);
        mSvThumbnailView.addThumbnail(index, clip, true);
        mFlDragThumbnail.addThumbnail(index, clip);
    }

    public void changeMainTrackClipProp() {
        mSpanView.displayFaceProp();
    }

    public void changeMainTrackClipVolume() {
        mSpanView.displayVolumeIcon();
    }

    public void deleteMainTrackClip(int index) {
        ITrackClip clip = mSvThumbnailView.findTargetClip(index);
        deleteMainTrackClip(clip);
    }

    public void deleteMainTrackClip() {
        // On an empty list this asks for index -1; whatever findTargetClip returns then is passed
        // to the delete.
        int index = mSvThumbnailView.getThumbnailList().size() - 1;
        deleteMainTrackClip(index);
    }

    public ITrackClip findLastMainTrackClip() {
        int index = mSvThumbnailView.getThumbnailList().size() - 1;
        return findMainTrackClip(index);
    }

    public ITrackClip findMainTrackClip(long time) {
        return mSvThumbnailView.findTargetClip(time);
    }

    public ITrackClip findMainTrackClip(int index) {
        return mSvThumbnailView.findTargetClip(index);
    }

    public void enableThumbnailSpeed(boolean enable) {
        mSvThumbnailView.enableThumbnailSpeed(enable);
    }

    public void enableThumbnailAnimation(boolean enable) {
        mSvThumbnailView.enableThumbnailAnimation(enable);
    }

    public void enableThumbnailKeyFrameTag(boolean enable) {
        for (ITrackClip clip : mSvThumbnailView.getThumbnailList()) {
            mSvThumbnailView.enableThumbnailKeyFrameTag(clip, enable);
        }
    }

    public void enableThumbnailSpeed(ITrackClip clip, boolean enable) {
        mSvThumbnailView.enableThumbnailSpeed(clip, enable);
    }

    public void enableThumbnailAnimation(ITrackClip clip, boolean enable) {
        mSvThumbnailView.enableThumbnailAnimation(clip, enable);
    }

    public void enableThumbnailKeyFrameTag(ITrackClip clip, boolean enable) {
        mSvThumbnailView.enableThumbnailKeyFrameTag(clip, enable);
    }

    public void updateThumbnailAnimationInfo(ITrackClip clip) {
        mSvThumbnailView.updateThumbnailAnimation(clip);
    }

    public void scrollTo(int scroll) {
        // Each scroll made by code clears the user flag, so onTimeScroll reports it as not from
        // the user.
        setScrollFromUser(false);
        mSvThumbnailView.scrollTo(scroll, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollTo(int scroll) {
        setScrollFromUser(false);
        mSvThumbnailView.smoothScrollTo(scroll, mSvThumbnailView.getScrollY());
    }

    public void scrollBy(int dx) {
        setScrollFromUser(false);
        mSvThumbnailView.scrollBy(dx, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollBy(int dx) {
        setScrollFromUser(false);
        mSvThumbnailView.smoothScrollBy(dx, mSvThumbnailView.getScrollY());
    }

    public void scrollToFromUser(int scroll) {
        // The FromUser variants set the flag instead, so listeners treat the move as a seek.
        setScrollFromUser(true);
        mSvThumbnailView.scrollTo(scroll, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollToFromUser(int scroll) {
        setScrollFromUser(true);
        mSvThumbnailView.smoothScrollTo(scroll, mSvThumbnailView.getScrollY());
    }

    public void smoothScrollByFromUser(int dx) {
        setScrollFromUser(true);
        mSvThumbnailView.smoothScrollBy(dx, mSvThumbnailView.getScrollY());
    }

    public int getThumbnailScrollX() {
        return mSvThumbnailView.getScrollX();
    }

    public ITrackClip getMainSelectedClip() {
        // The span's clip counts as selected only while the span is VISIBLE; a clip left in a
        // hidden span returns null.
        if (mainSpanIsShow()) {
            return mSpanView.getTrackClip();
        } else {
            return null;
        }
    }

    public void checkKeyFrameSelected(long time) {
        ITrackClip trackClip = getMainSelectedClip();
        if (trackClip == null) {
            return;
        }
        trackClip.getKeyFrameInfo();
        // Highlights the key frame at time on the selected clip.
        mSvThumbnailView.checkThumbnailKeyFrame(trackClip, time);
    }

    public void hideKeyFrame() {
        if (mainSpanIsShow()) {
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), false);
        }
    }

    public void showKeyFrame() {
        if (mainSpanIsShow()) {
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), true);
        }
    }

    public void addKeyFrameTag(long time) {
        ITrackClip trackClip = mSpanView.getTrackClip();
        if (trackClip == null) {
            return;
        }
        mSvThumbnailView.addThumbnailKeyFrame(trackClip, time);
    }

    public void deleteKeyFrameTag(long time) {
        ITrackClip trackClip = mSpanView.getTrackClip();
        if (trackClip == null) {
            return;
        }
        mSvThumbnailView.deleteThumbnailKeyFrame(trackClip, time);
    }

    public void enableThumbnailCoverEditMode(boolean enable) {
        // Acts only when the mode actually changes, so repeated calls don't re-select or reshow
        // tails.
        if (mEnableThumbnailCoverEdit != enable) {
            mEnableThumbnailCoverEdit = enable;
            if (mEnableThumbnailCoverEdit) {
                setTailViewVisibility(GONE);
                // Entering cover mode hides tail views and selects the clip under the playhead as
                // the cover clip.
                selectedThumbnail(findMainTrackClip(getCurrentTimestamp()));
            } else {
                setTailViewVisibility(VISIBLE);
                selectedThumbnail(null);
            }
        }
    }

    public void toMainMenu() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.multi_thumbnail_sequence_main_margin);
        LayoutParams layoutParams = (LayoutParams) mFlMainTrackParent.getLayoutParams();
        // The margin check makes repeated calls a no-op, so effect icons, animation and cover mode
        // are reset only when coming back from another menu.
        if (layoutParams.topMargin != margin) {
            layoutParams.topMargin = margin;
            mFlMainTrackParent.setLayoutParams(layoutParams);
            showEffectRegion(true, true, true);
            enableThumbnailAnimation(false);
            enableThumbnailCoverEditMode(false);
        }
    }

    public void toOtherMenu() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.multi_thumbnail_sequence_other_margin);
        LayoutParams layoutParams = (LayoutParams) mFlMainTrackParent.getLayoutParams();
        // Unlike toMainMenu, this always reapplies the margin.
        layoutParams.topMargin = margin;
        mFlMainTrackParent.setLayoutParams(layoutParams);
    }

    public void setCover(Bitmap bitmap) {
        mIvAddCover.setImageBitmap(bitmap);
    }

    public void setCover(String coverPath) {
        // A failed decode returns null and leaves the current cover in place.
        Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
        if (bitmap != null) {
            // The image is cleared first so the view takes the new bitmap even if it would
            // otherwise treat the update as unchanged.
            mIvAddCover.setImageBitmap(null);
            mIvAddCover.setImageBitmap(bitmap);
        }
    }

    public void setCompoundCaptionRegion(List<LineRegionClip> captionRegionClips) {
        mEffectLineView.setCompoundCaptionRegion(captionRegionClips);
    }

    public void setCaptionRegion(List<LineRegionClip> captionRegionClips) {
        mEffectLineView.setCaptionRegion(captionRegionClips);
    }

    public void setStickerRegion(List<LineRegionClip> stickerRegionClips) {
        mEffectLineView.setStickerRegion(stickerRegionClips);
    }

    public void setPipRegion(List<LineRegionClip> pipRegionClips) {
        mEffectLineView.setPipRegion(pipRegionClips);
    }

    public void updateCompoundCaptionRegion(LineRegionClip clip, boolean sort) {
        mEffectLineView.updateCompoundCaptionRegion(clip, sort);
    }

    public void updateCaptionRegion(LineRegionClip clip, boolean sort) {
        mEffectLineView.updateCaptionRegion(clip, sort);
    }

    public void updateStickerRegion(LineRegionClip clip, boolean sort) {
        mEffectLineView.updateStickerRegion(clip, sort);
    }

    public void updatePipRegion(LineRegionClip clip, boolean sort) {
        mEffectLineView.updatePipRegion(clip, sort);
    }

    public void updateEffectRegion() {
        mEffectLineView.update();
    }

    public void showEffectRegion(boolean stickerIcon, boolean captionIcon, boolean pipIcon) {
        mEffectLineView.showPipIcon(stickerIcon);
        mEffectLineView.showPip(captionIcon);
        mEffectLineView.showOther(pipIcon);
        updateEffectRegion();
    }

    public LineRegionClip findRegionClip(int trackType, int clipID, long inPoint) {
        return mEffectLineView.findRegionClip(trackType, clipID, inPoint);
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    public void setTailViewVisibility(int visibility) {
        mSvThumbnailView.setTailViewVisibility(visibility);
    }

    public void updateThumbnail(ITrackClip trackClip, boolean prop) {
        mSvThumbnailView.updateThumbnail(trackClip, prop);
        // The span only needs refreshing when the updated clip is the one it shows; the update is
        // posted so it runs after the thumbnail view has laid out its new size.
        if (trackClip != null && trackClip.equals(getMainSelectedClip())) {
            mSvThumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    mSpanView.update(true);
                }
            });
        }
    }

    public void setThumbnailTailInfo(int type, ThumbnailClip.TailInfo tailInfo) {
        mSvThumbnailView.setThumbnailTailInfo(type, tailInfo);
    }

    public ThumbnailClip.TailInfo findThumbnailTailInfo(int type) {
        return mSvThumbnailView.findThumbnailTailInfo(type);
    }

    public void updateThumbnailTailInfo(int type) {
        mSvThumbnailView.updateThumbnailTailInfo(type);
    }

    public void showSpanView(long time) {
        // toggleSpanView closes the span if it already shows this clip.
        ITrackClip clip = mSvThumbnailView.findTargetClip(time);
        toggleSpanView(clip);
    }

    public void showSpanView(long time, boolean fromUser) {
        ITrackClip clip = mSvThumbnailView.findTargetClip(time);
        // Does nothing when the span already shows the clip at time, so repeated calls during
        // playback do not reposition it.
        if (mainSpanIsShow() && mSpanView.isSameClip(clip)) {
            return;
        }
        showSpanView(clip, mSvThumbnailView.getScrollX(), fromUser);
    }

    public void setThumbnailTrimListener(OnThumbnailTrimListener thumbnailTrimListener) {
        mThumbnailTrimListener = thumbnailTrimListener;
    }

    public void setMainTrackList(List<ITrackClip> trackList) {
        // The span is hidden first, because its clip may not exist in the new list.
        if (mainSpanIsShow()) {
            notShowSpanView(true);
        }
        mSvThumbnailView.setThumbnailList(trackList);
        mFlDragThumbnail.setThumbnailList(trackList);
    }

    public void setOperationDuration(long durationMs) {
        if (mainSpanIsShow()) {
            notShowSpanView(true);
        }
        // An absolute total, not a delta; the span is hidden first because its layout depends on
        // the old total.
        changeOperationDuration(durationMs, false);
    }

    /**
     * Keeps the ruler and the drag view in step with the total length. With isAdd the delta is
     * truncated to whole units and added to the adapter's total; otherwise duration is the full
     * new total in microseconds. The drag view width is the total's pixel length plus one screen
     * width, which matches the two half-screen paddings.
     */
    private void changeOperationDuration(long duration, boolean isAdd) {
        if (isAdd) {
            mTimeDotAdapter.updateDuration(mTimeDotAdapter.getDuration() + (duration / MILLISECOND));
            // Width comes from the adapter's truncated total, so after adding 2,500,000 µs to 0
            // the width covers 2,000,000 µs plus the screen.
            mFlDragThumbnail.setWidth(durationToLength(mTimeDotAdapter.getDuration() * MILLISECOND) + mScreenWidth);
        } else {
            mTimeDotAdapter.setData(PixelPerMicrosecondUtil.getScale(), duration / MILLISECOND);
            mFlDragThumbnail.setWidth(durationToLength(duration) + mScreenWidth);
        }
    }

    public long getCurrentTimestamp() {
        // With half a screen of start padding, scrollX 0 is time 0 at the screen centre; scrollX
        // 200 at 0.0001 px/µs is 2,000,000 µs.
        int scrollX = mSvThumbnailView.getScrollX();
        return lengthToDuration(scrollX);
    }

    public void changeMainTrackClipSpeed(ITrackClip clip, long duration) {
        changeMainTrackClipInAndOut(clip, duration);
        // Passes true to the span update when the clip has a non-empty speed name.
        mSpanView.update(!TextUtils.isEmpty(clip.getSpeedInfo().getSpeedName()));
    }

    public void changeMainTrackClipInAndOut(ITrackClip clip, long duration) {
        mSvThumbnailView.updateThumbnail(clip, true);
        // duration here is the new total of the whole track, not the clip's change.
        changeOperationDuration(duration, false);
        setScrollFromUser(false);
        // The ruler is realigned after a post, once the thumbnail view has its new width.
        relocationTimeDotPosition();
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public void setCoverClickListener(OnCoverClickListener onCoverClickListener) {
        mOnCoverClickListener = onCoverClickListener;
    }

    public void setMainTrackClickListener(OnTrackClickListener trackClickListener) {
        mTrackClickListener = trackClickListener;
    }

    public void toggleOriginalVoice(boolean isOpen) {
        toggleOriginalVoice(isOpen, false);
    }

    private void toggleOriginalVoice(boolean isOpen, boolean fromUser) {
        // The icon's selected state is the inverse of "open": selected means the original voice is
        // off, and the label offers the opposite action.
        mIvToggleOriginalVoice.setSelected(!isOpen);
        if (mIvToggleOriginalVoice.isSelected()) {
            openOriginalVoice = false;
            mTvToggleOriginalVoice.setText(R.string.open_original_voice);
        } else {
            openOriginalVoice = true;
            mTvToggleOriginalVoice.setText(R.string.close_original_voice);
        }
        // Only user taps reach the listener; calls from code just sync the UI.
        if (fromUser && mTrackClickListener != null) {
            mTrackClickListener.toggleOriginalVoice(isOpen);
        }
    }


    public boolean originalVoiceIsOpen() {
        return openOriginalVoice;
    }

    public void notShowSpanView() {
        notShowSpanView(false);
    }

    public void notShowSpanView(boolean fromUser) {
        if (mainSpanIsShow()) {
            // Passing -1 clears any key-frame highlight before the span closes.
            mSvThumbnailView.checkThumbnailKeyFrame(mSpanView.getTrackClip(), -1);
            enableThumbnailKeyFrameTag(mSpanView.getTrackClip(), false);
            // In cover edit mode speed badges and tail views stay as cover mode set them.
            if (!mEnableThumbnailCoverEdit) {
                enableThumbnailSpeed(mSpanView.getTrackClip(), true);
                setTailViewVisibility(VISIBLE);
            }
            // INVISIBLE, not GONE, is what mainSpanIsShow tests against.
            mSpanView.setVisibility(INVISIBLE);
            if (mTrackClickListener != null && !mEnableThumbnailCoverEdit && fromUser) {
                mTrackClickListener.onThumbnailClick(null, false, true);
            }
        }
    }

    public void toggleSpanView(ITrackClip clip) {
        if (mainSpanIsShow() && mSpanView.isSameClip(clip)) {
            notShowSpanView(true);
        } else {
            showSpanView(clip);
        }
    }

    private void showSpanView(ITrackClip clip, int scrollX, boolean fromUser) {
        // Placeholder clips of type "holder" can't be selected.
        if (clip == null || "holder".equals(clip.getType())) {
            Log.e(TAG, "showSpanView,uiClip is null or is holder");
            return;
        }
        ITrackClip trackClip = mSpanView.getTrackClip();
        // Switching to a clip at another index restores the previous clip's speed badge and hides
        // its key-frame tags.
        if (trackClip != null && clip.getIndexInTrack() != trackClip.getIndexInTrack()) {
            enableThumbnailSpeed(trackClip, true);
            enableThumbnailKeyFrameTag(trackClip, false);
        }
        enableThumbnailSpeed(clip, false);
        if (!mainSpanIsShow()) {
            mSpanView.setVisibility(View.VISIBLE);
            setTailViewVisibility(View.GONE);
        }
        int forceScrollWidth = 0;
        int margin = 0;
        // Positions the span so its left edge lines up with the clip start on screen. mScrollTemp
        // is how far the playhead is past the clip start in pixels. With a 1080 px screen, clip
        // start at 1000 px and scrollX 1200, mScrollTemp is 200, below 540, so the span gets a 340
        // px margin. At scrollX 2000, mScrollTemp is 1000 and the span is scrolled by 460 plus the
        // handle width with no margin.
        int mScrollTemp = scrollX - durationToLength(clip.getInPoint());
        if (mScrollTemp < mScreenWidth / 2) {
            margin = mScreenWidth / 2 - mScrollTemp;
        } else {
            forceScrollWidth = mScrollTemp - mScreenWidth / 2 + mSpanView.getHandleWidth();
        }
        mSpanView.forceScrollTo(forceScrollWidth);
        mSpanView.setMargin(margin);
        mSpanView.setTrackClip(clip, true);
        enableThumbnailKeyFrameTag(clip, true);
        if (mTrackClickListener != null && !mEnableThumbnailCoverEdit && fromUser) {
            mTrackClickListener.onThumbnailClick(clip, true, true);
        }
    }

    /**
     * Splits only when the selected clip is at targetClipIndex; otherwise it logs and returns null
     * with nothing changed.
     */
    public ITrackClip splitMainTrackClip(int targetClipIndex, long leftInPoint, long leftOutPoint, long rightInPoint, long rightOutPoint) {
        ITrackClip trackClip = getMainSelectedClip();
        if (trackClip == null || trackClip.getIndexInTrack() != targetClipIndex) {
            Log.e(TAG, "split clip error,check it!!!");
            return null;
        }
        ITrackClip finalClip = mSvThumbnailView.splitThumbnail(leftInPoint, leftOutPoint, rightInPoint, rightOutPoint, trackClip);
        if (finalClip != null) {
            // The clip returned by the split is mirrored into the drag view at its index.
            mFlDragThumbnail.addThumbnail(finalClip.getIndexInTrack(), finalClip);
        }
        return finalClip;
    }

    private void initData() {
        mRvTimeDotList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        // Built from the screen width, so initView must have set mScreenWidth already.
        mTimeDotAdapter = new OperationTimeDotAdapter(mScreenWidth / 10, mScreenWidth / 2, mScreenWidth / 2);
        mRvTimeDotList.setAdapter(mTimeDotAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // A tap on the empty area of the timeline closes the span.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notShowSpanView(true);
            }
        });
        mIvAddMaterial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrackClickListener != null) {
                    mTrackClickListener.onAddThumbnailClick();
                }
            }
        });
        mEffectLineView.setEventListener(new EffectLineView.EventListener() {
            @Override
            public void onPipClick(int index, long inPoint) {
                if (mTrackClickListener != null) {
                    mTrackClickListener.onPipIconClick(index, inPoint);
                }
            }
        });
        mSvThumbnailView.setOnScrollChangeListener(new MultiThumbnailView.OnScrollChangeListener() {
            private int oldScrollX;
            private int lastDx = 0;

            @Override
            public void onScrollChanged(MultiThumbnailView view, int scrollX, int dx) {
                if (dx != lastDx || scrollX != oldScrollX) {
                    lastDx = dx;
                    // oldScrollX starts at 0, so the first real change is synced too; unchanged
                    // positions skip the sync but still update the time checks below.
                    if (oldScrollX >= 0 && oldScrollX != scrollX) {
                        // The ruler and span take relative scrolls by scrollX minus dx, while the
                        // effect line and the button group take the absolute scrollX.
                        mRvTimeDotList.scrollBy(scrollX - dx, 0);
                        if (mainSpanIsShow()) {
                            mSpanView.scrollBy(scrollX - dx, 0);
                        }
                        mEffectLineView.scrollTo(scrollX, 0);
                        mLeftButtonContainer.scrollTo(scrollX, 0);
                    }
                    oldScrollX = scrollX;
                    long path = lengthToDuration(scrollX);
                    // Hides the span once the playhead leaves the selected clip, except while a
                    // trim has the check turned off.
                    if (checkSpanOverrunEnable() && mainSpanOverrun(scrollX, path)) {
                        notShowSpanView(true);
                    }
                    if (mEnableThumbnailCoverEdit) {
                        // In cover mode the clip under the playhead becomes the cover selection as
                        // it scrolls.
                        selectedThumbnail(findMainTrackClip(path));
                    } else if (!isTrimming()) {
                        checkKeyFrameSelected(path);
                    }

                    // Time updates are held back during a trim, since the scroll there comes from
                    // the handle rather than from seeking.
                    if (mOperationListener != null && !isTrimming()) {
                        mOperationListener.onTimeScroll(path, isScrollFromUser(), scrollX, dx);
                    }
                }
            }
        });
        mSvThumbnailView.setOnTailViewClickListener(new MultiThumbnailView.OnTailViewClickListener() {
            @Override
            public void onClick(int type, ThumbnailClip.TailInfo tailInfo) {
                if (mTrackClickListener != null) {
                    mTrackClickListener.onThumbnailTailClick(type, tailInfo);
                }
            }
        });
        mFlDragThumbnail.setOnMoveListener(new DragThumbnailView.OnMoveListener() {
            @Override
            public boolean onMove(final int from, final int to) {
                if (!mEnableThumbnailMove) {
                    return false;
                }
                boolean result = true;
                if (mOperationListener != null) {
                    result = mOperationListener.onThumbnailMove(from, to);
                }
                if (result) {
                    mSvThumbnailView.moveThumbnail(from, to);
                    // Posted so the thumbnail view has re-laid out the moved clip before its new
                    // in-point is looked up.
                    mSvThumbnailView.post(new Runnable() {
                        @Override
                        public void run() {
                            ITrackClip clip = mSvThumbnailView.findTargetClip(to);
                            if (clip != null) {
                                // Scrolls to the moved clip's start and closes the span, since the
                                // span's position belonged to the old order.
                                scrollToFromUser(durationToLength(clip.getInPoint()));
                                notShowSpanView();
                            } else {
                                List<ITrackClip> thumbnailList = mSvThumbnailView.getThumbnailList();
                                LogUtils.e("move error,from=" + from + ",to=" + to + ",size=" + (thumbnailList == null ? 0 : thumbnailList.size()));
                            }
                        }
                    });
                }
                return result;
            }
        });
        mSvThumbnailView.setOnTouchListener(mOnTouch);
        mSpanView.setOnHandleChangeListener(mHandleListener);
    }

    private void initView() {
        // Screen width sets the half-screen paddings, span offsets and ruler sizing used
        // everywhere else.
        mScreenWidth = ScreenUtils.getScreenWidth();
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View convertView = inflate.inflate(R.layout.timeline_editor_view_layout, this);
        //---------初始化variable in XML---------//
        mSvThumbnailView = convertView.findViewById(R.id.editor_multi_thumbnail_sequence_view);
        mRvTimeDotList = convertView.findViewById(R.id.editor_timeline_view_time_making_line_recycler);
        mLeftButtonContainer = convertView.findViewById(R.id.fl_original_container);
        mLlToggleOriginalVoice = convertView.findViewById(R.id.ll_toggle_original_voice);
        mTvToggleOriginalVoice = convertView.findViewById(R.id.tv_toggle_original_voice);
        mIvToggleOriginalVoice = convertView.findViewById(R.id.iv_toggle_original_voice);
        mIvAddCover = convertView.findViewById(R.id.iv_add_cover);
        mAddCoverContainer = convertView.findViewById(R.id.fl_add_cover_container);
        mIvAddMaterial = convertView.findViewById(R.id.editor_add_clip_img);
        mFlDragThumbnail = convertView.findViewById(R.id.fl_drag_thumbnail);
        mSpanView = convertView.findViewById(R.id.ll_span_view);
        mEffectLineView = convertView.findViewById(R.id.v_effect_line);
        mFlMainTrackParent = convertView.findViewById(R.id.editor_main_track_parent);
        //-------------------------------------//

        mPixelPerMicrosecond = PixelPerMicrosecondUtil.getPixelPerMicrosecond(getContext());
        PixelPerMicrosecondUtil.addPixelPerMicrosecondChangeListener(this);
        // Half a screen of padding at both ends lets time 0 and the end of the track reach the
        // centre line.
        mSvThumbnailView.setStartPadding(mScreenWidth / 2);
        mSvThumbnailView.setEndPadding(mScreenWidth / 2);
        mSpanView.setParams(mScreenWidth / 2, mPixelPerMicrosecond, MIN_DURATION);
        mSvThumbnailView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mSvThumbnailView.setThumbnailImageFillMode(1);

        /**
         * Dynamically adjust the leftMargin of the first view on the left side of the container to ensure that the container can slide to the initial position of the timeline
         */
        final View firstChild = mLeftButtonContainer.getChildAt(0);
        // Posted so child widths are measured. With a 1080 px screen and buttons 300 px wide in
        // total, the first child's left margin becomes 240, putting the buttons' right edge at the
        // centre line at scroll 0; wider buttons give a negative margin.
        if (firstChild != null) {
            firstChild.post(new Runnable() {
                @Override
                public void run() {
                    int childCount = mLeftButtonContainer.getChildCount();
                    int deltaWidth = 0;
                    for (int i = 0; i < childCount; i++) {
                        deltaWidth += mLeftButtonContainer.getChildAt(i).getWidth();
                    }
                    LinearLayout.LayoutParams firstChildLp = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
                    firstChildLp.leftMargin = mScreenWidth / 2 - deltaWidth;
                    firstChild.setLayoutParams(firstChildLp);
                }
            });
        }
    }

    private boolean isFinishScroll() {
        boolean isFinish = false;
        // Reads the private scroller of the thumbnail view through reflection, from the superclass
        // of MultiThumbnailSequenceView, and asks it whether its scroll has finished.
        Class<?> superClass = MultiThumbnailSequenceView.class.getSuperclass();
        if (superClass != null) {
            try {
                Field mField = superClass.getDeclaredField("mScroller");
                mField.setAccessible(true);
                Object mObject = mField.get(mSvThumbnailView);
                Method method = mField.getType().getMethod("isFinished");
                method.setAccessible(true);
                isFinish = (boolean) method.invoke(mObject);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Any reflection failure leaves this false, so the polling runnable keeps reposting.
        return isFinish;
    }

    public int durationToLength(long microseconds) {
        // Rounds half up: at 0.0001 px/µs, 1,234,567 µs is 123.4567 px, plus 0.5 is 123.9567,
        // floored to 123.
        return (int) Math.floor(microseconds * mPixelPerMicrosecond + 0.5);
    }

    public long lengthToDuration(int length) {
        // The inverse rounding: 123 px at 0.0001 px/µs is 1,230,000 µs, so a round trip can lose
        // up to half a pixel of time.
        return (long) Math.floor(length / mPixelPerMicrosecond + 0.5);
    }

    private boolean isScrollFromUser() {
        return mScrollFromUser;
    }

    private boolean isTrimming() {
        return mIsTrimming;
    }

    public boolean mainSpanIsShow() {
        return mSpanView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports whether the playhead has left the span's clip. The time is tested first, and then,
     * as a tolerance, the pixel position must also fall outside the clip's pixel range, so
     * rounding near an edge doesn't close the span. With no clip in the span it returns true.
     */
    public boolean mainSpanOverrun(int scrollX, long time) {
        if (mSpanView.getTrackClip() != null) {
            ITrackClip clip = mSpanView.getTrackClip();
            boolean result = time < clip.getInPoint() || time > clip.getOutPoint();
            if (result) {
                result = scrollX < durationToLength(clip.getInPoint()) || scrollX > durationToLength(clip.getOutPoint());
            }
            return result;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered again on attach because detaching removes this listener.
        PixelPerMicrosecondUtil.addPixelPerMicrosecondChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroll-stop poll so it can't run after detach.
        removeCallbacks(mCheckScrollStopRunnable);
        PixelPerMicrosecondUtil.removePixelPerMicrosecondChangeListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch inside the timeline marks the coming scrolls as from the user.
        if (!isScrollFromUser()) {
            setScrollFromUser(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrollListener != null) {
                    mScrollListener.onSeekingTimeline(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mCheckScrollStopRunnable);
                // On lift, polling starts to report when the fling stops; an earlier pending poll
                // is removed first so only one runs.
                post(mCheckScrollStopRunnable);
                break;
            default:
                break;
        }
        // Never intercepts, so children still get every event.
        return false;
    }

    @Override
    public void onPixelPerMicrosecondChange(double newPixelPerMicrosecond, float scale) {
        // Scrolls caused by the zoom are reported as not from the user.
        if (isScrollFromUser()) {
            setScrollFromUser(false);
        }
        mPixelPerMicrosecond = newPixelPerMicrosecond;
        mSvThumbnailView.setPixelPerMicrosecond(newPixelPerMicrosecond);
        mSpanView.scale(newPixelPerMicrosecond);
        // The ruler gets the new scale and the pixel width of one million microseconds.
        mTimeDotAdapter.updateScale(scale, durationToLength(MILLISECOND));
        relocationTimeDotPosition();
        ITrackClip trackClip = getMainSelectedClip();
        // Repositions the open span with the same margin and force-scroll rule as showSpanView,
        // using the current scroll.
        if (trackClip != null) {
            int forceScrollWidth = 0;
            int margin = 0;
            int mScrollTemp = mSvThumbnailView.getScrollX() - durationToLength(trackClip.getInPoint());
            if (mScrollTemp < mScreenWidth / 2) {
                margin = mScreenWidth / 2 - mScrollTemp;
            } else {
                forceScrollWidth = mScrollTemp - mScreenWidth / 2 + mSpanView.getHandleWidth();
            }
            mSpanView.forceScrollTo(forceScrollWidth);
            mSpanView.setMargin(margin);
        }
    }

    /**
     * Works out how far the ruler has scrolled from its first visible item. Item 0 is treated as
     * starting at 0, and each later item adds the item width except that the first item counts as
     * the adapter's first width. For example, with items of 108 px, a first width of 540, first
     * visible position 3 and left -20, the distance is 108 × 2 + 540 + 20 = 776. It returns 0 when
     * no layout manager or no visible child is found.
     */
    private int getTimeDotDistance() {
        RecyclerView.LayoutManager layoutManager = mRvTimeDotList.getLayoutManager();
        if (layoutManager != null) {
            int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            View firstVisibleChildView = layoutManager.findViewByPosition(firstPosition);
            if (firstVisibleChildView == null) {
                LogUtils.e("firstVisibleChildView==null");
                return 0;
            }
            int itemWidth = firstVisibleChildView.getWidth();
            if (firstPosition > 0) {
                return itemWidth * (firstPosition - 1) + mTimeDotAdapter.getFirstWidth() - firstVisibleChildView.getLeft();
            } else {
                return itemWidth * firstPosition - firstVisibleChildView.getLeft();
            }
        }
        return 0;
    }

    private void relocationTimeDotPosition() {
        mRvTimeDotList.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the ruler has laid out; it then scrolls by the gap between its offset
                // and the track's scrollX.
                int scrollDistance = getTimeDotDistance() - mSvThumbnailView.getScrollX();
                mRvTimeDotList.scrollBy(-scrollDistance, 0);
            }
        });
    }

    private void checkCoverRegion(int x, int y) {
        Log.e(TAG, "checkCoverRegion: mIvAddCover.getLeft() = " + mAddCoverContainer.getLeft());
        // Builds the cover button's rectangle in this view's coordinates, taking off the button
        // group's horizontal scroll. A hit fires the cover callback; a hit elsewhere in the group
        // closes the span.
        int left = mAddCoverContainer.getLeft() - mLeftButtonContainer.getScrollX();
        int top = mAddCoverContainer.getTop() + mLeftButtonContainer.getTop();
        mCoverRect.set(left, top, left + mAddCoverContainer.getWidth(), top + mAddCoverContainer.getHeight());
        if (mCoverRect.contains(x, y)) {
            if (mOnCoverClickListener != null) {
                mOnCoverClickListener.onCoverClicked();
            }
        } else {
            left = mLeftButtonContainer.getLeft() - mLeftButtonContainer.getScrollX();
            top = mLeftButtonContainer.getTop();
            mCoverRect.set(left, top, left + mLeftButtonContainer.getWidth(), top + mLeftButtonContainer.getHeight());
            if (mCoverRect.contains(x, y)) {
                notShowSpanView(true);
            }
        }
    }

    private void checkOriginalVoiceRegion(int x, int y) {
        // Same hit test for the original voice toggle; a hit flips the state and tells the
        // listener.
        int left = mLlToggleOriginalVoice.getLeft() - mLeftButtonContainer.getScrollX();
        int top = mLlToggleOriginalVoice.getTop() + mLeftButtonContainer.getTop();
        mOriginalVoiceRect.set(left, top, left + mLlToggleOriginalVoice.getWidth(), top + mLlToggleOriginalVoice.getHeight());
        if (mOriginalVoiceRect.contains(x, y)) {
            // Passing the current selected state as isOpen flips it: selected means off, so true
            // turns it on.
            toggleOriginalVoice(mIvToggleOriginalVoice.isSelected(), true);
        } else {
            left = mLeftButtonContainer.getLeft() - mLeftButtonContainer.getScrollX();
            top = mLeftButtonContainer.getTop();
            mOriginalVoiceRect.set(left, top, left + mLeftButtonContainer.getWidth(), top + mLeftButtonContainer.getHeight());
            if (mOriginalVoiceRect.contains(x, y)) {
                notShowSpanView(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The button group scrolls with the timeline, so its taps are detected here by position on
        // finger lift instead of by click listeners. This is skipped during a trim so that
        // releasing a handle is not read as a button tap.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isTrimming()) {
                return super.dispatchTouchEvent(ev);
            }
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            checkOriginalVoiceRegion(x, y);
            checkCoverRegion(x, y);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void smoothScrollTo(long time) {
        int scroll = durationToLength(time);
        smoothScrollTo(scroll);
    }

    private void selectedThumbnail(ITrackClip clip) {
        // The listener hears only of a real change, a non-null clip at an index other than the
        // current cover position; a null clip still clears the view's selection.
        if (mOperationListener != null && clip != null && mSvThumbnailView.getSelectedCoverPosition() != clip.getIndexInTrack()) {
            mOperationListener.onSelectedChanged(clip);
        }
        mSvThumbnailView.selectedThumbnail(clip);
    }

    public void enableThumbnailMove(boolean enable) {
        mEnableThumbnailMove = enable;
    }

    private boolean checkSpanOverrunEnable() {
        return mCanCheckOverrun;
    }

    public ITrackClip getSelectedThumbnailCover() {
        // Outside cover edit mode there is no cover selection and null is returned.
        if (mEnableThumbnailCoverEdit) {
            return mSvThumbnailView.getSelectedThumbnailClip();
        } else {
            return null;
        }
    }

    private void setScrollFromUser(boolean scrollFromUser) {
        this.mScrollFromUser = scrollFromUser;
    }

    private void setTrimming(boolean trimming) {
        this.mIsTrimming = trimming;
    }

    private void setCheckSpanOverrunEnable(boolean canCheckOverrun) {
        this.mCanCheckOverrun = canCheckOverrun;
    }

    /**
     * Handles trim handle gestures on the span. Down freezes span scrolling and the overrun check,
     * and records the duration. Moves resize the thumbnail live. Up applies the duration change
     * and puts the playhead back inside the clip.
     */
    private SpanView.OnHandleChangeListener mHandleListener = new SpanView.OnHandleChangeListener() {
        float moveX;
        // A clip starting at time 0 can't scroll further left, so its left trim works by shrinking
        // the start padding instead.
        boolean isFirstClip;
        boolean isLastClip;
        // Fractional pixels left over from left-handle moves, carried so that small moves add up
        // to whole scroll steps.
        float remainingX;
        // Span duration at handle down, so handle up can add only the change to the total.
        long downDuration;

        @Override
        public void onHandleDown(boolean isLeftHandle) {
            mSpanView.setScrollEnable(false);
            setCheckSpanOverrunEnable(false);
            remainingX = 0;
            moveX = 0;
            isFirstClip = mSpanView.getTrackClip().getInPoint() == 0;
            // Set only for clips that are not first, which is why the right-handle checks test
            // both flags.
            isLastClip = !isFirstClip && mSvThumbnailView.isLastAvailableTrackClip(mSpanView.getTrackClip());
            if (isLeftHandle) {
                mSvThumbnailView.setIsTrimming(true);
            }
            downDuration = mSpanView.getDuration();
            setScrollFromUser(false);
            if (mThumbnailTrimListener != null) {
                mThumbnailTrimListener.onThumbnailTrimStart(mSpanView.getTrackClip(), isLeftHandle);
            }
            setTrimming(true);
        }

        @Override
        public void onHandleMove(float dx, boolean isLeftHandle, boolean isLastMove, boolean isMaxMoving) {
            if (dx != 0) {
                ITrackClip originalTrackClip = mSpanView.getTrackClip();
                if (isLeftHandle) {
                    // On the last move of a left handle, image clips are not trimmed further.
                    if (isLastMove && "image".equals(originalTrackClip.getType())) {
                        return;
                    }
                    if (!isMaxMoving) {
                        moveX -= dx;
                        if (isFirstClip) {
                            // For the first clip the start padding shrinks by the dragged
                            // distance, so the track content slides under the fixed playhead.
                            mSvThumbnailView.setStartPadding((int) (mScreenWidth / 2 - moveX), false);
                        } else {
                            // Scrolls by the whole part of the move and carries the fraction.
                            // Moves of dx -2.7 twice scroll 2, then 3 (2.7 + 0.7 = 3.4), leaving
                            // 0.4.
                            float remainder = -dx + remainingX;
                            int actualScroll = (int) remainder;
                            remainingX = remainder - actualScroll;
                            scrollBy(actualScroll);
                        }
                        // The span is shifted by the dragged distance so its left handle stays
                        // under the finger.
                        mSpanView.setTranslationX((int) -moveX);
                    }
                } else {
                    moveX += dx;
                    if (isLastMove && (isLastClip || isFirstClip)) {
                        // On the last right-handle move of the last or first clip, a full screen
                        // of end padding leaves room to scroll while the clip grows.
                        mSvThumbnailView.setEndPadding(mScreenWidth, false);
                    }
                }
                // dx is cast to whole pixels before it becomes a duration, so sub-pixel moves
                // don't change the clip.
                mSvThumbnailView.updateThumbnail(originalTrackClip, isLeftHandle, lengthToDuration((int) dx));
                mSvThumbnailView.enableThumbnailSpeed(originalTrackClip, false);
                updateThumbnailAnimationInfo(originalTrackClip);
                if (mThumbnailTrimListener != null) {
                    mThumbnailTrimListener.onThumbnailTrim(originalTrackClip, isLeftHandle);
                }
            }
        }

        @Override
        public void onHandleUp(boolean isLeftHandle) {
            if (mThumbnailTrimListener != null) {
                mThumbnailTrimListener.onThumbnailTrimComplete(mSpanView.getTrackClip(), isLeftHandle);
            }
            // Adds only the change since handle down; for example, shrinking 5,000,000 µs to
            // 3,000,000 µs takes 2 units off the total.
            changeOperationDuration(mSpanView.getDuration() - downDuration, true);
            downDuration = 0;
            setTrimming(false);
            // Layout is restored only if a handle actually moved.
            if (moveX != 0) {
                int toScroll = 0;
                if (isLeftHandle) {
                    mSvThumbnailView.setIsTrimming(false);
                    if (isFirstClip) {
                        mSvThumbnailView.setStartPadding(mScreenWidth / 2, true);
                    }
                    mSpanView.setTranslationX(0);
                    // Lands 2 px inside the trimmed edge so the playhead time falls in this clip
                    // rather than its neighbour.
                    toScroll = durationToLength(mSpanView.getTrackClip().getInPoint()) + 2;
                } else {
                    toScroll = durationToLength(mSpanView.getTrackClip().getOutPoint()) - 2;
                    if (isLastClip || isFirstClip) {
                        mSvThumbnailView.setEndPadding(mScreenWidth / 2, true);
                    }
                }
                final int finalScroll = toScroll;
                // Posted so the padding changes are laid out before scrolling and reopening the
                // span at the new position.
                mSvThumbnailView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToFromUser(finalScroll);
                        showSpanView(mSpanView.getTrackClip(), finalScroll, false);
                        relocationTimeDotPosition();
                    }
                });
                moveX = 0;
            }
            setCheckSpanOverrunEnable(true);
            mSpanView.setScrollEnable(true);
        }

        @Override
        public void onNeedScroll(float dx, boolean isLeftHandle, boolean isLastMove) {
            // Auto-scroll applies only to the right handle and counts as a user scroll.
            if (!isLeftHandle) {
                mSpanView.setScrollEnable(true);
                smoothScrollByFromUser((int) dx);
            }
        }
    };

    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            notShowSpanView(true);
            // Converts the press position to a time: down x plus scroll, minus the half-screen
            // start padding.
            long duration = lengthToDuration((int) (mMainTrackDownX + mSvThumbnailView.getScrollX() - mScreenWidth / 2));
            ITrackClip clip = mSvThumbnailView.findTargetClip(duration);
            if (clip != null) {
                // Hides the main track and shows the drag view, which takes the rest of the
                // gesture from the raw x saved at down.
                mSvThumbnailView.setVisibility(View.INVISIBLE);
                mFlDragThumbnail.setVisibility(View.VISIBLE);
                if (mVibrator != null) {
                    mVibrator.vibrate(50);
                }
                mFlDragThumbnail.selected(clip.getIndexInTrack(), mMoveDownX);
            }
        }
    };

    private float mMainTrackDownX;

    private OnTouchListener mOnTouch = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With moving disabled this returns false before any branch runs, so taps and long
            // presses on the main track are not handled here.
            if (!mEnableThumbnailMove) {
                return false;
            }

            int action = event.getAction();
            if (mFlDragThumbnail.getVisibility() == VISIBLE) {
                mFlDragThumbnail.onHandleTouchEvent(event);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                mMainTrackDownX = event.getX();
                removeCallbacks(mCheckScrollStopRunnable);
                // Starts the long-press timer; a move beyond the touch slop or a lift cancels it.
                openMoveEdit(event.getRawX());
            } else if (action == MotionEvent.ACTION_UP) {
                // A lift counts as a tap only when no drag is in progress and the finger moved 5
                // px or less.
                boolean needCheckTouch = mFlDragThumbnail.getVisibility() != View.VISIBLE
                        && Math.abs(mMainTrackDownX - event.getX()) <= 5;
                if (needCheckTouch) {
                    int x = (int) (event.getX() + mSvThumbnailView.getScrollX() - mScreenWidth / 2);
                    long index = lengthToDuration(x);
                    ITrackClip clip = mSvThumbnailView.findTargetClip(index);
                    if (clip != null && !"holder".equals(clip.getType())) {
                        if (mainSpanIsShow() && mSpanView.isSameClip(clip)) {
                            notShowSpanView(true);
                        } else {
                            long duration = getCurrentTimestamp();
                            // Span scrolling is paused while the span is repositioned, then turned
                            // back on.
                            mSpanView.setScrollEnable(false);
                            int scroll;
                            // If the playhead is outside the tapped clip it is moved 2 px inside
                            // the nearest edge; if it is already inside, the scroll is left alone.
                            if (duration > clip.getOutPoint()) {
                                scroll = durationToLength(clip.getOutPoint()) - 2;
                                scrollToFromUser(scroll);
                            } else if (duration < clip.getInPoint()) {
                                scroll = durationToLength(clip.getInPoint()) + 2;
                                scrollToFromUser(scroll);
                            } else {
                                scroll = durationToLength(duration);
                            }
                            if (!mEnableThumbnailCoverEdit) {
                                showSpanView(clip, scroll, false);
                            }
                            mSpanView.setScrollEnable(true);
                        }
                        if (mTrackClickListener != null && !mEnableThumbnailCoverEdit) {
                            // Reports the tap with whether the span ended up shown.
                            mTrackClickListener.onThumbnailClick(clip, mainSpanIsShow(), true);
                        }
                    }
                }
                mMainTrackDownX = 0;
                exitMoveEdit();
                removeCallbacks(mCheckScrollStopRunnable);
                post(mCheckScrollStopRunnable);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moving beyond the system touch slop before the long-press fires cancels it, so
                // the gesture stays a plain scroll.
                if (Math.abs(mMainTrackDownX - event.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && mFlDragThumbnail.getVisibility() != View.VISIBLE) {
                    exitMoveEdit();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mFlDragThumbnail.getVisibility() != View.VISIBLE) {
                    exitMoveEdit();
                }
            }
            // The drag view's answer decides whether the main track consumes the event.
            return mFlDragThumbnail.onHandleTouchEvent(event);
        }
    };

    private void openMoveEdit(float rawX) {
        // Long-press reordering is off in cover edit mode.
        if (!mEnableThumbnailCoverEdit) {
            mMoveDownX = rawX;
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    private float mMoveDownX;

    private void exitMoveEdit() {
        // Restores the main track, clears the drag selection and cancels any pending long press.
        if (!mEnableThumbnailCoverEdit) {
            mSvThumbnailView.setVisibility(View.VISIBLE);
            mFlDragThumbnail.setVisibility(View.INVISIBLE);
            mFlDragThumbnail.selected(-1, -1);
            removeCallbacks(mLongPressRunnable);
        }
    }

    private void handleStop() {
        if (mScrollListener != null) {
            mScrollListener.onScrollStopped();
        }
    }

    /**
     * onSeekingTimeline(true) fires on finger down; onScrollStopped fires once the scroller has
     * finished after a lift.
     */
    public interface OnScrollListener {
        void onScrollStopped();

        void onSeekingTimeline(boolean start);
    }

    public interface OnCoverClickListener {
        void onCoverClicked();
    }
}

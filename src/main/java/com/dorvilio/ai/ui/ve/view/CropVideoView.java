/*
 * Shows a scrollable thumbnail strip of the timeline's first clip and turns its horizontal scroll
 * into a fixed-length time window. setTimeline stores the timeline and builds the thumbnail
 * description, then after layout derives a pixels-per-microsecond scale so the cover view's width
 * spans MAX_DURATION. Each scroll stores the offset in scrollX and reports the window to the
 * listener, with getStart converting pixels back to microseconds and clamping at the timeline end.
 * scrollXByUser applies the same scale in reverse, and setPlayCoverWidth sizes the play cover as a
 * fraction of the cover width.
 */
package com.dorvilio.ai.ui.ve.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.dorvilio.ai.R;

import java.util.ArrayList;

public class CropVideoView extends RelativeLayout {

    private static final String TAG = "CropVideoView";
    private View v_crop_video_holder, v_crop_video_play_cover;
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;
    private RangeChangeListener mRangeChangeListener;

    /**
     * Set only inside the task posted by setTimeline, so it stays 0 until that task runs and every
     * pixel/time conversion before then is meaningless.
     */
    private double mPixelPerMicrosecond;
    private MeicamTimeline mTimeline;
    private RelativeLayout mCoverView;
    private int COVER_WIDTH;
    /**
     * 4 * 1e6 gives 4,000,000 microseconds, the fixed length of the crop window.
     */
    private static final int MAX_DURATION = (int) (4 * 1e6);
    /**
     * Horizontal scroll offset in pixels, written by the scroll listener and read by getStart.
     */
    private int scrollX = 0;

    public CropVideoView(Context context) {
        super(context);
        init(context);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CropVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // The given width covers MAX_DURATION microseconds.
    private double getPixelMicrosecond(int width) {
        // For a cover 800 px wide: 800 / 4,000,000 = 0.0002 px per microsecond, so scrolling 200
        // px moves the start by 1,000,000 microseconds.
        return width / (double) (4 * 1e6);
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_crop_video, this);
        COVER_WIDTH = (int) context.getResources().getDimension(R.dimen.dimen_89dp);
        v_crop_video_holder = view.findViewById(R.id.v_crop_video_holder);
        mMultiThumbnailSequenceView = view.findViewById(R.id.v_crop_video_sequenceView);
        v_crop_video_play_cover = view.findViewById(R.id.v_crop_video_play_cover);
        mCoverView = view.findViewById(R.id.v_crop_video_cover);
        mMultiThumbnailSequenceView.setOnScrollChangeListenser(new NvsMultiThumbnailSequenceView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(NvsMultiThumbnailSequenceView scrollSequenceView, int scrollX, int scrollY) {
                // Computed only for the log line; the listener gets the clamped value from
                // getStart instead.
                long newTime = (long) (scrollX / mPixelPerMicrosecond);
                CropVideoView.this.scrollX = scrollX;
                Log.e(TAG, "onScrollChanged: " + newTime);
                if (mRangeChangeListener != null) {
                    // The end is always the clamped start plus the window length, so the reported
                    // range never exceeds MAX_DURATION.
                    mRangeChangeListener.onRangChange(getStart(), getEnd(getStart()));
                }
            }
        });
    }


    private void initMultiSequence() {
        if (mTimeline != null) {
            mTimeline.getDuration();
            MeicamVideoTrack videoTrack = mTimeline.getVideoTrack(0);
            if (videoTrack != null) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(0);
                if (videoClip != null) {
                    ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailList = new ArrayList<>();
                    NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
                    desc.mediaFilePath = videoClip.getFilePath();
                    desc.trimIn = videoClip.getTrimIn();
                    desc.trimOut = videoClip.getTrimOut();
                    // Placing the clip at sequence position 0 makes scroll offset 0 match the
                    // clip's beginning.
                    desc.inPoint = 0;
                    desc.outPoint = videoClip.getOutPoint();
                    desc.stillImageHint = false;
                    thumbnailList.add(desc);
                    mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailList);
                }
            }
        }
    }

    public long getEnd(long start) {
        return start + MAX_DURATION;
    }

    public long getStart() {
        long start = (long) (scrollX / mPixelPerMicrosecond);
        // Example: duration 10,000,000 and raw start 7,500,000 give 11,500,000 > 10,000,000, so
        // start becomes 6,000,000; a timeline shorter than the window yields a negative start.
        if (mTimeline != null && start + MAX_DURATION > mTimeline.getDuration()) {
            start = mTimeline.getDuration() - MAX_DURATION;
        }
        return start;
    }

    public void scrollXByUser(long start) {
        // Inverse of getStart's conversion, from microseconds to a pixel offset.
        mMultiThumbnailSequenceView.scrollTo((int) (start * mPixelPerMicrosecond), 0);
    }

    public void setPlayCoverWidth(float ratio) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) v_crop_video_play_cover.getLayoutParams();
        // A ratio of 0.5 on an 800 px cover gives 400 px; before layout the cover width is 0, so
        // the result is 0.
        layoutParams.width = (int) (mCoverView.getWidth() * ratio);
        v_crop_video_play_cover.setLayoutParams(layoutParams);
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        mRangeChangeListener = rangeChangeListener;
    }

    public void setTimeline(MeicamTimeline timeline) {
        if (timeline == null) {
            return;
        }
        mTimeline = timeline;
        initMultiSequence();
        // Posting defers the work until the cover view has been laid out, since getWidth returns 0
        // before that.
        mCoverView.post(() -> {
            Log.e(TAG, "setTimeline: " + mCoverView.getWidth());
            mPixelPerMicrosecond = getPixelMicrosecond(mCoverView.getWidth());

            mMultiThumbnailSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
            mMultiThumbnailSequenceView.setThumbnailImageFillMode(1);
            // Width over height, e.g. 1920 / 1080 ≈ 1.78; the 1f factor forces float division.
            float aspectRatio = 1f * timeline.getVideoResolution().imageWidth / timeline.getVideoResolution().imageHeight;
            mMultiThumbnailSequenceView.setThumbnailAspectRatio(aspectRatio);

        });
    }


    /**
     * Both values are in microseconds.
     */
    public interface RangeChangeListener {
        void onRangChange(long start, long end);
    }
}

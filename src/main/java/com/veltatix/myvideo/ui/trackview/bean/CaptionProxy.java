/*
 * Adapts an engine caption clip to the track view's clip interface. Timing is read from the
 * MeicamCaptionClip when one is attached and from the BaseUIClip fields otherwise, and duration is
 * always out point minus in point. Captions whose operation type is 1 report subtype 1, which
 * switches their colour and blocks dragging and extending. In and out point changes go through
 * ClipCommand, and an out point change also refreshes the keyframe control points.
 */
package com.veltatix.myvideo.ui.trackview.bean;

import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.ui.bean.BaseUIClip;

/**
 * of  Trackview 中文字的UI实体类
 */
public class CaptionProxy extends BaseUIClip {

    private MeicamCaptionClip mCaptionClip;

    public CaptionProxy(MeicamCaptionClip captionClip, int trackIndex) {
        super("caption", trackIndex);
        mCaptionClip = captionClip;
        if (captionClip != null) {
            // Only the in and out points are seeded; trim and speed stay at the base defaults.
            super.setInPoint(mCaptionClip.getInPoint());
            super.setOutPoint(mCaptionClip.getOutPoint());
        }
    }

    @Override
    public int getClipIndexInTrack() {
        if (mCaptionClip != null) {
            return mCaptionClip.getIndex();
        }
        return -1;
    }

    @Override
    public String getDisplayName() {
        if (mCaptionClip != null) {
            return mCaptionClip.getText();
        }
        // The displayed name is the caption text, or empty when no clip is attached.
        return "";
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public long getInPoint() {
        if (mCaptionClip != null) {
            return mCaptionClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public long getOutPoint() {
        if (mCaptionClip != null) {
            return mCaptionClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public float[] getRecordArray() {
        // Captions have no waveform, so each call returns a fresh empty array.
        return new float[0];
    }

    @Override
    public long getDuration() {
        long endPoint = 0;
        long startPoint = 0;
        if (mCaptionClip != null) {
            endPoint = mCaptionClip.getOutPoint();
            startPoint = mCaptionClip.getInPoint();
        } else {
            endPoint = super.getOutPoint();
            startPoint = super.getInPoint();
        }
        return endPoint - startPoint;
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    @Override
    public int getBackGroundColor() {
        if (getSubType() == 1) {
            return R.color.track_background_color_ai_caption;
        }
        return R.color.track_background_color_caption;
    }

    @Override
    public boolean canExceedLength() {
        // Subtype 1 captions can neither be extended nor dragged.
        return getSubType() != 1;
    }

    @Override
    public boolean canDrag() {
        return getSubType() != 1;
    }

    // 获取类型
    @Override
    public int getSubType() {
        // Operation type 1 maps to subtype 1; any other type, or a missing clip, gives 0.
        if (mCaptionClip != null && mCaptionClip.getOperationType() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getFadeIn() {
        return 0L;
    }

    @Override
    public long getFadeOut() {
        return 0;
    }

    @Override
    public KeyFrameProcessor keyFrameProcessor() {
        if (mCaptionClip != null) {
            return mCaptionClip.keyFrameProcessor();
        }
        return super.keyFrameProcessor();
    }
    /**
     * Length changes must go through setInPoint or setOutPoint, since duration is derived from
     * them.
     */
    @Override
    public void setDuration(long duration) {

    }

    @Override
    public void setInPoint(long inPoint) {
        if (mCaptionClip != null) {
            ClipCommand.setInPoint(mCaptionClip, inPoint);
        }
        // The base field is updated even when no clip is attached, so getInPoint still reflects
        // the change.
        super.setInPoint(inPoint);
    }

    @Override
    public void setOutPoint(long outPoint) {
        if (mCaptionClip != null) {
            // The out point is set directly and then again through ClipCommand, and the keyframe
            // control points are recomputed only after both writes, so they see the new end.
            mCaptionClip.setOutPoint(outPoint);
            ClipCommand.setOutPoint(mCaptionClip, outPoint);
            KeyFrameHolderCommand.updateKeyFrameControlPoints(mCaptionClip);
        }
        super.setOutPoint(outPoint);
    }
}

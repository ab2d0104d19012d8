/*
 * Adapts an engine video clip to the track view's BaseUIClip interface. The constructor copies the
 * clip's type, speed, in/out points and trims into the base class, so those fields can serve as
 * fallbacks. Most getters read live values from the wrapped clip and use the base copy only when
 * the clip is null. Setters write to the engine clip first and then mirror the value into the base
 * class. Animation bounds are looked up from EditorEngine on every call.
 */
package com.veltatix.myvideo.ui.trackview.bean;

import android.text.TextUtils;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.interf.IClip;
import com.veltatix.myvideo.ui.bean.BaseUIClip;

/**
 * @Description 视频类型代理类
 */
public class VideoClipProxy extends BaseUIClip {
    /**
     * Engine clip backing this proxy; every override null-checks it before use.
     */
    private MeicamVideoClip mVideoClip;

    /**
     * Index in track is passed to the base class only; getClipIndexInTrack reads the index from
     * the engine clip instead.
     */
    public VideoClipProxy(MeicamVideoClip videoClip, int indexInTrack) {
        super(videoClip.getVideoType(), indexInTrack);
        this.mVideoClip = videoClip;
        // Calls the super setters rather than this class's overrides, so building the proxy does
        // not push trim or point changes back to the engine clip through VideoClipCommand.
        super.setSpeed(videoClip.getSpeed());
        super.setInPoint(videoClip.getInPoint());
        super.setOutPoint(videoClip.getOutPoint());
        super.setTrimOut(videoClip.getTrimOut());
        super.setTrimIn(videoClip.getTrimIn());
    }

    @Override
    public long getAnimationTrimIn() {
        if (mVideoClip != null) {
            AnimationData animationData = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (animationData == null) {
                return 0;
            }
            String packageId = animationData.getPackageID();
            if (TextUtils.isEmpty(packageId)) {
                return 0;
            } else {
                return animationData.getInPoint();
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getAnimationTrimOut() {
        if (mVideoClip != null) {
            AnimationData animationData = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (animationData == null) {
                return 0;
            }
            String packageId = animationData.getPackageID();
            if (TextUtils.isEmpty(packageId)) {
                return 0;
            } else {
                return animationData.getOutPoint();
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getAnimationTrimIn2() {
        if (mVideoClip != null) {
            AnimationData animationData = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (animationData == null) {
                return 0;
            }
            String packageId = animationData.getPackageID2();
            if (TextUtils.isEmpty(packageId)) {
                return 0;
            } else {
                return animationData.getInPoint2();
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getAnimationTrimOut2() {
        if (mVideoClip != null) {
            AnimationData animationData = EditorEngine.getInstance().getVideoClipAnimation(mVideoClip);
            if (animationData == null) {
                return 0;
            }
            String packageId = animationData.getPackageID2();
            if (TextUtils.isEmpty(packageId)) {
                return 0;
            } else {
                return animationData.getOutPoint2();
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public long getInPoint() {
        if (mVideoClip != null) {
            return mVideoClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public long getOutPoint() {
        if (mVideoClip != null) {
            return mVideoClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public String getFilePath() {
        if (mVideoClip != null) {
            if (mVideoClip.getVideoReverse()) {
                return mVideoClip.getReverseFilePath();
            } else {
                return mVideoClip.getFilePath();
            }
        } else {
            return "";
        }
    }

    @Override
    public double getSpeed() {
        if (mVideoClip != null) {
            return mVideoClip.getSpeed();
        }
        return super.getSpeed();
    }

    @Override
    public String getCurveSpeedName() {
        if (mVideoClip != null) {
            return mVideoClip.getCurveSpeedName();
        }
        return super.getCurveSpeedName();
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    @Override
    public float[] getRecordArray() {
        return new float[0];
    }

    @Override
    public long getFadeIn() {
        return 0;
    }

    @Override
    public long getFadeOut() {
        return 0;
    }

    @Override
    public String getType() {
        if (mVideoClip != null) {
            return mVideoClip.getVideoType();
        }
        return super.getType();
    }

    @Override
    public int getSubType() {
        return -1;
    }

    @Override
    public long getTrimIn() {
        if (mVideoClip != null) {
            return mVideoClip.getTrimIn();
        } else {
            return super.getTrimIn();
        }
    }

    @Override
    public void setTrimIn(long trimIn) {
        if (mVideoClip != null) {
            VideoClipCommand.setTrimIn(mVideoClip, trimIn,false);
        }
        super.setTrimIn(trimIn);
    }

    @Override
    public long getTrimOut() {
        if (mVideoClip != null) {
            return mVideoClip.getTrimOut();
        } else {
            return super.getTrimOut();
        }
    }

    @Override
    public void setTrimOut(long trimOut) {
        if (mVideoClip != null) {
            VideoClipCommand.setTrimOut(mVideoClip, trimOut,false);
        }
        super.setTrimOut(trimOut);
    }

    @Override
    public float getVolume() {
        if (mVideoClip != null) {
            return mVideoClip.getVolume();
        } else {
            return super.getVolume();
        }
    }

    @Override
    public void setOutPoint(long out) {
        if (mVideoClip != null) {
            mVideoClip.setOutPoint(out);
        }
        super.setOutPoint(out);
    }

    @Override
    public void setInPoint(long in) {
        if (mVideoClip != null) {
            mVideoClip.setInPoint(in);
        }
        super.setInPoint(in);
    }

    @Override
    public long getDuration() {
        if (mVideoClip != null) {
            return (long) ((mVideoClip.getTrimOut() - mVideoClip.getTrimIn()) / mVideoClip.getSpeed());
        }
        return super.getDuration();
    }

    @Override
    public int getClipIndexInTrack() {
        return mVideoClip != null ? mVideoClip.getIndex() : -1;
    }

    @Override
    public boolean isHasProp() {
        if (mVideoClip != null) {
            return !TextUtils.isEmpty(mVideoClip.getPropId());
        }
        return super.isHasProp();
    }

    @Override
    public IClip.ThumbNailInfo getThumbNailInfo() {
        if (mVideoClip != null) {
            MeicamVideoClip.ThumbNailInfo thumbNailInfo = mVideoClip.getThumbNailInfo();
            if (thumbNailInfo != null) {
                return new IClip.ThumbNailInfo(thumbNailInfo.urlPrefix, thumbNailInfo.interval, thumbNailInfo.extension,"image".equals(mVideoClip.getVideoType()));
            }
        }
        return super.getThumbNailInfo();
    }

    @Override
    public void setDuration(long out) {
        super.setDuration(out);
    }

    @Override
    public String getDisplayName() {
        if (mVideoClip != null) {
            return mVideoClip.getCurveSpeedName();
        } else {
            return "";
        }
    }
}

/*
 * Adapts an engine audio clip to the track view's clip interface. When a MeicamAudioClip is
 * attached, getters read live values from it, and setters write to it as well as to the BaseUIClip
 * fields. When none is attached, getters fall back to the base fields, a local recording duration
 * and a local waveform array, and several of them return fixed values. The constructor and
 * setAudioClip seed the base fields from the clip through super setters.
 */
package com.veltatix.myvideo.ui.trackview.bean;

import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.command.AudioCommand;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.ui.bean.BaseUIClip;

/**
 * of  Trackview 中音频的UI实体类
 */
public class AudioClipProxy extends BaseUIClip {

    /**
     * May be null; every override checks it first, so null is a supported detached state.
     */
    private MeicamAudioClip mAudioClip;

    /**
     * Returned by getDuration only while no clip is attached.
     */
    private long mRecordingDuration;
    //长度为零，在没有拿到波形图数据时显示 空的波形图
    private float[] mtRecordArray = new float[0];


    public AudioClipProxy(MeicamAudioClip audioClip, int trackIndex) {
        super("audio", trackIndex);
        this.mAudioClip = audioClip;
        if (audioClip != null) {
            // The super setters are used so that seeding the base copy skips this class's
            // overrides, which would write the same values back into the clip through
            // AudioCommand.
            super.setInPoint(mAudioClip.getInPoint());
            super.setOutPoint(mAudioClip.getOutPoint());
            super.setTrimOut(mAudioClip.getTrimOut());
            super.setTrimIn(mAudioClip.getTrimIn());
            super.setSpeed(mAudioClip.getSpeed());
        }
    }

    /**
     * A null clip detaches the proxy but leaves the base fields at their last seeded values, which
     * the getters then return.
     */
    public void setAudioClip(MeicamAudioClip clip) {
        mAudioClip = clip;
        if (clip != null) {
            super.setInPoint(mAudioClip.getInPoint());
            super.setOutPoint(mAudioClip.getOutPoint());
            super.setTrimOut(mAudioClip.getTrimOut());
            super.setTrimIn(mAudioClip.getTrimIn());
            super.setSpeed(mAudioClip.getSpeed());
        }
    }

    @Override
    public int getClipIndexInTrack() {
        if (mAudioClip != null) {
            return mAudioClip.getIndex();
        }
        return -1;
    }

    @Override
    public int getTrackIndex() {
        if (mAudioClip != null) {
            return mAudioClip.getTrackIndex();
        }
        return super.getTrackIndex();
    }

    @Override
    public String getFilePath() {
        if (mAudioClip != null) {
            return mAudioClip.getFilePath();
        }
        return super.getFilePath();
    }

    @Override
    public long getInPoint() {
        if (mAudioClip != null) {
            return mAudioClip.getInPoint();
        }
        return super.getInPoint();
    }

    @Override
    public long getOutPoint() {
        if (mAudioClip != null) {
            return mAudioClip.getOutPoint();
        }
        return super.getOutPoint();
    }

    @Override
    public long getTrimIn() {
        if (mAudioClip != null) {
            return mAudioClip.getTrimIn();
        }
        return super.getTrimIn();
    }

    @Override
    public long getTrimOut() {
        if (mAudioClip != null) {
            return mAudioClip.getTrimOut();
        }
        return super.getTrimOut();
    }

    @Override
    public int getSubType() {
        if (mAudioClip != null) {
            return mAudioClip.getAudioType();
        }
        return 2;
    }

    @Override
    public long getFadeIn() {
        if (mAudioClip != null) {
            return mAudioClip.getFadeInDuration();
        }
        // Fade durations and the original duration report 0 when no clip is attached.
        return 0;
    }

    @Override
    public long getFadeOut() {
        if (mAudioClip != null) {
            return mAudioClip.getFadeOutDuration();
        }
        return 0;
    }

    @Override
    public String getLeftChannelDataPath() {
        if (mAudioClip != null) {
            return mAudioClip.getLeftChannelUrl();
        }
        return super.getLeftChannelDataPath();
    }

    @Override
    public long getDuration() {
        if (mAudioClip != null) {
            // Duration is the timeline span, not the trimmed source length: an in point of
            // 1,000,000 and an out point of 3,500,000 give 2,500,000.
            return mAudioClip.getOutPoint() - mAudioClip.getInPoint();
        }
        return mRecordingDuration;
    }

    @Override
    public String getIconFilePath() {
        return "";
    }

    @Override
    public String getDisplayName() {
        if (mAudioClip != null) {
            return mAudioClip.getDrawText();
        }
        return super.getDisplayName();
    }

    @Override
    public int getBackGroundColor() {
        return R.color.track_background_color_audio;
    }

    @Override
    public float[] getRecordArray() {
        if (mAudioClip != null) {
            return mAudioClip.getRecordArray();
        }
        return mtRecordArray;
    }

    @Override
    public boolean canExceedLength() {
        return true;
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public double getSpeed() {
        if (mAudioClip != null) {
            return mAudioClip.getSpeed();
        }
        return super.getSpeed();
    }

    @Override
    public long getOriginalDuration() {
        if (mAudioClip != null) {
            return mAudioClip.getOriginalDuration();
        }
        return 0;
    }

    @Override
    public void setDisplayName(String displayName) {
        if (mAudioClip != null) {
            mAudioClip.setDrawText(displayName);
        }
        super.setDisplayName(displayName);
    }

    @Override
    public void setDuration(long duration) {
        // Kept locally for the detached case and also pushed to the clip as its original duration.
        // With a clip attached, getDuration still derives the value from the in and out points.
        mRecordingDuration = duration;
        if (mAudioClip != null) {
            mAudioClip.setOriginalDuration(duration);
        }
    }

    @Override
    public void setOriginalDuration(long originalDuration) {
        if (mAudioClip != null) {
            mAudioClip.setOriginalDuration(originalDuration);
        }
    }

    @Override
    public void setInPoint(long inPoint) {
        if (mAudioClip != null) {
            mAudioClip.setInPoint(inPoint);
        }
        super.setInPoint(inPoint);
    }

    @Override
    public void setTrimIn(long trimIn) {
        if (mAudioClip != null) {
            // Trim changes go through AudioCommand, whereas in and out points are set directly on
            // the clip.
            AudioCommand.setTrimIn(mAudioClip, trimIn);
        }
        super.setTrimIn(trimIn);
    }

    @Override
    public void setTrimOut(long trimOut) {
        if (mAudioClip != null) {
            AudioCommand.setTrimOut(mAudioClip, trimOut);
        }
        super.setTrimOut(trimOut);
    }

    /**
     * Not an override: this overload takes a long and updates only the base field, so the clip's
     * speed is left unchanged, while getSpeed reads the clip whenever one is attached.
     */
    public void setSpeed(long speed) {
        super.setSpeed(speed);
    }

    @Override
    public void setOutPoint(long outPoint) {
        if (mAudioClip != null) {
            mAudioClip.setOutPoint(outPoint);
        }
        super.setOutPoint(outPoint);
    }

    @Override
    public void setTrackIndex(int trackIndex) {
        super.setTrackIndex(trackIndex);
    }

    @Override
    public void setRecordArray(float[] array) {
        if (mAudioClip != null) {
            mAudioClip.setRecordArray(array);
        }
        // The local array is replaced even when a clip is attached, so this array is what
        // getRecordArray returns after the clip is detached.
        this.mtRecordArray = array;

    }

}

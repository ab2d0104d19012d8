package com.veltatix.myvideo.fragment.presenter;

import com.veltatix.base.model.Presenter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.myvideo.fragment.iview.BeautyView;

/**
 * The face shape of a clip: the switch and strengths (-1 to 1) of its AR scene effect's face mesh
 * keys, each change made through the undoable effect commands.
 */
public class BeautyPresenter extends Presenter<BeautyView> {
    /**
     * What getVideoFxStrength answers for a key never set.
     */
    private static final double NO_VALUE = -1000;
    private MeicamVideoClip mVideoClip;
    private MeicamVideoFx mArSceneFx;

    public void initVideoFx(MeicamVideoClip videoClip) {
        mVideoClip = videoClip;
        mArSceneFx = videoClip.getArSceneFxEx();
    }

    /**
     * True while every shape strength is at rest (nothing to reset).
     */
    public boolean checkBeautyShapeStatus() {
        return mVideoClip == null || mVideoClip.isDefaultBeautyShape();
    }

    /**
     * Whether the shape effect is switched on.
     */
    public boolean checkShapeStatus() {
        return mArSceneFx != null && mArSceneFx.getBooleanVal("Beauty Shape");
    }

    public void openShapeVideoFx() {
        setShapeSwitch(true);
        if (mArSceneFx != null) {
            VideoFxCommand.setBooleanVal(mArSceneFx, "Use Face Extra Info", true);
        }
    }

    public void closeShapeVideoFx() {
        setShapeSwitch(false);
    }

    private void setShapeSwitch(boolean on) {
        if (mArSceneFx != null) {
            VideoFxCommand.setBooleanVal(mArSceneFx, "Beauty Shape", on);
            VideoFxCommand.setBooleanVal(mArSceneFx, "Face Mesh Internal Enabled", on);
        }
    }

    /**
     * Sets a shape key (the item's effect id) to the strength; the id and package name the item,
     * which the built-in keys do not need.
     */
    public void applyShapeVideoFx(String id, String packageId, String effectId, double value) {
        if (mArSceneFx != null) {
            VideoFxCommand.setFloatVal(mArSceneFx, effectId, (float) value);
        }
    }

    public double getVideoFxStrength(String effectId) {
        if (mArSceneFx == null) {
            return NO_VALUE;
        }
        float value = mArSceneFx.getFloatVal(effectId);
        return value == MeicamVideoFx.INVALID_VALUE ? NO_VALUE : value;
    }

    /**
     * Every shape key back to 0.
     */
    public void resetShapeFx() {
        for (String[] param : NvsConstants.getShapeParam()) {
            applyShapeVideoFx(null, null, param[1], 0);
        }
    }

    /**
     * Gives every other clip of the main track this clip's shape: its switch and strengths.
     */
    public void applyAllClip(boolean applyAll) {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamVideoTrack track = timeline == null ? null : timeline.getVideoTrack(0);
        if (!applyAll || track == null || mArSceneFx == null) {
            return;
        }
        boolean on = checkShapeStatus();
        for (int i = 0; i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            if (clip == mVideoClip) {
                continue;
            }
            BeautyPresenter other = new BeautyPresenter();
            other.initVideoFx(clip);
            other.setShapeSwitch(on);
            for (String[] param : NvsConstants.getShapeParam()) {
                double value = getVideoFxStrength(param[1]);
                other.applyShapeVideoFx(null, null, param[1], value == NO_VALUE ? 0 : value);
            }
        }
    }
}

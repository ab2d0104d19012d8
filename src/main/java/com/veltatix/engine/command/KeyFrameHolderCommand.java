package com.veltatix.engine.command;

import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.List;

/**
 * Key frames added to what holds them.
 */
public class KeyFrameHolderCommand {
    /**
     * A key frame at atTime in the clip (whose trim starts at trimIn) holding the params, written
     * to the SDK object and linked to its neighbours; null when the holder has no SDK object.
     */
    public static MeicamKeyFrame addKeyFrame(IKeyFrameProcessor<?> holder, List<MeicamFxParam<?>> params, long atTime, long trimIn) {
        KeyFrameProcessor<?> processor = holder.keyFrameProcessor();
        MeicamKeyFrame keyFrame = processor.addKeyFrame(atTime);
        if (keyFrame.getObject() == null) {
            return null;
        }
        keyFrame.setParamList(params);
        keyFrame.bindToTimeline(false);
        processor.updateBrothers(keyFrame);
        return keyFrame;
    }

    /**
     * The holder's curves follow its key frames again (after its span changed).
     */
    public static void updateKeyFrameControlPoints(IKeyFrameProcessor<?> holder) {
        holder.keyFrameProcessor().updateKeyFrameControlPoints();
    }
}

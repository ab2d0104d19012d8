package com.veltatix.engine.bean;

import com.meicam.sdk.NvsFx;

import java.util.Map;
import java.util.TreeMap;

/**
 * The key frames of one effect (or clip), by time. Each key frame writes to the owner's SDK object.
 */
public class KeyFrameProcessor<T extends NvsFx> {
    private final NvsObject<T> owner;
    private final TreeMap<Long, MeicamKeyFrame> keyFrames = new TreeMap<>();

    public KeyFrameProcessor(NvsObject<T> owner) {
        this.owner = owner;
    }

    /**
     * The key frame at the time, made when there is none yet.
     */
    public MeicamKeyFrame addKeyFrame(long atTime) {
        MeicamKeyFrame keyFrame = keyFrames.get(atTime);
        if (keyFrame == null) {
            keyFrame = new MeicamKeyFrame();
            keyFrame.setAtTime(atTime);
            keyFrames.put(atTime, keyFrame);
        }
        keyFrame.setObject(owner.getObject());
        return keyFrame;
    }

    /**
     * The key frames by time that hold the parameter key (all key frames for a null key).
     */
    public Map<Long, MeicamKeyFrame> getKeyFrameMap(String key) {
        Map<Long, MeicamKeyFrame> map = new TreeMap<>();
        for (Map.Entry<Long, MeicamKeyFrame> entry : keyFrames.entrySet()) {
            if (key == null || entry.getValue().getFxParam(key) != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Reads every key frame's control points back from the SDK object.
     */
    public void updateKeyFrameControlPoints() {
        for (MeicamKeyFrame keyFrame : keyFrames.values()) {
            keyFrame.updateControlPoint();
        }
    }

    /**
     * Writes every key frame to the owner's current SDK object.
     */
    public void bindToTimeline() {
        for (MeicamKeyFrame keyFrame : keyFrames.values()) {
            keyFrame.setObject(owner.getObject());
            keyFrame.bindToTimeline(false);
            keyFrame.bindCurveToTimeline();
        }
    }
}

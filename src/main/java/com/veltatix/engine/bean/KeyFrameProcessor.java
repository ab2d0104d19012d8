package com.veltatix.engine.bean;

import com.meicam.sdk.NvsFx;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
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

    public MeicamKeyFrame getKeyFrame(long atTime) {
        return keyFrames.get(atTime);
    }

    public int getKeyFrameCount(String key) {
        return getKeyFrameMap(key).size();
    }

    /**
     * Links the key frame with the key frames just before and after it.
     */
    public void updateBrothers(MeicamKeyFrame keyFrame) {
        Map.Entry<Long, MeicamKeyFrame> before = keyFrames.lowerEntry(keyFrame.getAtTime());
        Map.Entry<Long, MeicamKeyFrame> after = keyFrames.higherEntry(keyFrame.getAtTime());
        keyFrame.setFont(before == null ? null : before.getValue());
        keyFrame.setNext(after == null ? null : after.getValue());
        if (before != null) {
            before.getValue().setNext(keyFrame);
        }
        if (after != null) {
            after.getValue().setFont(keyFrame);
        }
    }

    /**
     * The params of the last key frame holding the key before the time, or of the first after it.
     */
    public List<MeicamFxParam<?>> getNearbyKeyFrameParamsAtTime(String key, long atTime) {
        Map.Entry<Long, MeicamKeyFrame> nearby = null;
        for (Map.Entry<Long, MeicamKeyFrame> entry : getKeyFrameMap(key).entrySet()) {
            if (nearby == null || entry.getKey() <= atTime) {
                nearby = entry;
            }
        }
        return nearby == null ? null : nearby.getValue().getParams();
    }

    public void removeAllKeyFrame() {
        for (MeicamKeyFrame keyFrame : keyFrames.values()) {
            keyFrame.removeKeyFrame(true);
        }
        keyFrames.clear();
    }

    /**
     * Removes the keys' params of the key frame at the time; one left with none goes.
     */
    public void removeKeyFrame(String[] keys, long atTime) {
        MeicamKeyFrame keyFrame = keyFrames.get(atTime);
        if (keyFrame == null) {
            return;
        }
        HashSet<String> keySet = new HashSet<>(Arrays.asList(keys));
        keyFrame.removeKeyFrame(keySet, false);
        keyFrame.removeParam(keySet);
        if (keyFrame.getFxParamCount() == 0) {
            keyFrames.remove(atTime);
        }
    }

    /**
     * The curves through the key frame become straight: its control points go.
     */
    public void cutKeyFrameCurve(MeicamKeyFrame keyFrame, String key) {
        if (keyFrame != null) {
            keyFrame.removeBackwardControlPoints();
            keyFrame.removeForwardControlPoints();
            keyFrame.bindCurveToTimeline();
        }
    }

    /**
     * The keys whose key frames go together with the key's: a transform's position, scale and
     * rotation, a caption's or a sticker's.
     */
    public static String[] getRemoveParamKeys(String key) {
        String[][] groups = {
                {MeicamKeyFrame.TRANS_X, MeicamKeyFrame.TRANS_Y, MeicamKeyFrame.SCALE_X, MeicamKeyFrame.SCALE_Y, MeicamKeyFrame.ROTATION},
                {MeicamKeyFrame.CAPTION_TRANS_X, MeicamKeyFrame.CAPTION_TRANS_Y, MeicamKeyFrame.CAPTION_SCALE_X, MeicamKeyFrame.CAPTION_SCALE_Y, MeicamKeyFrame.CAPTION_ROTATION_Z},
                {MeicamKeyFrame.STICKER_TRANS_X, MeicamKeyFrame.STICKER_TRANS_Y, MeicamKeyFrame.STICKER_SCALE, MeicamKeyFrame.STICKER_ROTATION_Z}};
        for (String[] group : groups) {
            if (Arrays.asList(group).contains(key)) {
                return group;
            }
        }
        return new String[]{key};
    }
}

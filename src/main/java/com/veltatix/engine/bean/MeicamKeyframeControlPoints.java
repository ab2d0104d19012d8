package com.veltatix.engine.bean;

import com.veltatix.base.bean.FloatPoint;
import com.veltatix.engine.local.LMeicamKeyframeControlPoints;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A key frame's bezier control points: the ratio points toward the next (forward) and the previous
 * (backward) key frame, and the absolute points they give per parameter key.
 */
public class MeicamKeyframeControlPoints implements Serializable {
    private FloatPoint forwardControlPoint;
    private FloatPoint backwardControlPoint;
    private final Map<String, FloatPoint> forwardControlPointMap = new HashMap<>();
    private final Map<String, FloatPoint> backwardControlPointMap = new HashMap<>();
    /**
     * The curve presets that the forward (front) and backward points were taken from.
     */
    private int fontPointId;
    private int backPointId;

    public int getFontPointId() {
        return fontPointId;
    }

    public void setFontPointId(int fontPointId) {
        this.fontPointId = fontPointId;
    }

    public int getBackPointId() {
        return backPointId;
    }

    public void setBackPointId(int backPointId) {
        this.backPointId = backPointId;
    }

    /**
     * A curve needs both points; without either the frames interpolate plainly.
     */
    public boolean isInvalid() {
        return forwardControlPoint == null || backwardControlPoint == null;
    }

    public FloatPoint getForwardControlPoint() {
        return forwardControlPoint;
    }

    public void setForwardControlPoint(FloatPoint forwardControlPoint) {
        this.forwardControlPoint = forwardControlPoint;
    }

    public FloatPoint getBackwardControlPoint() {
        return backwardControlPoint;
    }

    public void setBackwardControlPoint(FloatPoint backwardControlPoint) {
        this.backwardControlPoint = backwardControlPoint;
    }

    public Map<String, FloatPoint> getForwardControlPointMap() {
        return forwardControlPointMap;
    }

    public Map<String, FloatPoint> getBackwardControlPointMap() {
        return backwardControlPointMap;
    }

    public void addForwardControlPoint(String key, FloatPoint point) {
        forwardControlPointMap.put(key, point);
    }

    public void addBackwardControlPoint(String key, FloatPoint point) {
        backwardControlPointMap.put(key, point);
    }

    public LMeicamKeyframeControlPoints parseToLocalData() {
        LMeicamKeyframeControlPoints local = new LMeicamKeyframeControlPoints();
        local.setForwardControlPoint(forwardControlPoint);
        local.setBackwardControlPoint(backwardControlPoint);
        return local;
    }

    public void recoverFromLocalData(LMeicamKeyframeControlPoints local) {
        forwardControlPoint = local.getForwardControlPoint();
        backwardControlPoint = local.getBackwardControlPoint();
    }
}

/*
 * A mutable holder for a key frame's saved state: a time, a tag, an offset, control points and a
 * parameter list. It also holds references to two other saved frames, through next and font. Every
 * field starts at its default value, zero or null, and is read and written only through its
 * accessors.
 */
package com.veltatix.engine.local;

import java.util.List;

/**
 * Saved form of a key frame (see MeicamKeyFrame.parseToLocalData / recoverFromLocalData).
 */
public class LMeicamKeyFrame {
    private long atTime;
    private String extraTag;
    private long offsetTime;
    /**
     * Both next and font point at other LMeicamKeyFrame objects, so one saved frame can reach
     * further saved frames. Each is null until its setter is called.
     */
    private LMeicamKeyFrame next;
    private LMeicamKeyFrame font;
    private LMeicamKeyframeControlPoints controlPoints;
    /**
     * Declared with a wildcard, so parameters with different value types can share one list. It is
     * null until setParamList is called, unlike LMeicamVideoFx, whose list starts empty.
     */
    private List<LMeicamFxParam<?>> paramList;

    public long getAtTime() {
        return atTime;
    }

    public void setAtTime(long atTime) {
        this.atTime = atTime;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public LMeicamKeyFrame getNext() {
        return next;
    }

    public void setNext(LMeicamKeyFrame next) {
        this.next = next;
    }

    public LMeicamKeyFrame getFont() {
        return font;
    }

    public void setFont(LMeicamKeyFrame font) {
        this.font = font;
    }

    public LMeicamKeyframeControlPoints getControlPoints() {
        return controlPoints;
    }

    public void setControlPoints(LMeicamKeyframeControlPoints controlPoints) {
        this.controlPoints = controlPoints;
    }

    public List<LMeicamFxParam<?>> getParamList() {
        return paramList;
    }

    public void setParamList(List<LMeicamFxParam<?>> paramList) {
        this.paramList = paramList;
    }
}

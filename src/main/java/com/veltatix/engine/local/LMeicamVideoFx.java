/*
 * A mutable holder for one saved video effect: its type, sub type, description, intensity and
 * parameter list. LMeicamStoryboardInfo extends it, so storyboard entries share this shape.
 */
package com.veltatix.engine.local;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved form of a clip's video effect (see MeicamVideoFx.parseToLocalData).
 */
public class LMeicamVideoFx {
    private String type;
    private String subType;
    private String desc;
    private float intensity;
    /**
     * Starts empty and has no setter, so it is never null. getParamList returns the live list,
     * which callers fill in place.
     */
    private List<LMeicamFxParam<?>> paramList = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public List<LMeicamFxParam<?>> getParamList() {
        return paramList;
    }
}

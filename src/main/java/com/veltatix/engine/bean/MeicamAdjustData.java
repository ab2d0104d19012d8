/*
 * Keeps a clip's adjust values in a map keyed by adjust name. setValue writes any key, each named
 * getter reads one fixed key through getValue, and parseToLocalData copies the whole map into the
 * saved form.
 */
package com.veltatix.engine.bean;

import com.veltatix.engine.local.LMeicamAdjustData;

import java.util.HashMap;
import java.util.Map;

/**
 * A clip's adjust values (brightness, contrast ... tint) by adjust key.
 */
public class MeicamAdjustData {
    /**
     * Keys are matched exactly and case by case, so getBlackPoint finds a value only when it was
     * set under "Blackpoint"; setting a key again replaces its value.
     */
    private final Map<String, Float> keyToValueMap = new HashMap<>();

    public void setValue(String key, float value) {
        keyToValueMap.put(key, value);
    }

    /**
     * 0 for a key never set.
     */
    private float getValue(String key) {
        Float value = keyToValueMap.get(key);
        // Unboxing the null that a missing key returns would throw, hence the check.
        return value == null ? 0 : value;
    }

    public float getBrightness() {
        return getValue("Brightness");
    }

    public float getContrast() {
        return getValue("Contrast");
    }

    public float getSaturation() {
        return getValue("Saturation");
    }

    public float getHighlight() {
        return getValue("Highlight");
    }

    public float getShadow() {
        return getValue("Shadow");
    }

    public float getBlackPoint() {
        return getValue("Blackpoint");
    }

    public float getAmount() {
        return getValue("Amount");
    }

    public float getDegree() {
        return getValue("Degree");
    }

    public float getTemperature() {
        return getValue("Temperature");
    }

    public float getTint() {
        return getValue("Tint");
    }

    public LMeicamAdjustData parseToLocalData() {
        LMeicamAdjustData local = new LMeicamAdjustData();
        // Copies the entries held at this moment; values set afterwards are not in the returned
        // object.
        local.getKeyToValueMap().putAll(keyToValueMap);
        return local;
    }
}

package com.veltatix.engine.bean;

import com.veltatix.engine.local.LMeicamAdjustData;

import java.util.HashMap;
import java.util.Map;

/**
 * A clip's adjust values (brightness, contrast ... tint) by adjust key.
 */
public class MeicamAdjustData {
    private final Map<String, Float> keyToValueMap = new HashMap<>();

    public void setValue(String key, float value) {
        keyToValueMap.put(key, value);
    }

    public LMeicamAdjustData parseToLocalData() {
        LMeicamAdjustData local = new LMeicamAdjustData();
        local.getKeyToValueMap().putAll(keyToValueMap);
        return local;
    }
}

package com.veltatix.engine.local;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved form of a clip's adjust values by adjust key.
 */
public class LMeicamAdjustData {
    private final Map<String, Float> keyToValueMap = new HashMap<>();

    public Map<String, Float> getKeyToValueMap() {
        return keyToValueMap;
    }
}

package com.veltatix.engine.bean;

import com.veltatix.engine.local.LMeicamFxParam;

import java.io.Serializable;

/**
 * One effect parameter: its value type ("float", "int", "boolean", "color", "Position2D",
 * "Object" ...), key and value.
 */
public class MeicamFxParam<T> implements Serializable {
    private final String type;
    private final String key;
    private T value;

    public MeicamFxParam(String type, String key, T value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * The value as a float: 0 when it is no number.
     */
    public float getFloatValue() {
        return value instanceof Number ? ((Number) value).floatValue() : 0;
    }

    public MeicamFxParam<Object> copy() {
        return new MeicamFxParam<>(type, key, value);
    }

    public LMeicamFxParam<T> parseToLocalData() {
        return new LMeicamFxParam<>(type, key, value);
    }
}

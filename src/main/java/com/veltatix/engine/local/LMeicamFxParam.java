/*
 * Holds one effect parameter as a fixed type, key and value. The value's type T is left open, so
 * one list can mix parameters of different kinds.
 */
package com.veltatix.engine.local;

/**
 * Saved form of an effect parameter.
 */
public class LMeicamFxParam<T> {
    private final String type;
    private final String key;
    private final T value;

    public LMeicamFxParam(String type, String key, T value) {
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
}

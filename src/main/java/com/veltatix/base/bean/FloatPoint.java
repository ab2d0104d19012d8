/*
 * Mutable x and y that can be serialized; the copy constructor takes both values, so the copy
 * changes on its own.
 */
package com.veltatix.base.bean;

import java.io.Serializable;

/**
 * A point in floats.
 */
public class FloatPoint implements Serializable {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(FloatPoint point) {
        this(point.x, point.y);
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

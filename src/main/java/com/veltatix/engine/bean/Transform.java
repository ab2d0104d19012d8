package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A placement: an offset (in timeline pixels), a scale on each axis and a rotation in degrees.
 */
public class Transform implements Serializable {
    public float transformX;
    public float transformY;
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation;
}

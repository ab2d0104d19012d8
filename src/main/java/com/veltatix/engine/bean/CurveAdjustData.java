package com.veltatix.engine.bean;

/**
 * A key-frame curve preset of the curve menu, as curve_key_frame/curve_adjust.json lists them.
 */
public class CurveAdjustData {
}

package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A curve-speed preset of a clip.
 */
public class CurveSpeed implements Serializable {
}

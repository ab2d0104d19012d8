package com.veltatix.engine.bean;

import com.veltatix.engine.util.DeepCopyUtil;

import java.io.Serializable;

/**
 * A clip's mask: its shape (MaskZoomView.MaskType), placement, feather, the stretch of its width
 * and height, a rectangle's corner radius (a share of half its height), a text mask's text and
 * size (a share of the view width), and the outline the preview last handed over, as x, y pairs
 * in the clip's picture from -1 to 1. Its saved form is a copy of itself.
 */
public class NvMaskModel implements Serializable {
    public int maskType;
    public Transform transform = new Transform();
    public float feather;
    public float horizontalScale = 1;
    public float verticalScale = 1;
    public float cornerRadiusRate;
    public String text;
    public float heightRateOfWidth = 0.1f;
    public float[] regionPoints;

    public NvMaskModel parseToLocalData() {
        return (NvMaskModel) DeepCopyUtil.deepClone(this);
    }

    public void recoverFromLocalData(NvMaskModel local) {
        if (local == null) {
            return;
        }
        maskType = local.maskType;
        transform = local.transform;
        feather = local.feather;
        horizontalScale = local.horizontalScale;
        verticalScale = local.verticalScale;
        cornerRadiusRate = local.cornerRadiusRate;
        text = local.text;
        heightRateOfWidth = local.heightRateOfWidth;
        regionPoints = local.regionPoints;
    }
}

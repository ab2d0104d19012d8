package com.veltatix.myvideo.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * An item of the adjust menu: the adjust key as its effect id and its slider value as strength.
 */
public class EditAdjustInfo extends BaseInfo {
}

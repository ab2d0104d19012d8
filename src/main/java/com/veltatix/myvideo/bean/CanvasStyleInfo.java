package com.veltatix.myvideo.bean;

import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * A background style of the canvas menu: a picture (its file name as the asset path) or the
 * add-your-own entry.
 */
public class CanvasStyleInfo extends AssetInfo {
}

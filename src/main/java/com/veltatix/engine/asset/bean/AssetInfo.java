package com.veltatix.engine.asset.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * A downloadable editor asset (sticker, filter, theme ...), known by its id.
 */
public class AssetInfo extends BaseInfo {
}

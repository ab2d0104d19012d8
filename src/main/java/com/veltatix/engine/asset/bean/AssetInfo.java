package com.veltatix.engine.asset.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * A downloadable editor asset (sticker, filter, theme ...), known by its id.
 */
public class AssetInfo extends BaseInfo {
    /**
     * Whether its package is on the device.
     */
    private boolean hadDownloaded;

    public boolean isHadDownloaded() {
        return hadDownloaded;
    }

    public void setHadDownloaded(boolean hadDownloaded) {
        this.hadDownloaded = hadDownloaded;
    }
}

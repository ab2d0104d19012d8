package com.veltatix.engine.asset.bean;

/**
 * A downloadable editor asset (sticker, filter, theme ...), known by its id.
 */
public class AssetInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

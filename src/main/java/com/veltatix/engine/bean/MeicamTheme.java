package com.veltatix.engine.bean;

/**
 * A theme applied to the timeline: the asset package it comes from.
 */
public class MeicamTheme {
    private String themePackageId;

    public String getThemePackageId() {
        return themePackageId;
    }

    public void setThemePackageId(String themePackageId) {
        this.themePackageId = themePackageId;
    }
}

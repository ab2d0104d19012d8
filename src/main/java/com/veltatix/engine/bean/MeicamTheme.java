package com.veltatix.engine.bean;

/**
 * A theme applied to the timeline: the asset package it comes from and its title's text.
 */
public class MeicamTheme {
    private String themePackageId;
    private String themeTitleText;

    public String getThemePackageId() {
        return themePackageId;
    }

    public void setThemePackageId(String themePackageId) {
        this.themePackageId = themePackageId;
    }

    /**
     * The text of the theme's title caption.
     */
    public String getThemeTitleText() {
        return themeTitleText;
    }
}

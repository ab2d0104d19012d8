package com.veltatix.myvideo.bean;

/**
 * A colour of a colour row: its text ("#AARRGGBB").
 */
public class ColorInfo {
    private final String commonInfo;

    public ColorInfo(String commonInfo) {
        this.commonInfo = commonInfo;
    }

    public String getCommonInfo() {
        return commonInfo;
    }
}

package com.veltatix.myvideo.bean;

import com.veltatix.engine.bean.BaseInfo;

/**
 * A caption font of the font list: its name and the family it sets.
 */
public class CaptionFontInfo extends BaseInfo {
    private String fontFamily = "";

    public String getFontFamily() {
        return fontFamily;
    }
}

package com.veltatix.base.view.bean;

/**
 * An export setting's choice (a resolution or a frame rate) as it shows, and whether it is the
 * recommended one.
 */
public class CompileParamData {
    private String showData;
    private boolean recommend;

    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}

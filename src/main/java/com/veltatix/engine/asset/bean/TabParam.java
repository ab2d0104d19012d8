package com.veltatix.engine.asset.bean;

/**
 * A tab of an asset menu: its title and the asset list that it shows.
 */
public class TabParam {
    public String tabName;
    public RequestParam param;

    public TabParam(String tabName, RequestParam param) {
        this.tabName = tabName;
        this.param = param;
    }
}

package com.veltatix.engine.asset.bean;

/**
 * What an asset list asks for: the assets' type, sub type, category and kind (-1 for any).
 */
public class RequestParam {
    public int type;
    public int subType;
    public int categoryId;
    public int kind;

    public RequestParam(int type, int subType, int categoryId, int kind) {
        this.type = type;
        this.subType = subType;
        this.categoryId = categoryId;
        this.kind = kind;
    }
}

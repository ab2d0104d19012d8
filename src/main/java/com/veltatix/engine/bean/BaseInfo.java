package com.veltatix.engine.bean;

import com.veltatix.engine.interf.IBaseInfo;

/**
 * A plain menu or asset item.
 */
public class BaseInfo implements IBaseInfo {
    private String id;
    private String name;
    private int type;
    private String coverPath;
    private int coverId;
    private String effectId;
    private String packageId;
    private String assetPath;
    private float effectStrength;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public int getCoverId() {
        return coverId;
    }

    @Override
    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    @Override
    public String getEffectId() {
        return effectId;
    }

    @Override
    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    @Override
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public float getEffectStrength() {
        return effectStrength;
    }

    @Override
    public void setEffectStrength(float effectStrength) {
        this.effectStrength = effectStrength;
    }
}

/*
 * A mutable bean for the fields shared by menu and asset items: id, name, type, a cover given as a
 * path or a resource id, effect and package ids, asset path, effect strength, a free-form tag and
 * an effect mode. update copies most of these from another IBaseInfo.
 */
package com.veltatix.engine.bean;

import com.veltatix.engine.interf.IBaseInfo;

/**
 * A plain menu or asset item.
 */
public class BaseInfo implements IBaseInfo {
    /**
     * The two values effectMode takes: a built-in effect (0) or one loaded from a package (1).
     */
    public static final int EFFECT_MODE_BUILTIN = 0;
    public static final int EFFECT_MODE_PACKAGE = 1;
    private String id;
    private String name;
    private int type;
    private String coverPath;
    /**
     * Defaults to 0 when no cover resource is set, as an unset int field.
     */
    private int coverId;
    private String effectId;
    private String packageId;
    private String assetPath;
    /**
     * Defaults to 0.0f until set.
     */
    private float effectStrength;
    private Object tag;
    /**
     * New items start in package mode unless setEffectMode changes it.
     */
    private int effectMode = EFFECT_MODE_PACKAGE;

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

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int getEffectMode() {
        return effectMode;
    }

    @Override
    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }

    @Override
    public void update(IBaseInfo info) {
        setId(info.getId());
        setName(info.getName());
        setType(info.getType());
        setCoverPath(info.getCoverPath());
        setCoverId(info.getCoverId());
        setEffectId(info.getEffectId());
        setPackageId(info.getPackageId());
        setAssetPath(info.getAssetPath());
        setEffectStrength(info.getEffectStrength());
        setEffectMode(info.getEffectMode());
    }
}

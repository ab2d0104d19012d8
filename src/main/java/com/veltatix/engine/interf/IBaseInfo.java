package com.veltatix.engine.interf;

/**
 * An item of an editor menu or asset list: its name and cover, the effect it applies (a built-in
 * effect id or an asset package id, with the asset's path) and the strength it is applied at.
 */
public interface IBaseInfo {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    int getType();

    void setType(int type);

    String getCoverPath();

    void setCoverPath(String coverPath);

    int getCoverId();

    void setCoverId(int coverId);

    String getEffectId();

    void setEffectId(String effectId);

    String getPackageId();

    void setPackageId(String packageId);

    String getAssetPath();

    void setAssetPath(String assetPath);

    float getEffectStrength();

    void setEffectStrength(float effectStrength);
}

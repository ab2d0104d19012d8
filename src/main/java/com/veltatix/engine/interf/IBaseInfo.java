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

    /**
     * A mark a list keeps on the item, such as that it is selected.
     */
    Object getTag();

    void setTag(Object tag);

    /**
     * How the item's effect is applied: built in (BaseInfo.EFFECT_MODE_BUILTIN) or from a package.
     */
    int getEffectMode();

    void setEffectMode(int effectMode);

    /**
     * Takes the other item's values (a newer copy of the same asset).
     */
    void update(IBaseInfo info);
}

package com.veltatix.engine.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.veltatix.engine.asset.bean.AssetInfo;

@Entity
public class UserAssetsEntity {
    private String token;
    private String paramKey;
    private String assetsId;
    @NonNull
    @PrimaryKey(autoGenerate = true)
    private int id = 0;

    /**
     * Sets id to 0 so the DAO insert binds it through nullif(?, 0) as NULL and SQLite assigns a
     * fresh id. A null assetInfo throws a NullPointerException.
     */
    public static UserAssetsEntity create(String token, String paramKey, AssetInfo assetInfo) {
        UserAssetsEntity userAssetsEntity = new UserAssetsEntity();
        userAssetsEntity.setToken(token);
        userAssetsEntity.setParamKey(paramKey);
        userAssetsEntity.setAssetsId(assetInfo.getId());
        userAssetsEntity.setId(0);
        return userAssetsEntity;
    }

    public String getAssetsId() {
        return assetsId;
    }

    public int getId() {
        return id;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getToken() {
        return token;
    }

    public void setAssetsId(String assetsId) {
        this.assetsId = assetsId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Leaves out id and paramKey, so two rows that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "UserAssetsEntity{" +
                "token='" + token + '\'' +
                ", assetsId='" + assetsId + '\'' +
                '}';
    }
}

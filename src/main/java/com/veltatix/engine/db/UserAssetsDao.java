/*
 * Room DAO over UserAssetsEntity rows, found by token, paramKey and assetsId, with a join that
 * returns the AssetEntity rows a token keeps under one param key.
 */
package com.veltatix.engine.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The assets a user (token) keeps under a parameter key. UserAssetsDao_Impl carries the SQL.
 */
@Dao
public interface UserAssetsDao {
    /**
     * Inserting a row whose key already exists replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAsset(UserAssetsEntity... entity);

    @Delete
    void deleteAsset(UserAssetsEntity... entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateAsset(UserAssetsEntity... entity);

    /**
     * With no token, this clears every user's rows.
     */
    @Query("DELETE FROM UserAssetsEntity")
    void deleteAllAsset();

    @Query("DELETE FROM UserAssetsEntity WHERE token = ?")
    void deleteAllAsset(String token);

    @Query("SELECT * from UserAssetsEntity WHERE token = ? AND paramKey = ? AND assetsId = ?")
    UserAssetsEntity getUserAsset(String token, String paramKey, String assetsId);

    /**
     * Only asset rows matching both the token and the paramKey join.
     */
    @Query("SELECT * from AssetEntity INNER JOIN UserAssetsEntity ON UserAssetsEntity.assetsId = AssetEntity.id AND UserAssetsEntity.token = ? AND UserAssetsEntity.paramKey = ?")
    List<AssetEntity> getAssetList(String token, String paramKey);

    @Query("SELECT * from UserAssetsEntity WHERE token = ?")
    List<UserAssetsEntity> getAssetList(String token);
}

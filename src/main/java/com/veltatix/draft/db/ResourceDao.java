/*
 * Declares the access to ResourceEntity rows: insert, delete and update take whole entities
 * matched by primary key, and the queries read all rows or one by id.
 */
package com.veltatix.draft.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The drafts' resource files. ResourceDao_Impl carries the SQL.
 */
@Dao
public interface ResourceDao {
    @Insert
    void insert(ResourceEntity... entitys);

    @Delete
    void delete(ResourceEntity... entity);

    @Update
    void update(ResourceEntity... entitys);

    @Query("DELETE FROM ResourceEntity")
    void deleteAll();

    @Query("SELECT * FROM ResourceEntity")
    List<ResourceEntity> get();

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM ResourceEntity WHERE id =  ?")
    ResourceEntity get(String id);
}

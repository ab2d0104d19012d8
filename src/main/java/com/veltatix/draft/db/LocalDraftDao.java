package com.veltatix.draft.db;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The drafts saved on this device: renamed, copied and deleted by id. LocalDraftDao_Impl
 * carries the SQL.
 */
@Dao
public interface LocalDraftDao {
    @Query("UPDATE LocalDraftEntity SET name = :name, modifiedAt = :time WHERE id = :id")
    void rename(String id, String name, long time);

    @Query("INSERT INTO LocalDraftEntity SELECT :newId, modifiedAt, cloudModifiedAt, createAt, coverPath, name, duration, dirPath, fileSize, isCloud, remoteId, infoJsonPath, cloudToLocalMapInfo, templatePath FROM LocalDraftEntity WHERE id = :id")
    void copy(String id, String newId);

    @Query("DELETE FROM LocalDraftEntity WHERE id = :id")
    void delete(String id);
}

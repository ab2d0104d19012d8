/*
 * Declares the statements on LocalDraftEntity rows that LocalDraftDao_Impl runs, each matched by
 * id. When no row has the id, rename, save, copy and delete change nothing.
 */
package com.veltatix.draft.db;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The drafts saved on this device: made, saved, renamed, copied and deleted by id. LocalDraftDao_Impl
 * carries the SQL.
 */
@Dao
public interface LocalDraftDao {
    @Query("UPDATE LocalDraftEntity SET name = :name, modifiedAt = :time WHERE id = :id")
    void rename(String id, String name, long time);

    /**
     * Duplicates every column except the id; because this is a plain INSERT, a newId that already
     * exists fails on the primary key.
     */
    @Query("INSERT INTO LocalDraftEntity SELECT :newId, modifiedAt, cloudModifiedAt, createAt, coverPath, name, duration, dirPath, fileSize, isCloud, remoteId, infoJsonPath, cloudToLocalMapInfo, templatePath FROM LocalDraftEntity WHERE id = :id")
    void copy(String id, String newId);

    @Query("DELETE FROM LocalDraftEntity WHERE id = :id")
    void delete(String id);

    /**
     * Writes the same time to modifiedAt and createAt, 0 to cloudModifiedAt and isCloud, and
     * leaves the paths null; OR IGNORE leaves an existing row with this id unchanged.
     */
    @Query("INSERT OR IGNORE INTO LocalDraftEntity (id, modifiedAt, cloudModifiedAt, createAt, name, isCloud) VALUES (:id, :time, 0, :time, :name, 0)")
    void create(String id, String name, long time);

    @Query("UPDATE LocalDraftEntity SET modifiedAt = :time, coverPath = :coverPath, duration = :duration, dirPath = :dirPath, infoJsonPath = :infoJsonPath WHERE id = :id")
    void save(String id, long time, String coverPath, String duration, String dirPath, String infoJsonPath);
}

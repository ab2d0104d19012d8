/*
 * Carries out LocalDraftDao with written-out SQL. Each method hands its statement and values to
 * execute, which binds the values in order to the ? marks and runs the statement on the writable
 * database inside a transaction of the owning RoomDatabase.
 */
package com.veltatix.draft.db;

import androidx.room.RoomDatabase;

/**
 * Runs LocalDraftDao's statements with their values bound, each in its own transaction.
 */
public final class LocalDraftDao_Impl implements LocalDraftDao {
    private final RoomDatabase __db;

    public LocalDraftDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
    }

    private void execute(String sql, Object... args) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
            // If execSQL throws, this line is skipped, and endTransaction then rolls the statement
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void rename(String id, String name, long time) {
        execute("UPDATE LocalDraftEntity SET name = ?, modifiedAt = ? WHERE id = ?", name, time, id);
    }

    @Override
    public void copy(String id, String newId) {
        // newId is bound first because its mark comes first, in the SELECT list, and id last, in
        // WHERE.
        execute("INSERT INTO LocalDraftEntity SELECT ?, modifiedAt, cloudModifiedAt, createAt, coverPath, name, duration, dirPath, fileSize, isCloud, remoteId, infoJsonPath, cloudToLocalMapInfo, templatePath FROM LocalDraftEntity WHERE id = ?", newId, id);
    }

    @Override
    public void delete(String id) {
        execute("DELETE FROM LocalDraftEntity WHERE id = ?", id);
    }

    @Override
    public void create(String id, String name, long time) {
        // time is passed twice because it fills two marks, modifiedAt and createAt.
        execute("INSERT OR IGNORE INTO LocalDraftEntity (id, modifiedAt, cloudModifiedAt, createAt, name, isCloud) VALUES (?, ?, 0, ?, ?, 0)", id, time, time, name);
    }

    @Override
    public void save(String id, long time, String coverPath, String duration, String dirPath, String infoJsonPath) {
        execute("UPDATE LocalDraftEntity SET modifiedAt = ?, coverPath = ?, duration = ?, dirPath = ?, infoJsonPath = ? WHERE id = ?",
                time, coverPath, duration, dirPath, infoJsonPath, id);
    }
}

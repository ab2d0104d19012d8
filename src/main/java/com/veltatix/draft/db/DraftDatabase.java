/*
 * Declares the Room database behind drafts, their resources and the user's assets. get builds it
 * once per process, and callers reach its five tables only through the four abstract DAO getters,
 * which the subclass Room finds by name implements.
 */
package com.veltatix.draft.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.veltatix.engine.db.AssetEntity;
import com.veltatix.engine.db.UserAssetsDao;
import com.veltatix.engine.db.UserAssetsEntity;

/**
 * The editor's Room database: drafts and their owners, the drafts' resource files and the user's
 * assets, opened once for the app (get) through DraftDatabase_Impl.
 */
@Database(entities = {UserDraftEntity.class, LocalDraftEntity.class, ResourceEntity.class,
        UserAssetsEntity.class, AssetEntity.class}, version = 1, exportSchema = false)
public abstract class DraftDatabase extends RoomDatabase {
    private static volatile DraftDatabase instance;

    // Double-checked: the unlocked test skips the lock once the database exists, and the second
    // test inside the lock stops two threads that both saw null from each building one; volatile
    // makes the new instance visible to the unlocked read.
    public static DraftDatabase get(Context context) {
        if (instance == null) {
            synchronized (DraftDatabase.class) {
                if (instance == null) {
                    // The application context outlives any activity that calls get, so the
                    // database does not hold on to one.
                    instance = Room.databaseBuilder(context.getApplicationContext(), DraftDatabase.class, "draft.db").build();
                }
            }
        }
        return instance;
    }

    public abstract LocalDraftDao getLocalDraftDao();

    public abstract UserDraftDao getUserDraftDao();

    public abstract ResourceDao getResourceDao();

    public abstract UserAssetsDao getUserAssetsDao();
}

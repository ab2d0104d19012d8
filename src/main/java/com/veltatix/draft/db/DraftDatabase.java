package com.veltatix.draft.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.veltatix.engine.db.AssetEntity;
import com.veltatix.engine.db.UserAssetsDao;
import com.veltatix.engine.db.UserAssetsEntity;

/**
 * The editor's Room database: drafts and their owners, the drafts' resource files and the user's
 * assets. Room.databaseBuilder opens it through DraftDatabase_Impl.
 */
@Database(entities = {UserDraftEntity.class, LocalDraftEntity.class, ResourceEntity.class,
        UserAssetsEntity.class, AssetEntity.class}, version = 1, exportSchema = false)
public abstract class DraftDatabase extends RoomDatabase {
    public abstract UserDraftDao getUserDraftDao();

    public abstract ResourceDao getResourceDao();

    public abstract UserAssetsDao getUserAssetsDao();
}

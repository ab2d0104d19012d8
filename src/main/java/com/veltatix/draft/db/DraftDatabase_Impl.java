/*
 * Supplies what Room needs to open draft.db. Its open helper's callback creates the five tables
 * when the file is first made and starts invalidation tracking on each open, the tracker watches
 * the same table names, clearAllTables empties them, and each DAO is made lazily on first request.
 * TABLES and CREATE_TABLES must agree with each other and with the entity classes, because the
 * DAOs' SQL names these tables and columns directly.
 */
package com.veltatix.draft.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veltatix.engine.db.UserAssetsDao;
import com.veltatix.engine.db.UserAssetsDao_Impl;

/**
 * The database that Room.databaseBuilder loads for DraftDatabase by name: it creates the tables
 * the DAO implementations read and write, and hands out one DAO of each.
 */
public final class DraftDatabase_Impl extends DraftDatabase {
    /**
     * Table names shared by the invalidation tracker and clearAllTables; a table left out here is
     * neither watched for changes nor cleared.
     */
    private static final String[] TABLES = {"UserDraftEntity", "LocalDraftEntity", "ResourceEntity",
            "UserAssetsEntity", "AssetEntity"};
    /**
     * Run in order from onCreate only when the database file is new. UserAssetsEntity alone has an
     * autoincrementing integer key; the other four are keyed by a non-null text id.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `UserDraftEntity` (`id` TEXT NOT NULL, `userId` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `LocalDraftEntity` (`id` TEXT NOT NULL, `modifiedAt` INTEGER NOT NULL, "
                    + "`cloudModifiedAt` INTEGER NOT NULL, `createAt` INTEGER NOT NULL, `coverPath` TEXT, `name` TEXT, "
                    + "`duration` TEXT, `dirPath` TEXT, `fileSize` TEXT, `isCloud` INTEGER NOT NULL, `remoteId` TEXT, "
                    + "`infoJsonPath` TEXT, `cloudToLocalMapInfo` TEXT, `templatePath` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `ResourceEntity` (`id` TEXT NOT NULL, `remotePath` TEXT, `filePath` TEXT, "
                    + "`leftChannelUrl` TEXT, `rightChannelUrl` TEXT, `fileName` TEXT, `fileNameZh` TEXT, "
                    + "`customDisPlayName` TEXT, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, "
                    + "`height` INTEGER NOT NULL, `category` INTEGER NOT NULL, `type` INTEGER NOT NULL, "
                    + "`kind` INTEGER NOT NULL, `isAssets` INTEGER NOT NULL, `realId` TEXT, `urlPrefix` TEXT, "
                    + "`interval` INTEGER NOT NULL, `extension` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `UserAssetsEntity` (`token` TEXT, `paramKey` TEXT, `assetsId` TEXT, "
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `AssetEntity` (`id` TEXT NOT NULL, `name` TEXT, `type` INTEGER NOT NULL, "
                    + "`packageId` TEXT, `assetPath` TEXT, `licPath` TEXT, `coverPath` TEXT, "
                    + "`version` INTEGER NOT NULL, `supportedAspectRatio` INTEGER NOT NULL, "
                    + "`defaultAspectRatio` INTEGER NOT NULL, `ratioFlag` INTEGER NOT NULL, "
                    + "`isPostPackage` INTEGER NOT NULL, `extended` TEXT, PRIMARY KEY(`id`))"};

    /**
     * Each holds its DAO once the synchronized getter below has made it; volatile makes the
     * reference visible to other threads.
     */
    private volatile UserDraftDao userDraftDao;
    private volatile LocalDraftDao localDraftDao;
    private volatile ResourceDao resourceDao;
    private volatile UserAssetsDao userAssetsDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // The helper compares this version, 1, with the one stored in the file to decide whether
        // to call onCreate, onUpgrade or neither.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                for (String sql : CREATE_TABLES) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Sets up the tracker on this connection, so writes to the TABLES can notify
                // observers.
                internalInitInvalidationTracker(db);
            }
        };
        // Opens through the factory the builder was given, under the builder's name, which
        // DraftDatabase.get sets to draft.db.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All the deletes share one transaction: if any throws, endTransaction without
        // setTransactionSuccessful rolls back the ones already run, leaving every table as it was.
        beginTransaction();
        try {
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * The null check runs under the lock, so two threads cannot each make a DAO, and every later
     * call returns the same one.
     */
    @Override
    public synchronized UserDraftDao getUserDraftDao() {
        if (userDraftDao == null) {
            userDraftDao = new UserDraftDao_Impl(this);
        }
        return userDraftDao;
    }

    @Override
    public synchronized LocalDraftDao getLocalDraftDao() {
        if (localDraftDao == null) {
            localDraftDao = new LocalDraftDao_Impl(this);
        }
        return localDraftDao;
    }

    @Override
    public synchronized ResourceDao getResourceDao() {
        if (resourceDao == null) {
            resourceDao = new ResourceDao_Impl(this);
        }
        return resourceDao;
    }

    @Override
    public synchronized UserAssetsDao getUserAssetsDao() {
        if (userAssetsDao == null) {
            userAssetsDao = new UserAssetsDao_Impl(this);
        }
        return userAssetsDao;
    }
}

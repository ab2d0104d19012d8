/*
 * Implements UserDraftDao on a RoomDatabase, reading and writing the UserDraftEntity table that
 * links a draft id to a user id. The constructor builds three reusable statement adapters (insert,
 * delete, update), and each one binds entity fields into its SQL. Each write method wraps its
 * batch in one transaction, so a failure on any entity rolls back the whole batch. Each read
 * method acquires a pooled RoomSQLiteQuery, binds its argument and maps cursor rows to entities.
 * It then closes the cursor and releases the query in a finally block. getDraftList joins
 * LocalDraftEntity to list the drafts that belong to one user.
 */
package com.veltatix.draft.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDraftDao_Impl implements UserDraftDao {
    // The single database shared by all adapters and queries. Transactions and the
    // suspending-transaction check both go through it.
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<UserDraftEntity> __insertionAdapterOfUserDraftEntity;
    private final EntityDeletionOrUpdateAdapter<UserDraftEntity> __deletionAdapterOfUserDraftEntity;
    private final EntityDeletionOrUpdateAdapter<UserDraftEntity> __updateAdapterOfUserDraftEntity;

    public UserDraftDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Binds id to parameter 1 and userId to parameter 2, using bindNull for null values. With
        // OR ABORT, a duplicate id throws a constraint error, and insert then ends the transaction
        // without marking it successful.
        this.__insertionAdapterOfUserDraftEntity = new EntityInsertionAdapter<UserDraftEntity>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserDraftEntity userDraftEntity) {
                if (userDraftEntity.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userDraftEntity.getId());
                }
                if (userDraftEntity.getUserId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, userDraftEntity.getUserId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR ABORT INTO `UserDraftEntity` (`id`,`userId`) VALUES (?,?)";
            }
        };
        // Only the id is bound, because the primary key alone selects the row to delete.
        this.__deletionAdapterOfUserDraftEntity = new EntityDeletionOrUpdateAdapter<UserDraftEntity>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserDraftEntity userDraftEntity) {
                if (userDraftEntity.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userDraftEntity.getId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `UserDraftEntity` WHERE `id` = ?";
            }
        };
        // Parameters 1 and 2 are the new id and userId, and parameter 3 is the WHERE key. All
        // three come from the same entity, so the id written equals the id matched and only userId
        // really changes. A row whose id is not in the table updates nothing.
        this.__updateAdapterOfUserDraftEntity = new EntityDeletionOrUpdateAdapter<UserDraftEntity>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserDraftEntity userDraftEntity) {
                if (userDraftEntity.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userDraftEntity.getId());
                }
                if (userDraftEntity.getUserId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, userDraftEntity.getUserId());
                }
                if (userDraftEntity.getId() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, userDraftEntity.getId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE OR ABORT `UserDraftEntity` SET `id` = ?,`userId` = ? WHERE `id` = ?";
            }
        };
    }

    // This DAO maps only strings, longs and ints directly, so it declares no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.veltatix.draft.db.UserDraftDao
    public void delete(UserDraftEntity... userDraftEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfUserDraftEntity.handleMultiple(userDraftEntityArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.veltatix.draft.db.UserDraftDao
    public List<LocalDraftEntity> getDraftList(String userId) {
        String draftId;
        String templatePath;
        int joinedIdIndex;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from LocalDraftEntity INNER JOIN UserDraftEntity ON UserDraftEntity.id = LocalDraftEntity.id AND UserDraftEntity.userId = ?", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column indices are resolved once before the loop. A column missing from the result
            // makes the lookup throw instead of returning -1.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "modifiedAt");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "cloudModifiedAt");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "createAt");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "coverPath");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "dirPath");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "fileSize");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "isCloud");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "remoteId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "infoJsonPath");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "cloudToLocalMapInfo");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "templatePath");
            // The join returns an id column from each table, so "id" is looked up a second time
            // for the joined id.
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "id");
            // Presized to the row count so that adding rows does not need to grow the list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                LocalDraftEntity localDraftEntity = new LocalDraftEntity();
                if (query.isNull(columnIndexOrThrow)) {
                    draftId = null;
                } else {
                    draftId = query.getString(columnIndexOrThrow);
                }
                localDraftEntity.setId(draftId);
                // Timestamps are non-null longs and are read without a null check.
                localDraftEntity.setModifiedAt(query.getLong(columnIndexOrThrow2));
                localDraftEntity.setCloudModifiedAt(query.getLong(columnIndexOrThrow3));
                localDraftEntity.setCreateAt(query.getLong(columnIndexOrThrow4));
                localDraftEntity.setCoverPath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                localDraftEntity.setName(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                // duration and fileSize are stored as text in LocalDraftEntity, not as numbers.
                localDraftEntity.setDuration(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                localDraftEntity.setDirPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                localDraftEntity.setFileSize(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                // isCloud is stored as an integer, and any nonzero value maps to true.
                localDraftEntity.setCloud(query.getInt(columnIndexOrThrow10) != 0);
                localDraftEntity.setRemoteId(query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11));
                localDraftEntity.setInfoJsonPath(query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12));
                localDraftEntity.setCloudToLocalMapInfo(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                // joinedIdIndex holds the second id column's index, and both branches set it to
                // the same value. Only templatePath differs between the branches: null or the
                // stored string.
                if (query.isNull(columnIndexOrThrow14)) {
                    joinedIdIndex = columnIndexOrThrow15;
                    templatePath = null;
                } else {
                    joinedIdIndex = columnIndexOrThrow15;
                    templatePath = query.getString(columnIndexOrThrow14);
                }
                localDraftEntity.setTemplatePath(templatePath);
                // Replaces the id set earlier with the joined id. The ON clause requires both ids
                // to be equal, so the entity's id does not change.
                localDraftEntity.setId(query.isNull(joinedIdIndex) ? null : query.getString(joinedIdIndex));
                arrayList.add(localDraftEntity);
                columnIndexOrThrow15 = joinedIdIndex;
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query returned to Room's pool even if mapping a row
            // throws.
            query.close();
            acquire.release();
        }
    }

    @Override // com.veltatix.draft.db.UserDraftDao
    public UserDraftEntity getUserDraft(String draftId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from UserDraftEntity WHERE UserDraftEntity.id = ?", 1);
        if (draftId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, draftId);
        }
        this.__db.assertNotSuspendingTransaction();
        UserDraftEntity userDraftEntity = null;
        String userId = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            if (query.moveToFirst()) {
                UserDraftEntity userDraftEntity2 = new UserDraftEntity();
                userDraftEntity2.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                if (!query.isNull(columnIndexOrThrow2)) {
                    userId = query.getString(columnIndexOrThrow2);
                }
                userDraftEntity2.setUserId(userId);
                userDraftEntity = userDraftEntity2;
            }
            return userDraftEntity;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.veltatix.draft.db.UserDraftDao
    public void insert(UserDraftEntity... userDraftEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfUserDraftEntity.insert(userDraftEntityArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.veltatix.draft.db.UserDraftDao
    public void update(UserDraftEntity... userDraftEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfUserDraftEntity.handleMultiple(userDraftEntityArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}

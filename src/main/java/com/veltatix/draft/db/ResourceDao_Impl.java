/*
 * Stores ResourceEntity objects in the `ResourceEntity` SQLite table through Room and reads them
 * back. The constructor builds one prepared statement or adapter per write: insert, update by id,
 * delete by id, and delete every row. Each of these is bound to the single RoomDatabase held in
 * `__db`. Every write method wraps its whole batch in one transaction, so a batch either commits
 * in full or rolls back. The two readers get a pooled query, look up column positions by name,
 * copy each row into a new entity, and free the cursor and query in a finally block.
 */
package com.veltatix.draft.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceDao_Impl implements ResourceDao {
  // Every adapter and query in this class runs against this database, and the write methods use
  // its begin, mark-successful and end transaction calls.
  private final RoomDatabase __db;

  // Writes each entity as a new row with all 19 columns. Because of OR ABORT, a row that breaks a
  // table constraint throws, and the surrounding transaction in insert then rolls back.
  private final EntityInsertionAdapter<ResourceEntity> __insertionAdapterOfResourceEntity;

  // Matches rows by `id` alone, so the entity's other fields have no effect on which row is
  // deleted.
  private final EntityDeletionOrUpdateAdapter<ResourceEntity> __deletionAdapterOfResourceEntity;

  // Rewrites all 19 columns of the row whose `id` equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<ResourceEntity> __updateAdapterOfResourceEntity;

  // A single DELETE statement that deleteAll reuses across calls by acquiring it and releasing it
  // again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ResourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceEntity = new EntityInsertionAdapter<ResourceEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholders follow the column list one to one, and bind fills them by position 1 to
        // 19 in this same order. Adding or reordering a column means changing both places
        // together.
        return "INSERT OR ABORT INTO `ResourceEntity` (`id`,`filePath`,`remotePath`,`leftChannelUrl`,`rightChannelUrl`,`fileName`,`fileNameZh`,`customDisPlayName`,`duration`,`width`,`height`,`category`,`type`,`kind`,`isAssets`,`urlPrefix`,`interval`,`extension`,`realId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.filePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filePath);
        }
        if (value.remotePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remotePath);
        }
        if (value.getLeftChannelUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLeftChannelUrl());
        }
        if (value.getRightChannelUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRightChannelUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileName());
        }
        if (value.getFileNameZh() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileNameZh());
        }
        if (value.getCustomDisPlayName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustomDisPlayName());
        }
        // These primitive fields cannot be null, so they are bound directly with bindLong, with
        // int values widened to long.
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getCategory());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getKind());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers turn any
        // nonzero value back into true.
        _tmp = value.isAssets() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getUrlPrefix() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUrlPrefix());
        }
        stmt.bindLong(17, value.getInterval());
        if (value.getExtension() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExtension());
        }
        if (value.getRealId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRealId());
        }
      }
    };
    this.__deletionAdapterOfResourceEntity = new EntityDeletionOrUpdateAdapter<ResourceEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ResourceEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceEntity value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfResourceEntity = new EntityDeletionOrUpdateAdapter<ResourceEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 20 placeholders: 19 for the SET list and a last one for the WHERE clause.
        return "UPDATE OR ABORT `ResourceEntity` SET `id` = ?,`filePath` = ?,`remotePath` = ?,`leftChannelUrl` = ?,`rightChannelUrl` = ?,`fileName` = ?,`fileNameZh` = ?,`customDisPlayName` = ?,`duration` = ?,`width` = ?,`height` = ?,`category` = ?,`type` = ?,`kind` = ?,`isAssets` = ?,`urlPrefix` = ?,`interval` = ?,`extension` = ?,`realId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.filePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filePath);
        }
        if (value.remotePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remotePath);
        }
        if (value.getLeftChannelUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLeftChannelUrl());
        }
        if (value.getRightChannelUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRightChannelUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileName());
        }
        if (value.getFileNameZh() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileNameZh());
        }
        if (value.getCustomDisPlayName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCustomDisPlayName());
        }
        stmt.bindLong(9, value.getDuration());
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getCategory());
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getKind());
        final int _tmp;
        _tmp = value.isAssets() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getUrlPrefix() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUrlPrefix());
        }
        stmt.bindLong(17, value.getInterval());
        if (value.getExtension() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExtension());
        }
        if (value.getRealId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRealId());
        }
        // The WHERE placeholder gets the same id as the SET list. The row is found by the entity's
        // current id, and its id stays as it is. An entity whose id has no row changes nothing and
        // raises no error.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ResourceEntity";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps straight to a string, a number or a 1/0 flag,
  // so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ResourceEntity... entitys) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // With one transaction per batch, insert(a, b, c) where b fails leaves none of the three
    // stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfResourceEntity.insert(entitys);
      // This is reached only if every row succeeded. An exception skips it, and endTransaction in
      // the finally block then rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ResourceEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once for each entity in the array. Ids that match no row are skipped
      // silently, and the affected-row count is discarded.
      __deletionAdapterOfResourceEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ResourceEntity... entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each entity. The whole batch shares the transaction, so one
      // constraint failure undoes the earlier updates too.
      __updateAdapterOfResourceEntity.handleMultiple(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released after it ends.
    // That way it is returned to the shared slot for the next call even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in the table. The returned count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ResourceEntity> get() {
    final String _sql = "SELECT * FROM ResourceEntity";
    // Zero means the query has no arguments. The pooled query object must be released, and the
    // finally block below does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument leaves the cursor uncopied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, before the loop. The lookup throws if a
      // column is missing, so a schema that lacks any of the 19 columns fails here instead of
      // returning partial entities.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLeftChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "leftChannelUrl");
      final int _cursorIndexOfRightChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rightChannelUrl");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "fileNameZh");
      final int _cursorIndexOfCustomDisPlayName = CursorUtil.getColumnIndexOrThrow(_cursor, "customDisPlayName");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssets");
      final int _cursorIndexOfUrlPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPrefix");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<ResourceEntity> _result = new ArrayList<ResourceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceEntity _item;
        _item = new ResourceEntity();
        final String _tmpId;
        // Each nullable text column is tested with isNull first, so a stored NULL reaches the
        // entity as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          // filePath and remotePath are assigned straight to fields. The other columns go through
          // setters, matching how bind reads them.
          _item.filePath = null;
        } else {
          _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfRemotePath)) {
          _item.remotePath = null;
        } else {
          _item.remotePath = _cursor.getString(_cursorIndexOfRemotePath);
        }
        final String _tmpLeftChannelUrl;
        if (_cursor.isNull(_cursorIndexOfLeftChannelUrl)) {
          _tmpLeftChannelUrl = null;
        } else {
          _tmpLeftChannelUrl = _cursor.getString(_cursorIndexOfLeftChannelUrl);
        }
        _item.setLeftChannelUrl(_tmpLeftChannelUrl);
        final String _tmpRightChannelUrl;
        if (_cursor.isNull(_cursorIndexOfRightChannelUrl)) {
          _tmpRightChannelUrl = null;
        } else {
          _tmpRightChannelUrl = _cursor.getString(_cursorIndexOfRightChannelUrl);
        }
        _item.setRightChannelUrl(_tmpRightChannelUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final String _tmpFileNameZh;
        if (_cursor.isNull(_cursorIndexOfFileNameZh)) {
          _tmpFileNameZh = null;
        } else {
          _tmpFileNameZh = _cursor.getString(_cursorIndexOfFileNameZh);
        }
        _item.setFileNameZh(_tmpFileNameZh);
        final String _tmpCustomDisPlayName;
        if (_cursor.isNull(_cursorIndexOfCustomDisPlayName)) {
          _tmpCustomDisPlayName = null;
        } else {
          _tmpCustomDisPlayName = _cursor.getString(_cursorIndexOfCustomDisPlayName);
        }
        _item.setCustomDisPlayName(_tmpCustomDisPlayName);
        final long _tmpDuration;
        // Numeric columns are read with no null check, because the matching entity fields are
        // primitives that insert and update always write.
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _item.setKind(_tmpKind);
        final boolean _tmpIsAssets;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAssets);
        // Any nonzero stored value becomes true, which mirrors the 1/0 written by the adapters.
        _tmpIsAssets = _tmp != 0;
        _item.setAssets(_tmpIsAssets);
        final String _tmpUrlPrefix;
        if (_cursor.isNull(_cursorIndexOfUrlPrefix)) {
          _tmpUrlPrefix = null;
        } else {
          _tmpUrlPrefix = _cursor.getString(_cursorIndexOfUrlPrefix);
        }
        _item.setUrlPrefix(_tmpUrlPrefix);
        final long _tmpInterval;
        _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        _item.setInterval(_tmpInterval);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _item.setExtension(_tmpExtension);
        final String _tmpRealId;
        if (_cursor.isNull(_cursorIndexOfRealId)) {
          _tmpRealId = null;
        } else {
          _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
        }
        _item.setRealId(_tmpRealId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on both the normal and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ResourceEntity get(final String id) {
    final String _sql = "SELECT * FROM ResourceEntity WHERE id =  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. `id = NULL` matches no row in SQL, so the call returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfRemotePath = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePath");
      final int _cursorIndexOfLeftChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "leftChannelUrl");
      final int _cursorIndexOfRightChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rightChannelUrl");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileNameZh = CursorUtil.getColumnIndexOrThrow(_cursor, "fileNameZh");
      final int _cursorIndexOfCustomDisPlayName = CursorUtil.getColumnIndexOrThrow(_cursor, "customDisPlayName");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
      final int _cursorIndexOfAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssets");
      final int _cursorIndexOfUrlPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPrefix");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfRealId = CursorUtil.getColumnIndexOrThrow(_cursor, "realId");
      final ResourceEntity _result;
      // Only the first row is read. If several rows shared an id, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new ResourceEntity();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _result.filePath = null;
        } else {
          _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        if (_cursor.isNull(_cursorIndexOfRemotePath)) {
          _result.remotePath = null;
        } else {
          _result.remotePath = _cursor.getString(_cursorIndexOfRemotePath);
        }
        final String _tmpLeftChannelUrl;
        if (_cursor.isNull(_cursorIndexOfLeftChannelUrl)) {
          _tmpLeftChannelUrl = null;
        } else {
          _tmpLeftChannelUrl = _cursor.getString(_cursorIndexOfLeftChannelUrl);
        }
        _result.setLeftChannelUrl(_tmpLeftChannelUrl);
        final String _tmpRightChannelUrl;
        if (_cursor.isNull(_cursorIndexOfRightChannelUrl)) {
          _tmpRightChannelUrl = null;
        } else {
          _tmpRightChannelUrl = _cursor.getString(_cursorIndexOfRightChannelUrl);
        }
        _result.setRightChannelUrl(_tmpRightChannelUrl);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFileName(_tmpFileName);
        final String _tmpFileNameZh;
        if (_cursor.isNull(_cursorIndexOfFileNameZh)) {
          _tmpFileNameZh = null;
        } else {
          _tmpFileNameZh = _cursor.getString(_cursorIndexOfFileNameZh);
        }
        _result.setFileNameZh(_tmpFileNameZh);
        final String _tmpCustomDisPlayName;
        if (_cursor.isNull(_cursorIndexOfCustomDisPlayName)) {
          _tmpCustomDisPlayName = null;
        } else {
          _tmpCustomDisPlayName = _cursor.getString(_cursorIndexOfCustomDisPlayName);
        }
        _result.setCustomDisPlayName(_tmpCustomDisPlayName);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpKind;
        _tmpKind = _cursor.getInt(_cursorIndexOfKind);
        _result.setKind(_tmpKind);
        final boolean _tmpIsAssets;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAssets);
        _tmpIsAssets = _tmp != 0;
        _result.setAssets(_tmpIsAssets);
        final String _tmpUrlPrefix;
        if (_cursor.isNull(_cursorIndexOfUrlPrefix)) {
          _tmpUrlPrefix = null;
        } else {
          _tmpUrlPrefix = _cursor.getString(_cursorIndexOfUrlPrefix);
        }
        _result.setUrlPrefix(_tmpUrlPrefix);
        final long _tmpInterval;
        _tmpInterval = _cursor.getLong(_cursorIndexOfInterval);
        _result.setInterval(_tmpInterval);
        final String _tmpExtension;
        if (_cursor.isNull(_cursorIndexOfExtension)) {
          _tmpExtension = null;
        } else {
          _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        }
        _result.setExtension(_tmpExtension);
        final String _tmpRealId;
        if (_cursor.isNull(_cursorIndexOfRealId)) {
          _tmpRealId = null;
        } else {
          _tmpRealId = _cursor.getString(_cursorIndexOfRealId);
        }
        _result.setRealId(_tmpRealId);
      } else {
        // No matching row gives null instead of an exception, so callers have to check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup as in get(): cursor closed, query returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}

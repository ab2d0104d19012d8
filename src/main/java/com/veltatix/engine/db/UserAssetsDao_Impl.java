/*
 * Implements the UserAssetsDao operations on Room for the UserAssetsEntity table, whose rows link
 * a token and paramKey pair to an asset id. The constructor builds the insert, delete and update
 * adapters and two shared delete statements once. Each write method runs one of them inside its
 * own transaction, which commits only when no exception escapes. Read methods bind their arguments
 * into a pooled RoomSQLiteQuery, map cursor rows to new entity objects by column name, and close
 * the cursor and release the query in a finally block. One lookup joins to AssetEntity to return
 * the full asset rows linked to a token and paramKey.
 */
package com.veltatix.engine.db;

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

public final class UserAssetsDao_Impl implements UserAssetsDao {
  /**
   * Database that every adapter and statement below is bound to; each method asserts it is not
   * inside a suspending transaction before using it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAssetsEntity> __insertionAdapterOfUserAssetsEntity;

  private final EntityDeletionOrUpdateAdapter<UserAssetsEntity> __deletionAdapterOfUserAssetsEntity;

  private final EntityDeletionOrUpdateAdapter<UserAssetsEntity> __updateAdapterOfUserAssetsEntity;

  /**
   * Reused statement that deletes every row; each call acquires it and then releases it after the
   * transaction ends.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAsset;

  /**
   * Reused statement for the token-filtered delete overload; its one parameter is rebound on every
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAsset_1;

  /**
   * Builds one adapter or statement per SQL operation against the given database and keeps them in
   * final fields, so every call reuses the same objects.
   */
  public UserAssetsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAssetsEntity = new EntityInsertionAdapter<UserAssetsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite generates a new id. An entity from
        // UserAssetsEntity.create (id 0) gets a fresh row, while an entity with id 7 replaces any
        // existing row 7 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `UserAssetsEntity` (`id`,`token`,`paramKey`,`assetsId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAssetsEntity value) {
        stmt.bindLong(1, value.getId());
        // Each nullable string column is bound as SQL NULL when the field is null, instead of
        // going through bindString.
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getParamKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParamKey());
        }
        if (value.getAssetsId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetsId());
        }
      }
    };
    this.__deletionAdapterOfUserAssetsEntity = new EntityDeletionOrUpdateAdapter<UserAssetsEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only; the token, paramKey and assetsId of the passed entity play
        // no part in the delete.
        return "DELETE FROM `UserAssetsEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAssetsEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserAssetsEntity = new EntityDeletionOrUpdateAdapter<UserAssetsEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 5 is the id used to find the row and parameter 1 is the new id, and both come
        // from getId, so the row keeps its id. OR REPLACE makes a unique-constraint conflict
        // delete the conflicting row instead of failing the update.
        return "UPDATE OR REPLACE `UserAssetsEntity` SET `id` = ?,`token` = ?,`paramKey` = ?,`assetsId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAssetsEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getParamKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParamKey());
        }
        if (value.getAssetsId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetsId());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllAsset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserAssetsEntity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAsset_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserAssetsEntity WHERE token = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAsset(final UserAssetsEntity... entity) {
    // All entities in the vararg are written in one transaction. If any bind or insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row from this call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAssetsEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAsset(final UserAssetsEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity in the array; an entity whose id matches no row affects
      // nothing and raises no error.
      __deletionAdapterOfUserAssetsEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAsset(final UserAssetsEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity updates the row with its own id; an id with no row changes nothing.
      __updateAdapterOfUserAssetsEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllAsset() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAsset.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAsset.release(_stmt);
    }
  }

  @Override
  public void deleteAllAsset(final String token) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAsset_1.acquire();
    int _argIndex = 1;
    // A null token binds NULL, and token = NULL is never true in SQL, so deleteAllAsset(null)
    // deletes no rows, not even rows whose token is null.
    if (token == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, token);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAsset_1.release(_stmt);
    }
  }

  @Override
  public UserAssetsEntity getUserAsset(final String token, final String paramKey,
      final String assetsId) {
    // All three columns must match. A null argument makes its comparison false in the same way, so
    // the method then returns null.
    final String _sql = "SELECT * from UserAssetsEntity WHERE token = ? AND paramKey = ? AND assetsId = ?";
    // Takes a pooled query sized for three arguments; release in the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    _argIndex = 2;
    if (paramKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paramKey);
    }
    _argIndex = 3;
    if (assetsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetsId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read on the calling thread with no cancellation signal; the assertion above
    // rules out a suspending transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read, so the order of SELECT
      // * columns does not matter; a missing column throws here, and finally still closes the
      // cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfParamKey = CursorUtil.getColumnIndexOrThrow(_cursor, "paramKey");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsId");
      final UserAssetsEntity _result;
      // Only the first matching row is mapped. With no match the result is null, and with several
      // matches the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new UserAssetsEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _result.setToken(_tmpToken);
        final String _tmpParamKey;
        if (_cursor.isNull(_cursorIndexOfParamKey)) {
          _tmpParamKey = null;
        } else {
          _tmpParamKey = _cursor.getString(_cursorIndexOfParamKey);
        }
        _result.setParamKey(_tmpParamKey);
        final String _tmpAssetsId;
        if (_cursor.isNull(_cursorIndexOfAssetsId)) {
          _tmpAssetsId = null;
        } else {
          _tmpAssetsId = _cursor.getString(_cursorIndexOfAssetsId);
        }
        _result.setAssetsId(_tmpAssetsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AssetEntity> getAssetList(final String token, final String paramKey) {
    // The token and paramKey tests sit in the ON clause of an inner join, which filters the same
    // way a WHERE would. Only AssetEntity rows whose id appears as assetsId in a matching link row
    // come back, once per such link row, so an asset linked twice appears twice.
    final String _sql = "SELECT * from AssetEntity INNER JOIN UserAssetsEntity ON UserAssetsEntity.assetsId = AssetEntity.id AND UserAssetsEntity.token = ? AND UserAssetsEntity.paramKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    _argIndex = 2;
    if (paramKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paramKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both joined tables have an id column, and each id index in this block comes from the same
      // lookup by the name "id".
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetPath");
      final int _cursorIndexOfLicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "licPath");
      final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSupportedAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedAspectRatio");
      final int _cursorIndexOfDefaultAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAspectRatio");
      final int _cursorIndexOfRatioFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioFlag");
      final int _cursorIndexOfIsPostPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "isPostPackage");
      final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "extended");
      final int _cursorIndexOfId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is presized to the row count. No matching rows gives an empty list, not null.
      final List<AssetEntity> _result = new ArrayList<AssetEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AssetEntity _item;
        _item = new AssetEntity();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        // Integer columns such as type, version and the ratio fields are read with getInt and have
        // no null branch, unlike the string columns.
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final String _tmpPackageId;
        if (_cursor.isNull(_cursorIndexOfPackageId)) {
          _tmpPackageId = null;
        } else {
          _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        }
        _item.setPackageId(_tmpPackageId);
        final String _tmpAssetPath;
        if (_cursor.isNull(_cursorIndexOfAssetPath)) {
          _tmpAssetPath = null;
        } else {
          _tmpAssetPath = _cursor.getString(_cursorIndexOfAssetPath);
        }
        _item.setAssetPath(_tmpAssetPath);
        final String _tmpLicPath;
        if (_cursor.isNull(_cursorIndexOfLicPath)) {
          _tmpLicPath = null;
        } else {
          _tmpLicPath = _cursor.getString(_cursorIndexOfLicPath);
        }
        _item.setLicPath(_tmpLicPath);
        final String _tmpCoverPath;
        if (_cursor.isNull(_cursorIndexOfCoverPath)) {
          _tmpCoverPath = null;
        } else {
          _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
        }
        _item.setCoverPath(_tmpCoverPath);
        _item.setVersion(_cursor.getInt(_cursorIndexOfVersion));
        _item.setSupportedAspectRatio(_cursor.getInt(_cursorIndexOfSupportedAspectRatio));
        // defaultAspectRatio is assigned as a field directly, where the other columns go through
        // setters.
        _item.defaultAspectRatio = _cursor.getInt(_cursorIndexOfDefaultAspectRatio);
        _item.setRatioFlag(_cursor.getInt(_cursorIndexOfRatioFlag));
        _item.setIsPostPackage(_cursor.getInt(_cursorIndexOfIsPostPackage));
        final String _tmpExtended;
        if (_cursor.isNull(_cursorIndexOfExtended)) {
          _tmpExtended = null;
        } else {
          _tmpExtended = _cursor.getString(_cursorIndexOfExtended);
        }
        _item.setExtended(_tmpExtended);
        final String _tmpId1;
        if (_cursor.isNull(_cursorIndexOfId1)) {
          _tmpId1 = null;
        } else {
          _tmpId1 = _cursor.getString(_cursorIndexOfId1);
        }
        // id is set a second time from the index found for "id", and this second value is the one
        // the item keeps.
        _item.setId(_tmpId1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserAssetsEntity> getAssetList(final String token) {
    // Returns the raw link rows for a token across every paramKey. A null token matches nothing
    // and gives an empty list.
    final String _sql = "SELECT * from UserAssetsEntity WHERE token = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfParamKey = CursorUtil.getColumnIndexOrThrow(_cursor, "paramKey");
      final int _cursorIndexOfAssetsId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsId");
      final List<UserAssetsEntity> _result = new ArrayList<UserAssetsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserAssetsEntity _item;
        _item = new UserAssetsEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        _item.setToken(_tmpToken);
        final String _tmpParamKey;
        if (_cursor.isNull(_cursorIndexOfParamKey)) {
          _tmpParamKey = null;
        } else {
          _tmpParamKey = _cursor.getString(_cursorIndexOfParamKey);
        }
        _item.setParamKey(_tmpParamKey);
        final String _tmpAssetsId;
        if (_cursor.isNull(_cursorIndexOfAssetsId)) {
          _tmpAssetsId = null;
        } else {
          _tmpAssetsId = _cursor.getString(_cursorIndexOfAssetsId);
        }
        _item.setAssetsId(_tmpAssetsId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room reads this list of type converters; it is empty because every mapped column here is a
   * String or an int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

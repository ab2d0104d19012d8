/*
 * Declares the access to UserDraftEntity rows, which tie a draft id to a user id, and a join that
 * lists one user's drafts.
 */
package com.veltatix.draft.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Links drafts to the user who owns them. UserDraftDao_Impl carries the SQL.
 */
@Dao
public interface UserDraftDao {
    @Insert
    void insert(UserDraftEntity... userDraftEntityArr);

    @Delete
    void delete(UserDraftEntity... userDraftEntityArr);

    @Update
    void update(UserDraftEntity... userDraftEntityArr);

    /**
     * The inner join drops local drafts that have no owner row and those owned by another user.
     */
    @Query("SELECT * from LocalDraftEntity INNER JOIN UserDraftEntity ON UserDraftEntity.id = LocalDraftEntity.id AND UserDraftEntity.userId = ?")
    List<LocalDraftEntity> getDraftList(String userId);

    /**
     * Null when the draft has no owner row.
     */
    @Query("SELECT * from UserDraftEntity WHERE UserDraftEntity.id = ?")
    UserDraftEntity getUserDraft(String draftId);
}

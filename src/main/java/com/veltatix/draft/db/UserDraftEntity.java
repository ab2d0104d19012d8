package com.veltatix.draft.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row that ties a draft id to a user id.
 */
@Entity
public class UserDraftEntity {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String userId;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Room entity that stores one JSON string per row under a non-null string primary key, read and
 * written through its getters and setters.
 */
package com.veltatix.engine.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TimelineEntity {
    @NonNull
    @PrimaryKey
    private String id ="123";
    private String json;

    public TimelineEntity() {
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ",json=" + json +
                '}';
    }
}

/*
 * Holds one row of LocalDraftEntity as Room maps it: each field becomes the column of the same
 * name in the table DraftDatabase_Impl creates. Several fields have a setter but no getter, so
 * code outside reads only the id, cover, name and info JSON path.
 */
package com.veltatix.draft.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of a draft saved on this device: its times, cover, name, duration, folder and size.
 */
@Entity
public class LocalDraftEntity {
    @PrimaryKey
    @NonNull
    private String id = "";
    /**
     * In LocalDraftDao.create, modifiedAt and createAt get the same time and cloudModifiedAt gets
     * 0; rename and save update modifiedAt.
     */
    private long modifiedAt;
    private long cloudModifiedAt;
    private long createAt;
    private String coverPath;
    private String name;
    /**
     * Kept as text, not a number, matching the TEXT duration column.
     */
    private String duration;
    private String dirPath;
    private String fileSize;
    /**
     * Stored in an INTEGER column as 0 or 1; create writes 0.
     */
    private boolean isCloud;
    private String remoteId;
    private String infoJsonPath;
    private String cloudToLocalMapInfo;
    private String templatePath;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setCloudModifiedAt(long cloudModifiedAt) {
        this.cloudModifiedAt = cloudModifiedAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setCloud(boolean cloud) {
        isCloud = cloud;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getInfoJsonPath() {
        return infoJsonPath;
    }

    public void setInfoJsonPath(String infoJsonPath) {
        this.infoJsonPath = infoJsonPath;
    }

    public void setCloudToLocalMapInfo(String cloudToLocalMapInfo) {
        this.cloudToLocalMapInfo = cloudToLocalMapInfo;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }
}

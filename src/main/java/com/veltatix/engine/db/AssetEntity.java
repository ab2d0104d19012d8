/*
 * Room entity for a downloaded asset package, one row per id, holding its file paths, version and
 * aspect ratio data. UserAssetsDao joins these rows to a user's rows on this id.
 */
package com.veltatix.engine.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of a downloaded asset package: its paths, version and aspect ratios.
 */
@Entity
public class AssetEntity {
    /**
     * Primary key. Room needs it non-null, so it is initialised rather than left null.
     */
    @PrimaryKey
    @NonNull
    private String id = "";
    /**
     * Room maps each private field through its getter and setter pair, so renaming one without the
     * other breaks that column's mapping.
     */
    private String name;
    private int type;
    private String packageId;
    private String assetPath;
    private String licPath;
    private String coverPath;
    private int version;
    private int supportedAspectRatio;
    /**
     * Public and with no getter or setter, so Room reads and writes the field directly.
     */
    public int defaultAspectRatio;
    private int ratioFlag;
    /**
     * Kept as an int rather than a boolean, and its getter and setter keep the int form.
     */
    private int isPostPackage;
    private String extended;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public void setRatioFlag(int ratioFlag) {
        this.ratioFlag = ratioFlag;
    }

    public void setIsPostPackage(int isPostPackage) {
        this.isPostPackage = isPostPackage;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getLicPath() {
        return licPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getVersion() {
        return version;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }

    public int getIsPostPackage() {
        return isPostPackage;
    }

    public String getExtended() {
        return extended;
    }
}

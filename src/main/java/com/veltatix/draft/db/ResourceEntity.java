/*
 * Stores one media resource as a database row and converts it to and from the engine's FileInfo.
 * copy reads a FileInfo into this row, and create builds a new FileInfo from the stored columns.
 * The thumbnail object is split into three columns (urlPrefix, interval, extension) and rebuilt
 * from them. A FileInfo whose thumbnail has an empty urlPrefix comes back from create with no
 * thumbnail at all.
 */
package com.veltatix.draft.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.veltatix.engine.bean.bridges.FileInfoBridge;

@Entity
public class ResourceEntity implements Cloneable {
    @PrimaryKey
    @NonNull
    private String id = "123456789";
    public String remotePath;

    /**
     * 单路素材的本地路径
     */
    public String filePath;
    /**
     * 素材左声道url
     */
    private String leftChannelUrl;
    /**
     * 素材右声道url
     */
    private String rightChannelUrl;
    private String fileName;
    private String fileNameZh;
    private String customDisPlayName;
    private long duration;
    private int width;
    private int height;
    private int category;
    private int type;
    private int kind;
    private boolean isAssets;
    //编辑域的资源ID
    private String realId;
    /**
     * urlPrefix, interval and extension are the flattened fields of FileInfoBridge.ThumbNailInfo.
     * create treats an empty urlPrefix as "no thumbnail".
     */
    private String urlPrefix;
    private long interval;
    private String extension;

    /**
     * Leaves id at its default; every other field keeps its Java default until the setters fill
     * it.
     */
    public ResourceEntity() {
    }

    /**
     * The id comes from fileInfo.key and is set only here, because copy never writes the id.
     */
    public ResourceEntity(FileInfoBridge.FileInfo fileInfo) {
        this.id = fileInfo.key;
        copy(fileInfo);
    }

    /**
     * Overwrites every column except id with the FileInfo's values and returns this so calls can
     * be chained. realId is taken from fileInfo.resourceId.
     */
    public ResourceEntity copy(FileInfoBridge.FileInfo fileInfo) {
        setRemotePath(fileInfo.remotePath);
        setFilePath(fileInfo.filePath);
        setLeftChannelUrl(fileInfo.getLeftChannelUrl());
        setRightChannelUrl(fileInfo.getRightChannelUrl());
        setFileName(fileInfo.fileName);
        setFileNameZh(fileInfo.fileNameZh);
        setCustomDisPlayName(fileInfo.customDisPlayName);
        setDuration(fileInfo.duration);
        setWidth(fileInfo.width);
        setHeight(fileInfo.height);
        setCategory(fileInfo.category);
        setType(fileInfo.type);
        setKind(fileInfo.kind);
        setAssets(fileInfo.isAssets());
        setRealId(fileInfo.resourceId);
        // When the FileInfo has no thumbnail, the three thumbnail columns are left untouched.
        // Copying onto an existing row therefore keeps its old thumbnail values instead of
        // clearing them.
        FileInfoBridge.ThumbNailInfo thumbNailInfo = fileInfo.getThumbNailInfo();
        if (thumbNailInfo != null) {
            setUrlPrefix(thumbNailInfo.urlPrefix);
            setInterval(thumbNailInfo.interval);
            setExtension(thumbNailInfo.extension);
        }
        return this;
    }


    /**
     * Builds a new FileInfo keyed by this row's id, the reverse of copy, with realId written back
     * as the resource id. For example, a row with urlPrefix null and interval 500 yields a
     * FileInfo with no ThumbNailInfo, so that interval is lost.
     */
    public FileInfoBridge.FileInfo create() {
        FileInfoBridge.FileInfo fileInfo = new FileInfoBridge.FileInfo(this.id);
        fileInfo.remotePath = this.remotePath;
        fileInfo.filePath = this.filePath;
        fileInfo.setLeftChannelUrl(this.leftChannelUrl);
        fileInfo.setRightChannelUrl(this.rightChannelUrl);
        fileInfo.setAssets(this.isAssets);
        fileInfo.width = this.width;
        fileInfo.height = this.height;
        fileInfo.category = this.category;
        fileInfo.type = this.type;
        fileInfo.kind = this.kind;
        fileInfo.duration = this.duration;
        fileInfo.fileName = this.fileName;
        fileInfo.fileNameZh = this.fileNameZh;
        fileInfo.customDisPlayName  = this.customDisPlayName;
        fileInfo.setResourceId (this.realId);
        // TextUtils.isEmpty is true for both null and "". Either case skips the thumbnail,
        // whatever interval and extension hold.
        if (!TextUtils.isEmpty(urlPrefix)) {
            fileInfo.setThumbNailInfo(new FileInfoBridge.ThumbNailInfo(urlPrefix, interval, extension));
        }
        return fileInfo;
    }

    public int getCategory() {
        return category;
    }

    public String getCustomDisPlayName() {
        return customDisPlayName;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameZh() {
        return fileNameZh;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getInterval() {
        return interval;
    }

    public int getKind() {
        return kind;
    }

    public String getLeftChannelUrl() {
        return leftChannelUrl;
    }

    public String getRealId() {
        return realId;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getRightChannelUrl() {
        return rightChannelUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCustomDisPlayName(String customDisPlayName) {
        this.customDisPlayName = customDisPlayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNameZh(String fileNameZh) {
        this.fileNameZh = fileNameZh;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Changing the id changes which primary-key row this entity maps to when it is stored.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLeftChannelUrl(String leftChannelUrl) {
        this.leftChannelUrl = leftChannelUrl;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setRightChannelUrl(String rightChannelUrl) {
        this.rightChannelUrl = rightChannelUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

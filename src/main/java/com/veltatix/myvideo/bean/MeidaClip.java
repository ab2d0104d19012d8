package com.veltatix.myvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template's slot to fill with media: the length it needs (microseconds), and the file and media
 * type (1 video, 2 picture) that fill it. The tag is the picker's note of where the file stands in
 * its tabs; it is not parcelled.
 */
public class MeidaClip implements Parcelable {
    private String filePath;
    private long duration;
    private int mediaType;
    private Object tag;

    public MeidaClip(long duration) {
        this.duration = duration;
    }

    protected MeidaClip(Parcel in) {
        filePath = in.readString();
        duration = in.readLong();
        mediaType = in.readInt();
    }

    public static final Creator<MeidaClip> CREATOR = new Creator<MeidaClip>() {
        @Override
        public MeidaClip createFromParcel(Parcel in) {
            return new MeidaClip(in);
        }

        @Override
        public MeidaClip[] newArray(int size) {
            return new MeidaClip[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The same slot and fill, without the tag. */
    public MeidaClip copy() {
        MeidaClip clip = new MeidaClip(duration);
        clip.filePath = filePath;
        clip.mediaType = mediaType;
        return clip;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

package com.veltatix.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media item (type 1 video, 2 picture): its file, name, date and the ratio it was
 * cropped to. The setters return the item, so a pick is built in one chain.
 */
public class MediaData implements Parcelable {
    private int id;
    private int type;
    private String path;
    private long date;
    private String displayName;
    private String ratio;
    private String ratioType;
    private boolean state;
    private long duration;
    private int position;
    private Object tag;

    public MediaData() {
    }

    protected MediaData(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        path = in.readString();
        date = in.readLong();
        displayName = in.readString();
        ratio = in.readString();
        ratioType = in.readString();
        duration = in.readLong();
        position = in.readInt();
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(date);
        dest.writeString(displayName);
        dest.writeString(ratio);
        dest.writeString(ratioType);
        dest.writeLong(duration);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public MediaData setId(int id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public MediaData setType(int type) {
        this.type = type;
        return this;
    }

    public String getPath() {
        return path;
    }

    public MediaData setPath(String path) {
        this.path = path;
        return this;
    }

    public long getDate() {
        return date;
    }

    public MediaData setDate(long date) {
        this.date = date;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public MediaData setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getRatio() {
        return ratio;
    }

    public MediaData setRatio(String ratio) {
        this.ratio = ratio;
        return this;
    }

    public String getRatioType() {
        return ratioType;
    }

    public MediaData setRatioType(String ratioType) {
        this.ratioType = ratioType;
        return this;
    }

    /** Whether the item is picked in the picker that lists it. */
    public boolean isState() {
        return state;
    }

    public MediaData setState(boolean state) {
        this.state = state;
        return this;
    }

    /** The file a thumbnail of the item is drawn from: the media file itself. */
    public String getThumbPath() {
        return path;
    }

    /** A video's length in milliseconds (0 for a picture). */
    public long getDuration() {
        return duration;
    }

    public MediaData setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** The item's position, handed to its preview with it. */
    public MediaData setPosition(int position) {
        this.position = position;
        return this;
    }

    /** The picker's note of where it lists the item (a MediaTag); not parcelled. */
    public Object getTag() {
        return tag;
    }

    public MediaData setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}

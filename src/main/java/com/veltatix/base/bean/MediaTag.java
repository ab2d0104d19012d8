/*
 * Carries a picker item's place between components as a parcel: the tab type and the item's index,
 * both written as ints in that order and read back in the same order by the parcel constructor.
 */
package com.veltatix.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a picker tab lists a media item: the tab's media type (0 all, 1 videos, 2 pictures) and
 * the item's position in it.
 */
public class MediaTag implements Parcelable {
    private final int type;
    private final int index;

    public MediaTag(int type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * Reads type before index; this order must match writeToParcel, or the two values swap on the
     * way through a parcel.
     */
    protected MediaTag(Parcel in) {
        type = in.readInt();
        index = in.readInt();
    }

    public static final Creator<MediaTag> CREATOR = new Creator<MediaTag>() {
        @Override
        public MediaTag createFromParcel(Parcel in) {
            return new MediaTag(in);
        }

        @Override
        public MediaTag[] newArray(int size) {
            return new MediaTag[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}

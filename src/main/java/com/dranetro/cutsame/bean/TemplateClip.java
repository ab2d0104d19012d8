package com.dranetro.cutsame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot of a cut-same template as the timeline fills it: its footage (the file and the time it
 * is played from), the slot's length and start on the timeline, and the places (track and clip
 * indexes, pair by pair) where the footage stands.
 */
public class TemplateClip implements Parcelable {
    private final String filePath;
    private final long trimIn;
    private final int duration;
    private final long inPoint;
    private final ArrayList<Integer> trackPositions;
    private final ArrayList<Integer> clipPositions;

    public TemplateClip(String filePath, long trimIn, int duration, long inPoint, List<Integer> trackPositions, List<Integer> clipPositions) {
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.duration = duration;
        this.inPoint = inPoint;
        this.trackPositions = new ArrayList<>(trackPositions);
        this.clipPositions = new ArrayList<>(clipPositions);
    }

    protected TemplateClip(Parcel in) {
        filePath = in.readString();
        trimIn = in.readLong();
        duration = in.readInt();
        inPoint = in.readLong();
        trackPositions = new ArrayList<>();
        in.readList(trackPositions, Integer.class.getClassLoader());
        clipPositions = new ArrayList<>();
        in.readList(clipPositions, Integer.class.getClassLoader());
    }

    public static final Creator<TemplateClip> CREATOR = new Creator<TemplateClip>() {
        @Override
        public TemplateClip createFromParcel(Parcel in) {
            return new TemplateClip(in);
        }

        @Override
        public TemplateClip[] newArray(int size) {
            return new TemplateClip[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(trimIn);
        dest.writeInt(duration);
        dest.writeLong(inPoint);
        dest.writeList(trackPositions);
        dest.writeList(clipPositions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    /**
     * The slot's length, in microseconds.
     */
    public int getDuration() {
        return duration;
    }

    public long getInPoint() {
        return inPoint;
    }

    public List<Integer> getTrackPositions() {
        return trackPositions;
    }

    public List<Integer> getClipPositions() {
        return clipPositions;
    }
}

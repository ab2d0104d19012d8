package com.veltatix.myvideo.bean;

import java.io.Serializable;

/**
 * A piece of music picked for a video: its file, title and artist, its length and the part of it
 * that is used (trim in and out), all times in microseconds.
 */
public class MusicInfo implements Serializable {
    private String filePath;
    private String title;
    private String artist;
    private long duration;
    private long trimIn;
    private long trimOut;

    public MusicInfo(String filePath, String title, String artist, long duration) {
        this.filePath = filePath;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }
}

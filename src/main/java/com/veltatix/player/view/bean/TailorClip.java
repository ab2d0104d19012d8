package com.veltatix.player.view.bean;

/**
 * A video to choose a window of a fixed length from: its file, the window's length and the part
 * of the file that can be chosen from (trim in and out), all times in microseconds.
 */
public class TailorClip {
    private final String filePath;
    private final long limit;
    private final long trimIn;
    private final long trimOut;

    public TailorClip(String filePath, long limit, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.limit = limit;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLimit() {
        return limit;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }
}

package com.veltatix.engine.bean;

/**
 * A plug (atomic effect) of the catalogue, by its name (the effect it applies) and the file that
 * details its parameters; once applied, where its effect sits and whether it shows.
 */
public class Plug {
    public String plugName;
    public String effectPath;
    private int trackIndex;
    private int clipIndex;
    private boolean display = true;

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}

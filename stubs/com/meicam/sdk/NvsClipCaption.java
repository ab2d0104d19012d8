// Stand-in for the Meicam video SDK (a renderer, not served): a caption on a clip.
package com.meicam.sdk;

public class NvsClipCaption extends NvsCaption {
    private long inPoint;
    private long outPoint;
    private String text;

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

package com.veltatix.engine.command;

import com.veltatix.engine.bean.ClipInfo;

/**
 * Edits of any clip of the timeline (captions, stickers, effect clips); a video clip's are
 * VideoClipCommand's, which this extends.
 */
public class ClipCommand extends VideoClipCommand {
    public static void changeInAndOutPoint(ClipInfo<?> clip, long inPoint, long outPoint) {
        if (outPoint > clip.getOutPoint()) {
            clip.setOutPoint(outPoint);
            clip.setInPoint(inPoint);
        } else {
            clip.setInPoint(inPoint);
            clip.setOutPoint(outPoint);
        }
    }

    public static void setInPoint(ClipInfo<?> clip, long inPoint) {
        clip.setInPoint(inPoint);
    }

    public static void setOutPoint(ClipInfo<?> clip, long outPoint) {
        clip.setOutPoint(outPoint);
    }

    /**
     * A caption or sticker is drawn over those of lower z values.
     */
    public static void setZValue(ClipInfo<?> clip, float zValue) {
        clip.setZValue(zValue);
    }
}

// Stand-in for the Meicam video SDK (a renderer, not served): a video track. A file is added whole
// (or trimmed), with the length that NvsStreamingContext reads from it; an image lasts as long as asked.
package com.meicam.sdk;

public class NvsVideoTrack extends NvsTrack {
    public NvsVideoClip appendClip(String filePath) {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        if (info == null) {
            return null;
        }
        long duration = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? 4_000_000 : info.getDuration();
        return appendClip(filePath, 0, duration);
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return insertClip(filePath, trimIn, trimOut, clips.size());
    }

    /** Puts the file (trimmed) before the clip at the index; the clips after it move on. */
    public NvsVideoClip insertClip(String filePath, long trimIn, long trimOut, int clipIndex) {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        if (info == null || trimOut <= trimIn) {
            return null;
        }
        int type = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE : NvsVideoClip.VIDEO_CLIP_TYPE_AV;
        NvsVideoClip clip = new NvsVideoClip(filePath, trimIn, trimOut, type);
        if (type == NvsVideoClip.VIDEO_CLIP_TYPE_AV) {
            clip.fileDuration = info.getDuration();
        }
        clip.track = this;
        clips.add(Math.max(0, Math.min(clipIndex, clips.size())), clip);
        relayout();
        return clip;
    }

    /**
     * A clip that plays another timeline, whole.
     */
    public NvsVideoClip appendTimelineClip(NvsTimeline timeline) {
        if (timeline == null || timeline.getDuration() <= 0) {
            return null;
        }
        NvsVideoClip clip = new NvsVideoClip(null, 0, timeline.getDuration(), NvsVideoClip.VIDEO_CLIP_TYPE_AV);
        clip.internalTimeline = timeline;
        clip.track = this;
        clips.add(clip);
        relayout();
        return clip;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? (NvsVideoClip) clips.get(index) : null;
    }
}

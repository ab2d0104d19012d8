// Stand-in for the Meicam video SDK (a renderer, not served): an audio track, whose clips sit at the
// in points they are given.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    /** The file's trimIn..trimOut at inPoint on the timeline. */
    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        if (info == null || trimOut <= trimIn) {
            return null;
        }
        NvsAudioClip clip = new NvsAudioClip(filePath, trimIn, trimOut);
        clip.fileDuration = info.getDuration();
        clip.inPoint = inPoint;
        clip.track = this;
        int at = 0;
        while (at < clips.size() && clips.get(at).getInPoint() < inPoint) {
            at++;
        }
        clips.add(at, clip);
        relayout();
        return clip;
    }

    @Override
    void relayout() {
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).index = i;
        }
    }
}

// Stand-in for the Meicam video SDK (a renderer, not served): a track, whose clips follow each other.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTrack extends NvsObject {
    final List<NvsClip> clips = new ArrayList<>();

    void relayout() {
        long position = 0;
        for (int i = 0; i < clips.size(); i++) {
            NvsClip clip = clips.get(i);
            clip.index = i;
            clip.inPoint = position;
            position = clip.getOutPoint();
        }
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }

    /** Takes the clip out; on a video track the clips after it close up. */
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= clips.size()) {
            return false;
        }
        clips.remove(clipIndex);
        relayout();
        return true;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        if (clipIndex < 0 || clipIndex >= clips.size() || destClipIndex < 0 || destClipIndex >= clips.size()) {
            return false;
        }
        clips.add(destClipIndex, clips.remove(clipIndex));
        relayout();
        return true;
    }

    public int getClipCount() {
        return clips.size();
    }
}

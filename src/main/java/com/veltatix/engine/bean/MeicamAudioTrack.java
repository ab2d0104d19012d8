package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio track of the timeline (music, recordings): its clips in the order of their in points.
 */
public class MeicamAudioTrack extends NvsObject<NvsAudioTrack> {
    private final int index;
    private final List<MeicamAudioClip> clips = new ArrayList<>();

    public MeicamAudioTrack(NvsAudioTrack track, int index) {
        super(track);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getClipCount() {
        return clips.size();
    }

    public MeicamAudioClip getAudioClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    /**
     * The file's trimIn..trimOut at inPoint on the timeline, null when the SDK refuses it.
     */
    public MeicamAudioClip addAudioClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsAudioClip nvsAudioClip = getObject() == null ? null : getObject().addClip(filePath, inPoint, trimIn, trimOut);
        if (nvsAudioClip == null) {
            return null;
        }
        MeicamAudioClip clip = new MeicamAudioClip(nvsAudioClip);
        clip.setTrackIndex(index);
        clips.add(nvsAudioClip.getIndex(), clip);
        updateIndex();
        return clip;
    }

    public MeicamAudioClip removeAudioClip(int clipIndex, boolean keepSpace) {
        MeicamAudioClip clip = getAudioClip(clipIndex);
        if (clip != null && getObject().removeClip(clipIndex, keepSpace)) {
            clips.remove(clipIndex);
            updateIndex();
            return clip;
        }
        return null;
    }

    /**
     * Renumbers the clips and reloads their points, which a removal without kept space moves.
     */
    private void updateIndex() {
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).setIndex(i);
            clips.get(i).loadData();
        }
    }
}

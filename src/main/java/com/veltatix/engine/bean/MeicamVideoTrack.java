package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track of the timeline: its clips in order.
 */
public class MeicamVideoTrack extends NvsObject<NvsVideoTrack> {
    private final int index;
    private final List<MeicamVideoClip> clips = new ArrayList<>();
    private final List<MeicamTransition> transitions = new ArrayList<>();

    public MeicamVideoTrack(NvsVideoTrack track, int index) {
        super(track);
        this.index = index;
    }

    /**
     * Adds the whole file (a picture for the SDK's default length) at the end of the track.
     */
    public MeicamVideoClip appendVideoClip(String filePath) {
        NvsVideoTrack track = getObject();
        return track == null ? null : add(track.appendClip(filePath));
    }

    public MeicamVideoClip appendVideoClip(String filePath, long trimIn, long trimOut) {
        NvsVideoTrack track = getObject();
        return track == null ? null : add(track.appendClip(filePath, trimIn, trimOut));
    }

    /**
     * Adds another timeline, whole, as one clip at the end of the track.
     */
    public MeicamVideoClip addTimelineClip(MeicamTimeline timeline) {
        NvsVideoTrack track = getObject();
        return track == null || timeline == null ? null : add(track.appendTimelineClip(timeline.getObject()));
    }

    private MeicamVideoClip add(NvsVideoClip nvsVideoClip) {
        if (nvsVideoClip == null) {
            return null;
        }
        String videoType = nvsVideoClip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE ? "image" : "video";
        MeicamVideoClip clip = new MeicamVideoClip(nvsVideoClip, videoType);
        clip.setTrackIndex(index);
        clip.setIndex(clips.size());
        clip.loadData();
        clips.add(clip);
        return clip;
    }

    public MeicamVideoClip getVideoClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    /**
     * The transition after the clip at the index.
     */
    public MeicamTransition getTransition(int index) {
        return index >= 0 && index < transitions.size() ? transitions.get(index) : null;
    }
}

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
    private final List<MeicamVideoFx> videoFxs = new ArrayList<>();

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
     * Puts the file, trimmed, before the clip at the index; the clips after it move on.
     */
    public MeicamVideoClip addVideoClip(String filePath, int index, long trimIn, long trimOut) {
        NvsVideoTrack track = getObject();
        return track == null ? null : insert(track.insertClip(filePath, trimIn, trimOut, index), index);
    }

    /**
     * Adds another timeline, whole, as one clip at the end of the track.
     */
    public MeicamVideoClip addTimelineClip(MeicamTimeline timeline) {
        NvsVideoTrack track = getObject();
        return track == null || timeline == null ? null : add(track.appendTimelineClip(timeline.getObject()));
    }

    private MeicamVideoClip add(NvsVideoClip nvsVideoClip) {
        return insert(nvsVideoClip, clips.size());
    }

    private MeicamVideoClip insert(NvsVideoClip nvsVideoClip, int at) {
        if (nvsVideoClip == null) {
            return null;
        }
        String videoType = nvsVideoClip.getVideoType() == NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE ? "image" : "video";
        MeicamVideoClip clip = new MeicamVideoClip(nvsVideoClip, videoType);
        clip.setTrackIndex(index);
        clip.loadData();
        clips.add(Math.max(0, Math.min(at, clips.size())), clip);
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).setIndex(i);
        }
        return clip;
    }

    /**
     * The effects applied to the whole track.
     */
    public int getVideoFxCount() {
        return videoFxs.size();
    }

    public MeicamVideoFx getVideoFx(int index) {
        return index >= 0 && index < videoFxs.size() ? videoFxs.get(index) : null;
    }

    public int getClipCount() {
        return clips.size();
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

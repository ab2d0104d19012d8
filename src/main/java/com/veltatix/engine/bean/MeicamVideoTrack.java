package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track of the timeline: its clips in order.
 */
public class MeicamVideoTrack extends NvsObject<NvsVideoTrack> {
    private int index;
    private boolean mute;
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
        if (mute) {
            nvsVideoClip.setVolumeGain(0, 0);
        }
        clips.add(Math.max(0, Math.min(at, clips.size())), clip);
        updateClips();
        return clip;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
        for (MeicamVideoClip clip : clips) {
            clip.setTrackIndex(index);
        }
    }

    /**
     * The clip playing at the position, null past the track's end.
     */
    public MeicamVideoClip getClipByTimelinePosition(long position) {
        for (MeicamVideoClip clip : clips) {
            if (position >= clip.getInPoint() && position < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * The clip that starts at the in point.
     */
    public MeicamVideoClip getVideoClip(long inPoint) {
        for (MeicamVideoClip clip : clips) {
            if (clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    public MeicamVideoClip removeVideoClip(int clipIndex, boolean keepSpace) {
        MeicamVideoClip clip = getVideoClip(clipIndex);
        if (clip == null || !getObject().removeClip(clipIndex, keepSpace)) {
            return null;
        }
        clips.remove(clipIndex);
        updateClips();
        return clip;
    }

    public boolean moveClip(int from, int to) {
        if (getVideoClip(from) == null || getVideoClip(to) == null || !getObject().moveClip(from, to)) {
            return false;
        }
        clips.add(to, clips.remove(from));
        updateClips();
        return true;
    }

    private void updateClips() {
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).setIndex(i);
            clips.get(i).updateInAndOutPoint();
        }
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Silences every clip of the track, or gives them their volumes back.
     */
    public void setIsMuteByVideoClip(boolean mute) {
        this.mute = mute;
        for (MeicamVideoClip clip : clips) {
            if (clip.getObject() != null) {
                float volume = mute ? 0 : clip.getVolume();
                clip.getObject().setVolumeGain(volume, volume);
            }
        }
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
     * The clip added (a copy of its file, trim and look) where the in point falls among the clips.
     */
    public MeicamVideoClip addVideoClip(MeicamVideoClip source, long inPoint, long trimIn, long trimOut) {
        int at = 0;
        while (at < clips.size() && clips.get(at).getInPoint() < inPoint) {
            at++;
        }
        return insertVideoClip(source, at, trimIn, trimOut);
    }

    public MeicamVideoClip insertVideoClip(MeicamVideoClip source, int index, long trimIn, long trimOut) {
        MeicamVideoClip clip = addVideoClip(source.getFilePath(), index, trimIn, trimOut);
        if (clip != null) {
            clip.setVideoType(source.getVideoType());
            clip.setOrgDuration(source.getOrgDuration());
            clip.setVolume(source.getVolume());
            clip.setOpacity(source.getOpacity());
            clip.setBlendingMode(source.getBlendingMode());
        }
        return clip;
    }

    public void removeTransition(int index) {
        if (index >= 0 && index < transitions.size()) {
            transitions.set(index, null);
        }
    }

    /**
     * The transition after the clip at the index.
     */
    public MeicamTransition getTransition(int index) {
        return index >= 0 && index < transitions.size() ? transitions.get(index) : null;
    }
}

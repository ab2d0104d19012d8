// Stand-in for the Meicam video SDK (a renderer, not served): a timeline of video tracks, as long
// as its longest track.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline extends NvsObject {
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineVideoFx> timelineVideoFxs = new ArrayList<>();
    long position;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps) {
        this.videoRes = videoRes;
        this.videoFps = videoFps;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsRational getVideoFps() {
        return videoFps;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        videoTracks.add(track);
        return track;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        audioTracks.add(track);
        return track;
    }

    public boolean removeVideoTrack(int index) {
        return index >= 0 && index < videoTracks.size() && videoTracks.remove(index) != null;
    }

    public boolean removeAudioTrack(int index) {
        return index >= 0 && index < audioTracks.size() && audioTracks.remove(index) != null;
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        return addCustomAnimatedSticker(inPoint, duration, packageId, null);
    }

    /** A sticker of the package over inPoint..inPoint + duration, drawn from the custom image when one is given. */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String customImagePath) {
        return duration > 0 ? new NvsTimelineAnimatedSticker() : null;
    }

    /**
     * The stub keeps neither the name nor the span, and packaged effects come through here too;
     * the SDK's effect reports its span and its built-in name or package id back through its
     * getters.
     */
    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        NvsTimelineVideoFx videoFx = new NvsTimelineVideoFx();
        timelineVideoFxs.add(videoFx);
        return videoFx;
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        return addBuiltinTimelineVideoFx(inPoint, duration, packageId);
    }

    public boolean removeTimelineVideoFx(NvsTimelineVideoFx videoFx) {
        return timelineVideoFxs.remove(videoFx);
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }
}

package com.veltatix.engine.bean;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's timeline: its video tracks, the resources its clips use, its cover, and its
 * playback, seeking and preview through the streaming context.
 */
public class MeicamTimeline extends NvsObject<NvsTimeline> {
    public static final int MAKE_RATIO_16_9 = 1;
    public static final int MAKE_RATIO_1_1 = 2;
    public static final int MAKE_RATIO_9_16 = 4;
    public static final int MAKE_RATIO_4_3 = 8;
    public static final int MAKE_RATIO_3_4 = 16;

    private final List<MeicamVideoTrack> videoTracks = new ArrayList<>();
    private final List<MeicamResource> resources = new ArrayList<>();
    private final List<MeicamTimelineVideoFxTrack> timelineFxTracks = new ArrayList<>();
    private final List<MeicamTimelineVideoFxTrack> filterAndAdjustTracks = new ArrayList<>();
    private final List<MeicamTimelineVideoFxClip> timelineFxClipList = new ArrayList<>();
    private final List<MeicamStickerCaptionTrack> stickerCaptionTracks = new ArrayList<>();
    private String coverImagePath;

    private MeicamTheme meicamTheme;

    private MeicamTimeline(NvsTimeline timeline) {
        super(timeline);
    }

    public MeicamVideoTrack appendVideoTrack() {
        NvsTimeline timeline = getObject();
        if (timeline == null) {
            return null;
        }
        MeicamVideoTrack track = new MeicamVideoTrack(timeline.appendVideoTrack(), videoTracks.size());
        videoTracks.add(track);
        return track;
    }

    public MeicamVideoTrack getVideoTrack(int index) {
        return at(videoTracks, index);
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    /**
     * The theme applied to the timeline, null with none.
     */
    public MeicamTheme getMeicamTheme() {
        return meicamTheme;
    }

    private static <T> T at(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public MeicamTimelineVideoFxTrack getTimelineFxTrack(int index) {
        return at(timelineFxTracks, index);
    }

    public MeicamTimelineVideoFxTrack getFilterAndAdjustTimelineTrack(int index) {
        return at(filterAndAdjustTracks, index);
    }

    /**
     * A mosaic or blur effect of the timeline, by its index.
     */
    public MeicamTimelineVideoFxClip getTimelineFxFromClipList(int index) {
        return at(timelineFxClipList, index);
    }

    public MeicamStickerCaptionTrack findStickCaptionTrack(int index) {
        return at(stickerCaptionTracks, index);
    }

    public long getDuration() {
        return getObject() == null ? 0 : getObject().getDuration();
    }

    public NvsVideoResolution getVideoResolution() {
        return getObject() == null ? null : getObject().getVideoRes();
    }

    public NvsRational getVideoFps() {
        return getObject() == null ? null : getObject().getVideoFps();
    }

    /**
     * The aspect ratio among 16:9, 1:1, 9:16, 4:3 and 3:4 nearest to the picture size.
     */
    public int getMakeRatio() {
        NvsVideoResolution resolution = getVideoResolution();
        if (resolution == null || resolution.imageHeight == 0) {
            return MAKE_RATIO_16_9;
        }
        double ratio = (double) resolution.imageWidth / resolution.imageHeight;
        int[] flags = {MAKE_RATIO_16_9, MAKE_RATIO_1_1, MAKE_RATIO_9_16, MAKE_RATIO_4_3, MAKE_RATIO_3_4};
        double[] ratios = {16 / 9d, 1, 9 / 16d, 4 / 3d, 3 / 4d};
        int best = 0;
        for (int i = 1; i < ratios.length; i++) {
            if (Math.abs(ratios[i] - ratio) < Math.abs(ratios[best] - ratio)) {
                best = i;
            }
        }
        return flags[best];
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    /**
     * The id of the resource among the timeline's: an equal one already registered keeps its id.
     */
    public String getPlaceId(MeicamResource resource) {
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getPathInfoList().equals(resource.getPathInfoList())) {
                return String.valueOf(i + 1);
            }
        }
        resources.add(resource);
        return String.valueOf(resources.size());
    }

    public long getCurrentPosition() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(getObject());
    }

    public boolean seekTimeline(NvsStreamingContext context, long timestamp, int seekShowMode) {
        return context.seekTimeline(getObject(), timestamp, 1, seekShowMode);
    }

    public boolean playBack(NvsStreamingContext context, long startTime, long endTime) {
        return context.playbackTimeline(getObject(), startTime, endTime, 1, true, 0);
    }

    public boolean connectToLiveWindow(NvsStreamingContext context, NvsLiveWindow liveWindow) {
        return context.connectTimelineWithLiveWindow(getObject(), liveWindow);
    }

    /**
     * Makes a timeline on the streaming context; the type says what it is made for (0 the editor's,
     * 5 a clip's inner timeline).
     */
    public static class TimelineBuilder {
        private final NvsStreamingContext context;
        private final int type;
        private NvsVideoResolution videoResolution;

        public TimelineBuilder(NvsStreamingContext context, int type) {
            this.context = context;
            this.type = type;
        }

        public TimelineBuilder setVideoResolution(NvsVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        /**
         * A new empty timeline of the set picture size at 25 frames a second, or null without a size.
         */
        public MeicamTimeline build() {
            if (videoResolution == null) {
                return null;
            }
            NvsTimeline timeline = context.createTimeline(videoResolution, new NvsRational(25, 1));
            return timeline == null ? null : new MeicamTimeline(timeline);
        }

        /**
         * The model of a timeline that the SDK already holds.
         */
        public MeicamTimeline recoverMeicamTimeline(NvsTimeline timeline) {
            return timeline == null ? null : new MeicamTimeline(timeline);
        }
    }
}

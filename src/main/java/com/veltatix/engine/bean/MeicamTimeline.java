/*
 * Wraps an SDK timeline and keeps parallel Java lists of its video, audio, sticker and caption,
 * effect, and filter and adjust tracks, plus the mosaic and blur effects, the registered
 * resources, the cover, the draft folder and the theme flags. Instances come only from
 * TimelineBuilder, either by creating a new SDK timeline or by wrapping one the SDK already holds.
 * Track operations change the SDK timeline and the matching list together, and after an insert or
 * removal they renumber the tracks that follow, so each track's index stays equal to its list
 * position. Playback, seeking, compiling, frame grabs and live-window hookup go through a
 * streaming context.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoResolution;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The editor's timeline: its video tracks, the resources its clips use, its cover, and its
 * playback, seeking and preview through the streaming context.
 */
public class MeicamTimeline extends NvsObject<NvsTimeline> {
    /**
     * Each ratio constant is a distinct power of two, so each uses its own bit; getMakeRatio
     * returns exactly one of them.
     */
    public static final int MAKE_RATIO_16_9 = 1;
    public static final int MAKE_RATIO_1_1 = 2;
    public static final int MAKE_RATIO_9_16 = 4;
    public static final int MAKE_RATIO_4_3 = 8;
    public static final int MAKE_RATIO_3_4 = 16;

    /**
     * A video track's position here is the index the SDK timeline uses for it, kept in step by
     * appendVideoTrack and removeVideoTrack.
     */
    private final List<MeicamVideoTrack> videoTracks = new ArrayList<>();
    /**
     * A resource's place id is its position here plus one, handed out by getPlaceId.
     */
    private final List<MeicamResource> resources = new ArrayList<>();
    private final List<MeicamTimelineVideoFxTrack> timelineFxTracks = new ArrayList<>();
    private final List<MeicamTimelineVideoFxTrack> filterAndAdjustTracks = new ArrayList<>();
    /**
     * These effects sit apart from the effect tracks and are reached by their position through
     * getTimelineFxFromClipList.
     */
    private final List<MeicamTimelineVideoFxClip> timelineFxClipList = new ArrayList<>();
    private final List<MeicamStickerCaptionTrack> stickerCaptionTracks = new ArrayList<>();
    private final List<MeicamAudioTrack> audioTracks = new ArrayList<>();
    private String coverImagePath;
    private String draftDir;
    /**
     * Whether the theme's title opens the timeline, and how long it lasts.
     */
    private boolean addTitleTheme;
    private long titleThemeDuration;
    /**
     * Whether the theme's music is silenced (the timeline has music of its own).
     */
    private boolean themeQuiet;

    private MeicamTheme meicamTheme;

    /**
     * Private, so the builder's two methods are the only way to get an instance.
     */
    private MeicamTimeline(NvsTimeline timeline) {
        super(timeline);
    }

    public MeicamVideoTrack appendVideoTrack() {
        NvsTimeline timeline = getObject();
        if (timeline == null) {
            return null;
        }
        // The list size before the add is the new track's position, so its index matches where it
        // is stored.
        MeicamVideoTrack track = new MeicamVideoTrack(timeline.appendVideoTrack(), videoTracks.size());
        videoTracks.add(track);
        return track;
    }

    /**
     * Takes the video track out; the tracks after it move up.
     */
    public boolean removeVideoTrack(int index) {
        // The Java list changes only after the SDK removal succeeds, so a refused removal leaves
        // both sides as they were.
        if (getObject() == null || getVideoTrack(index) == null || !getObject().removeVideoTrack(index)) {
            return false;
        }
        videoTracks.remove(index);
        // Renumbers from the removed position onward. For example, with tracks 0, 1, 2 and removal
        // of 1, the old track 2 becomes 1.
        for (int i = index; i < videoTracks.size(); i++) {
            videoTracks.get(i).setIndex(i);
        }
        return true;
    }

    public MeicamAudioTrack appendAudioTrack() {
        NvsTimeline timeline = getObject();
        if (timeline == null) {
            return null;
        }
        // As with video tracks, the new track's index is the count before it is added.
        MeicamAudioTrack track = new MeicamAudioTrack(timeline.appendAudioTrack(), audioTracks.size());
        audioTracks.add(track);
        return track;
    }

    public MeicamAudioTrack getAudioTrack(int index) {
        return at(audioTracks, index);
    }

    public int getAudioTrackCount() {
        return audioTracks.size();
    }

    public int getTimelineFxTrackCount() {
        return timelineFxTracks.size();
    }

    public int getFilterAndAdjustTimelineTrackCount() {
        return filterAndAdjustTracks.size();
    }

    /**
     * Drops the empty tracks at the end of each kind: audio, sticker and caption, effect, and
     * filter and adjust tracks.
     */
    public void removeEmptyAudioTrackInTheEnd() {
        // Each pass drops the last audio track, from the SDK and from the list, while it holds no
        // clips; the first non-empty track from the end stops the loop. For example, tracks with
        // 3, 0 and 0 clips end with one track.
        while (!audioTracks.isEmpty() && audioTracks.get(audioTracks.size() - 1).getClipCount() == 0) {
            if (getObject() != null) {
                getObject().removeAudioTrack(audioTracks.size() - 1);
            }
            audioTracks.remove(audioTracks.size() - 1);
        }
    }

    public void removeEmptyStickerCaptionTrackInTheEnd() {
        while (!stickerCaptionTracks.isEmpty() && stickerCaptionTracks.get(stickerCaptionTracks.size() - 1).getClipCount() == 0) {
            // Unlike the audio version, this and the two methods below trim only the Java lists
            // and make no SDK call.
            stickerCaptionTracks.remove(stickerCaptionTracks.size() - 1);
        }
    }

    public void removeEmptyTimelineFxTrackInTheEnd() {
        while (!timelineFxTracks.isEmpty() && timelineFxTracks.get(timelineFxTracks.size() - 1).getClipList().isEmpty()) {
            timelineFxTracks.remove(timelineFxTracks.size() - 1);
        }
    }

    public void removeEmptyFilterAndAdjustTrackInTheEnd() {
        while (!filterAndAdjustTracks.isEmpty()
                && filterAndAdjustTracks.get(filterAndAdjustTracks.size() - 1).getFilterAndAdjustClipList().isEmpty()) {
            filterAndAdjustTracks.remove(filterAndAdjustTracks.size() - 1);
        }
    }

    /**
     * A new sticker and caption track at the index; the tracks from there move down.
     */
    public MeicamStickerCaptionTrack addStickCaptionTrack(int index) {
        // An index equal to the count is allowed and appends the track at the end.
        if (getObject() == null || index < 0 || index > stickerCaptionTracks.size()) {
            return null;
        }
        MeicamStickerCaptionTrack track = new MeicamStickerCaptionTrack(getObject(), index);
        stickerCaptionTracks.add(index, track);
        // The tracks after the new one each move down one place, and setIndex also updates the
        // track index of their clips.
        for (int i = index + 1; i < stickerCaptionTracks.size(); i++) {
            stickerCaptionTracks.get(i).setIndex(i);
        }
        return track;
    }

    public int getStickerCaptionTrackCount() {
        return stickerCaptionTracks.size();
    }

    /**
     * The caption that starts first, null with none.
     */
    public MeicamCaptionClip getFirstCaption() {
        MeicamCaptionClip first = null;
        for (MeicamStickerCaptionTrack track : stickerCaptionTracks) {
            for (int i = 0; i < track.getClipCount(); i++) {
                ClipInfo<?> clip = track.getCaptionStickerClip(i);
                // Scans every clip of every track; the strict comparison keeps the first caption
                // found when two start at the same time.
                if (clip instanceof MeicamCaptionClip && (first == null || clip.getInPoint() < first.getInPoint())) {
                    first = (MeicamCaptionClip) clip;
                }
            }
        }
        return first;
    }

    /**
     * A timeline effect over inPoint..inPoint + duration, kept with the timeline's mosaics and blurs.
     */
    public MeicamTimelineVideoFxClip addTimelineVideoFxInClipList(String type, long inPoint, long duration, String desc) {
        NvsTimeline timeline = getObject();
        if (timeline == null) {
            return null;
        }
        // The type "package" picks a packaged effect with desc as its package id; any other type
        // picks a built-in effect named desc. buildFx is then set true only for the built-in case.
        NvsTimelineVideoFx videoFx = "package".equals(type) ? timeline.addPackagedTimelineVideoFx(inPoint, duration, desc)
                : timeline.addBuiltinTimelineVideoFx(inPoint, duration, desc);
        MeicamTimelineVideoFxClip clip = new MeicamTimelineVideoFxClip(videoFx, inPoint, inPoint + duration);
        clip.setEffect(desc, !"package".equals(type));
        timelineFxClipList.add(clip);
        return clip;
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

    /**
     * Out-of-range indices, including negative ones, give null instead of throwing; every track
     * and effect lookup here relies on this.
     */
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
        // With no resolution or a zero height there is no ratio to compute, so the result falls
        // back to 16:9 rather than dividing by zero.
        if (resolution == null || resolution.imageHeight == 0) {
            return MAKE_RATIO_16_9;
        }
        double ratio = (double) resolution.imageWidth / resolution.imageHeight;
        int[] flags = {MAKE_RATIO_16_9, MAKE_RATIO_1_1, MAKE_RATIO_9_16, MAKE_RATIO_4_3, MAKE_RATIO_3_4};
        double[] ratios = {16 / 9d, 1, 9 / 16d, 4 / 3d, 3 / 4d};
        int best = 0;
        // Keeps the candidate with the smallest distance to the picture's ratio, and the first one
        // wins a tie. For example, 1200x1000 gives 1.2, whose distances are 0.578, 0.2, 0.638,
        // 0.133 and 0.45, so the result is 4:3.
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

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    /**
     * The folder of the draft the timeline is saved in, null for one not saved.
     */
    public String getDraftDir() {
        return draftDir;
    }

    public void setDraftDir(String draftDir) {
        this.draftDir = draftDir;
    }

    public boolean isAddTitleTheme() {
        return addTitleTheme;
    }

    public void setAddTitleTheme(boolean addTitleTheme) {
        this.addTitleTheme = addTitleTheme;
    }

    public long getTitleThemeDuration() {
        // Reports 0 while the title theme is off, whatever duration is stored, so removeTheme has
        // no need to clear the duration.
        return addTitleTheme ? titleThemeDuration : 0;
    }

    public void removeTheme() {
        meicamTheme = null;
        addTitleTheme = false;
        themeQuiet = false;
    }

    public void setThemeQuiet() {
        // Stays false when no theme is set, so the flag is never set without a theme.
        themeQuiet = meicamTheme != null;
    }

    /**
     * The id of the resource among the timeline's: an equal one already registered keeps its id.
     */
    public String getPlaceId(MeicamResource resource) {
        // The comparison uses PathInfo.equals entry by entry. For example, on an empty list a
        // first resource gets "1", an equal one later also gets "1", and a different one gets "2"
        // and is stored.
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getPathInfoList().equals(resource.getPathInfoList())) {
                return String.valueOf(i + 1);
            }
        }
        resources.add(resource);
        return String.valueOf(resources.size());
    }

    public long getCurrentPosition() {
        // Uses the shared streaming-context instance, while the methods below use the context they
        // are given.
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(getObject());
    }

    public boolean seekTimeline(NvsStreamingContext context, long timestamp, int seekShowMode) {
        return context.seekTimeline(getObject(), timestamp, 1, seekShowMode);
    }

    public boolean playBack(NvsStreamingContext context, long startTime, long endTime) {
        return context.playbackTimeline(getObject(), startTime, endTime, 1, true, 0);
    }

    /**
     * Compiles start..end to the file with the context's configurations set to the given ones.
     */
    public boolean compileTimeline(NvsStreamingContext context, long start, long end, String outputPath, int resolutionGrade,
                                   int customHeight, int videoContainer, int flags, Hashtable<String, Object> configurations) {
        // Works on a copy, so the caller's table is left unchanged, and the container put here
        // overrides any "video container" entry it held.
        Hashtable<String, Object> config = configurations == null ? new Hashtable<>() : new Hashtable<>(configurations);
        config.put("video container", videoContainer);
        // The configurations are set on the context before the compile starts, so this compile
        // runs with them.
        context.setCompileConfigurations(config);
        return context.compileTimeline(getObject(), start, end, outputPath, resolutionGrade, customHeight, flags);
    }

    public boolean grabImageFromTimelineAsync(NvsStreamingContext context, long timestamp, NvsRational proxyScale, int flags) {
        return context.grabImageFromTimelineAsync(getObject(), timestamp, proxyScale, flags);
    }

    public boolean removeTimeline(NvsStreamingContext context) {
        return context.removeTimeline(getObject());
    }

    public boolean connectToLiveWindow(NvsStreamingContext context, NvsLiveWindow liveWindow) {
        return context.connectTimelineWithLiveWindow(getObject(), liveWindow);
    }

    /**
     * Makes a timeline on the streaming context; the type says what it is made for (0 the editor's,
     * 5 a clip's inner timeline).
     */
    public static class TimelineBuilder {
        /**
         * The context the new timeline is created on.
         */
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
            // The frame rate is fixed at 25 per second; only the picture size comes from the
            // builder. A null from the SDK gives null here, not a wrapper.
            NvsTimeline timeline = context.createTimeline(videoResolution, new NvsRational(25, 1));
            return timeline == null ? null : new MeicamTimeline(timeline);
        }

        /**
         * The model of a timeline that the SDK already holds.
         */
        public MeicamTimeline recoverMeicamTimeline(NvsTimeline timeline) {
            // Wraps the existing SDK timeline without creating one, so all its Java track lists
            // start empty.
            return timeline == null ? null : new MeicamTimeline(timeline);
        }
    }
}

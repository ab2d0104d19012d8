package com.veltatix.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsIconGenerator;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.function.IntFunction;

/**
 * The editor's engine: the streaming context, the timeline being edited, and making, sizing and
 * compiling timelines.
 */
public class EditorEngine {
    private static EditorEngine instance;
    /**
     * How long a sticker added from the menu lasts, in microseconds.
     */
    private static final long STICKER_DURATION = 4_000_000;
    private MeicamTimeline currentTimeline;
    private NvsIconGenerator iconGenerator;

    public static synchronized EditorEngine getInstance() {
        if (instance == null) {
            instance = new EditorEngine();
        }
        return instance;
    }

    public NvsStreamingContext getStreamingContext() {
        return NvsStreamingContext.getInstance();
    }

    public MeicamTimeline getCurrentTimeline() {
        return currentTimeline;
    }

    public void setCurrentTimeline(MeicamTimeline timeline) {
        currentTimeline = timeline;
    }

    /**
     * The clip at the index of the video track at the track index, of the current timeline.
     */
    public MeicamVideoClip getVideoClip(int trackIndex, int clipIndex) {
        MeicamVideoTrack track = currentTimeline == null ? null : currentTimeline.getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(clipIndex);
    }

    /**
     * The picture size of a media file, as a timeline takes it: the width a multiple of 4 and the
     * height a multiple of 2. Null when the file cannot be read.
     */
    public NvsVideoResolution getOriginalResolutionByClip(String filePath) {
        NvsAVFileInfo info = getStreamingContext().getAVFileInfo(filePath);
        if (info == null) {
            return null;
        }
        NvsSize size = info.getVideoStreamDimension(0);
        int rotation = info.getVideoStreamRotation(0);
        // For rotations 1 and 3 (a quarter turn either way) the stream's width and height are stored swapped.
        boolean rotated = rotation == 1 || rotation == 3;
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = alignedData(rotated ? size.height : size.width, 4);
        resolution.imageHeight = alignedData(rotated ? size.width : size.height, 2);
        return resolution;
    }

    /** The picture size that a timeline made to edit the file takes (see getOriginalResolutionByClip). */
    public static NvsVideoResolution getVideoEditResolution(String filePath) {
        return getInstance().getOriginalResolutionByClip(filePath);
    }

    public static int alignedData(int data, int num) {
        return data - data % num;
    }

    /**
     * A timeline of the picked media, one after another on its first video track, at the picture
     * size of the first one that can be read. Null when none can.
     */
    public MeicamTimeline createTimeline(List<MediaData> mediaDataList) {
        NvsVideoResolution resolution = null;
        for (int i = 0; resolution == null && i < mediaDataList.size(); i++) {
            resolution = getOriginalResolutionByClip(mediaDataList.get(i).getPath());
        }
        if (resolution == null) {
            return null;
        }
        MeicamTimeline timeline = createSingleClipTimelineExt(resolution);
        MeicamVideoTrack track = timeline.appendVideoTrack();
        for (MediaData mediaData : mediaDataList) {
            track.appendVideoClip(mediaData.getPath());
        }
        return timeline;
    }

    /**
     * A timeline of the file alone, at its picture size; null when the file cannot be read.
     */
    public MeicamTimeline createSingleClipTimelineExt(String filePath) {
        NvsVideoResolution resolution = getOriginalResolutionByClip(filePath);
        MeicamTimeline timeline = resolution == null ? null : createSingleClipTimelineExt(resolution);
        if (timeline != null) {
            timeline.appendVideoTrack().appendVideoClip(filePath);
        }
        return timeline;
    }

    public MeicamTimeline createSingleClipTimelineExt(NvsVideoResolution resolution) {
        return new MeicamTimeline.TimelineBuilder(getStreamingContext(), 0).setVideoResolution(resolution).build();
    }

    /**
     * The compile height for a resolution (the short side, such as 720) at an aspect ratio: a
     * portrait ratio gives the long side.
     */
    public int getCustomHeight(int resolution, int makeRatio) {
        switch (makeRatio) {
            case MeicamTimeline.MAKE_RATIO_9_16:
                return alignedData(resolution * 16 / 9, 2);
            case MeicamTimeline.MAKE_RATIO_3_4:
                return alignedData(resolution * 4 / 3, 2);
            default:
                return resolution;
        }
    }

    /**
     * Compiles start..end of the timeline to an MP4 at outputPath; progress and the end come to the
     * EngineCallbackManager's observers. False when the compile cannot start.
     */
    public boolean compileTimeline(MeicamTimeline timeline, long start, long end, String outputPath, int resolutionGrade,
                                   int customHeight, int videoContainer, int videoCodec, Hashtable<String, Object> params) {
        if (timeline == null || timeline.getObject() == null || end <= start) {
            return false;
        }
        EngineCallbackManager.get();
        Hashtable<String, Object> configurations = params == null ? new Hashtable<>() : new Hashtable<>(params);
        configurations.put("video container", videoContainer);
        configurations.put("video codec", videoCodec);
        NvsStreamingContext context = getStreamingContext();
        context.setCompileConfigurations(configurations);
        return context.compileTimeline(timeline.getObject(), start, end, outputPath, resolutionGrade, customHeight, 0);
    }

    public long getCurrentTimelinePosition() {
        return currentTimeline == null ? 0 : currentTimeline.getCurrentPosition();
    }

    public void seekTimeline(long timestamp, int seekShowMode) {
        if (currentTimeline != null) {
            currentTimeline.seekTimeline(getStreamingContext(), timestamp, seekShowMode);
        }
    }

    /**
     * Shows the current frame again, after an edit.
     */
    public void seekTimeline() {
        seekTimeline(getCurrentTimelinePosition(), 0);
    }

    public void stop() {
        getStreamingContext().stop();
    }

    public Bitmap grabImageFromTimeline(MeicamTimeline timeline, long timestamp, NvsRational proxyScale) {
        return timeline == null ? null : getStreamingContext().grabImageFromTimeline(timeline.getObject(), timestamp, proxyScale);
    }

    /**
     * The frame comes to the EngineCallbackManager's observers.
     */
    public boolean grabImageFromTimelineAsync(MeicamTimeline timeline, long timestamp, NvsRational proxyScale) {
        EngineCallbackManager.get();
        return timeline != null && timeline.grabImageFromTimelineAsync(getStreamingContext(), timestamp, proxyScale, 0);
    }

    public NvsStreamingContext createAuxiliaryStreamingContext() {
        return getStreamingContext().createAuxiliaryStreamingContext(0);
    }

    public void destroyAuxiliaryStreamingContext(NvsStreamingContext context) {
        getStreamingContext().destoryAuxiliaryStreamingContext(context);
    }

    public NvsIconGenerator getIconGenerator() {
        if (iconGenerator == null) {
            iconGenerator = new NvsIconGenerator();
        }
        return iconGenerator;
    }

    public MeicamVideoTrack getVideoTrack(int trackIndex) {
        return currentTimeline == null ? null : currentTimeline.getVideoTrack(trackIndex);
    }

    public MeicamVideoTrack appendVideoTrack() {
        return currentTimeline == null ? null : currentTimeline.appendVideoTrack();
    }

    /**
     * The clip of the track that starts at the in point.
     */
    public MeicamVideoClip getVideoClip(int trackIndex, long inPoint) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(inPoint);
    }

    public MeicamVideoClip getLastVideoClip(int trackIndex) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        return track == null ? null : track.getVideoClip(track.getClipCount() - 1);
    }

    public long getVideoTrackDuration(int trackIndex) {
        MeicamVideoClip last = getLastVideoClip(trackIndex);
        return last == null ? 0 : last.getOutPoint();
    }

    /**
     * Where the last thing off the main track ends: picture-in-picture clips, audio, stickers and
     * captions, effects.
     */
    public long getOtherTrackMaxDuration() {
        long duration = 0;
        if (currentTimeline == null) {
            return duration;
        }
        for (int i = 1; i < currentTimeline.videoTrackCount(); i++) {
            duration = Math.max(duration, getVideoTrackDuration(i));
        }
        for (int i = 0; i < currentTimeline.getAudioTrackCount(); i++) {
            MeicamAudioTrack track = currentTimeline.getAudioTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                duration = Math.max(duration, track.getAudioClip(j).getOutPoint());
            }
        }
        for (int i = 0; i < currentTimeline.getStickerCaptionTrackCount(); i++) {
            for (ClipInfo<?> clip : currentTimeline.findStickCaptionTrack(i).getClipList()) {
                duration = Math.max(duration, clip.getOutPoint());
            }
        }
        for (int i = 0; i < currentTimeline.getTimelineFxTrackCount(); i++) {
            for (MeicamTimelineVideoFxClip clip : currentTimeline.getTimelineFxTrack(i).getClipList()) {
                duration = Math.max(duration, clip.getOutPoint());
            }
        }
        return duration;
    }

    /**
     * The length a picked file takes on the track: a video its own, a picture 4 s.
     */
    private static long getMediaDuration(String path) {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(path);
        if (info == null) {
            return 0;
        }
        return info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? 4_000_000 : info.getDuration();
    }

    /**
     * The medium, whole, where the in point falls among the track's clips.
     */
    public MeicamVideoClip addVideoClip(MeicamVideoTrack track, long inPoint, MediaData mediaData) {
        int index = 0;
        while (index < track.getClipCount() && track.getVideoClip(index).getInPoint() < inPoint) {
            index++;
        }
        return track.addVideoClip(mediaData.getPath(), index, 0, getMediaDuration(mediaData.getPath()));
    }

    /**
     * The media, whole, one after another before the clip at the index; null without the track.
     */
    public List<MeicamVideoClip> addVideoClip(int trackIndex, int index, List<MediaData> mediaDataList) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null) {
            return null;
        }
        List<MeicamVideoClip> added = new ArrayList<>();
        for (MediaData mediaData : mediaDataList) {
            MeicamVideoClip clip = track.addVideoClip(mediaData.getPath(), index + added.size(), 0, getMediaDuration(mediaData.getPath()));
            if (clip != null) {
                added.add(clip);
            }
        }
        return added;
    }

    /**
     * The first picture-in-picture track with room over inPoint..outPoint, or the index a new
     * track would take.
     */
    public int getPipTrackIndex(long inPoint, long outPoint) {
        int count = currentTimeline == null ? 1 : currentTimeline.videoTrackCount();
        for (int i = 1; i < count; i++) {
            if (findSuitableEmbedIndex(getVideoTrack(i), inPoint, outPoint) != -1) {
                return i;
            }
        }
        return Math.max(count, 1);
    }

    public int getCopyPipTrackIndex(MeicamVideoClip clip) {
        return clip == null ? -1 : getPipTrackIndex(clip.getInPoint(), clip.getOutPoint());
    }

    /**
     * A copy of the clip: on the main track right after it, else over the same span on the
     * picture-in-picture track (made when missing).
     */
    public MeicamVideoClip copyVideoClip(MeicamVideoClip clip, int trackIndex) {
        if (trackIndex == 0) {
            MeicamVideoTrack track = getVideoTrack(0);
            return track == null ? null : track.insertVideoClip(clip, clip.getIndex() + 1, clip.getTrimIn(), clip.getTrimOut());
        }
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        if (track == null) {
            track = appendVideoTrack();
        }
        return track == null ? null : track.addVideoClip(clip, clip.getInPoint(), clip.getTrimIn(), clip.getTrimOut());
    }

    /**
     * The index at which a clip over inPoint..outPoint fits between the track's clips, -1 when it
     * overlaps one.
     */
    public int findSuitableEmbedIndex(MeicamVideoTrack track, long inPoint, long outPoint) {
        int index = 0;
        for (; index < track.getClipCount(); index++) {
            MeicamVideoClip clip = track.getVideoClip(index);
            if (clip.getInPoint() >= outPoint) {
                break;
            }
            if (clip.getOutPoint() > inPoint) {
                return -1;
            }
        }
        return index;
    }

    /**
     * The in, combined and out animations of the clip's property effect, null with none.
     */
    public AnimationData getVideoClipAnimation(MeicamVideoClip clip) {
        MeicamVideoFx fx = clip.findPropertyVideoFx();
        if (fx == null || (isEmpty(fx.getStringVal("Package Id")) && isEmpty(fx.getStringVal("Package2 Id")))) {
            return null;
        }
        AnimationData data = new AnimationData();
        data.setPackageID(fx.getStringVal("Package Id"));
        data.setPackageID2(fx.getStringVal("Package2 Id"));
        data.setIsAnimationIn(fx.getBooleanVal("animation in"));
        data.setInPoint((long) fx.getFloatVal("Package Effect In", 0));
        data.setOutPoint((long) fx.getFloatVal("Package Effect Out", 0));
        data.setInPoint2((long) fx.getFloatVal("Package2 Effect In", 0));
        data.setOutPoint2((long) fx.getFloatVal("Package2 Effect Out", 0));
        return data;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The effect a clip's mask applies to.
     */
    public MeicamVideoFx getMaskTargetFx(MeicamVideoClip clip) {
        return clip == null ? null : clip.findPropertyVideoFx();
    }

    public ClipInfo<?> getCaptionStickerData(int trackIndex, long inPoint) {
        MeicamStickerCaptionTrack track = currentTimeline == null ? null : currentTimeline.findStickCaptionTrack(trackIndex);
        return track == null ? null : findByInPoint(track.getClipList(), inPoint);
    }

    private static <T extends ClipInfo<?>> T findByInPoint(List<T> clips, long inPoint) {
        for (T clip : clips) {
            if (clip.getInPoint() == inPoint) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Moves the sticker or caption onto the track; null when there is no such track.
     */
    public ClipInfo<?> removeAndAddCaptionStickerClip(ClipInfo<?> clip, int trackIndex) {
        return currentTimeline == null ? null : moveToTrack(clip, trackIndex, currentTimeline.getStickerCaptionTrackCount(),
                i -> currentTimeline.findStickCaptionTrack(i).getClipList());
    }

    /**
     * Takes the clip off every track of a kind (count tracks, whose clip lists clipsOf gives) and
     * puts it on the one at trackIndex; null without the clip or that track.
     */
    private static <T extends ClipInfo<?>> T moveToTrack(T clip, int trackIndex, int count, IntFunction<List<? super T>> clipsOf) {
        if (clip == null || trackIndex < 0 || trackIndex >= count) {
            return null;
        }
        for (int i = 0; i < count; i++) {
            clipsOf.apply(i).remove(clip);
        }
        clipsOf.apply(trackIndex).add(clip);
        clip.setTrackIndex(trackIndex);
        return clip;
    }

    public void sortCaptionStickerClip(int trackIndex) {
        MeicamStickerCaptionTrack track = currentTimeline == null ? null : currentTimeline.findStickCaptionTrack(trackIndex);
        if (track != null) {
            Collections.sort(track.getClipList(), Comparator.comparingLong(ClipInfo::getInPoint));
        }
    }

    public void removeEmptyStickerCaptionTrackInTheEnd() {
        if (currentTimeline != null) {
            currentTimeline.removeEmptyStickerCaptionTrackInTheEnd();
        }
    }

    /**
     * A packaged sticker from the playhead, at (posX, posY) from the picture's centre; see
     * addSticker. The cover shows it in the sticker lists.
     */
    public MeicamStickerClip addAnimatorSticker(String packageId, String coverPath, float posX, float posY) {
        return addSticker(null, packageId, posX, posY);
    }

    /**
     * A sticker drawn from the picture at imagePath (a custom sticker's), from the playhead at
     * (posX, posY) from the picture's centre; see addSticker.
     */
    public MeicamStickerClip addCustomAnimatorSticker(String imagePath, String packageId, String coverPath, float posX, float posY) {
        return addSticker(imagePath, packageId, posX, posY);
    }

    /**
     * The sticker lasts STICKER_DURATION (to the timeline's end at most) on the first sticker
     * track that is free over that span, a new one after the others when none is; null when the
     * timeline refuses it (at its end).
     */
    private MeicamStickerClip addSticker(String imagePath, String packageId, float posX, float posY) {
        if (currentTimeline == null) {
            return null;
        }
        long inPoint = currentTimeline.getCurrentPosition();
        long outPoint = Math.min(inPoint + STICKER_DURATION, currentTimeline.getDuration());
        int count = currentTimeline.getStickerCaptionTrackCount();
        MeicamStickerCaptionTrack track = null;
        for (int i = 0; i < count && track == null; i++) {
            track = currentTimeline.findStickCaptionTrack(i);
            for (ClipInfo<?> clip : track.getClipList()) {
                if (clip.getInPoint() < outPoint && clip.getOutPoint() > inPoint) {
                    track = null;
                    break;
                }
            }
        }
        if (track == null) {
            track = currentTimeline.addStickCaptionTrack(count);
        }
        MeicamStickerClip sticker = track.addSticker(inPoint, outPoint, imagePath, imagePath != null, packageId);
        if (sticker != null) {
            sticker.getObject().setTranslation(new PointF(posX, posY));
            seekTimeline();
        }
        return sticker;
    }

    /**
     * Switches the face shape off on each video clip whose shape keys all rest and that wears no
     * prop, so that only the clips that change a face keep it on.
     */
    public void checkBeautyShape() {
        for (int i = 0; currentTimeline != null && i < currentTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack track = currentTimeline.getVideoTrack(i);
            for (int j = 0; j < track.getClipCount(); j++) {
                MeicamVideoClip clip = track.getVideoClip(j);
                if (clip.findSceneFx() != null && clip.isDefaultBeautyShape() && isEmpty(clip.getPropId())) {
                    clip.closeShapeFx();
                }
            }
        }
    }

    public MeicamTimelineVideoFxClip getTimelineVideoFxClip(int trackIndex, long inPoint) {
        MeicamTimelineVideoFxTrack track = currentTimeline == null ? null : currentTimeline.getTimelineFxTrack(trackIndex);
        return track == null ? null : findByInPoint(track.getClipList(), inPoint);
    }

    public MeicamTimelineVideoFxClip removeAndAddTimelineClip(MeicamTimelineVideoFxClip clip, int trackIndex) {
        return currentTimeline == null ? null : moveToTrack(clip, trackIndex, currentTimeline.getTimelineFxTrackCount(),
                i -> currentTimeline.getTimelineFxTrack(i).getClipList());
    }

    public void removeEmptyTimelineFxTrackInTheEnd() {
        if (currentTimeline != null) {
            currentTimeline.removeEmptyTimelineFxTrackInTheEnd();
        }
    }

    public MeicamTimelineVideoFilterAndAdjustClip getTimelineFilterAndAdjustClip(int trackIndex, long inPoint) {
        MeicamTimelineVideoFxTrack track = currentTimeline == null ? null : currentTimeline.getFilterAndAdjustTimelineTrack(trackIndex);
        return track == null ? null : findByInPoint(track.getFilterAndAdjustClipList(), inPoint);
    }

    public MeicamTimelineVideoFilterAndAdjustClip removeAndAddFilterAndAdjustClip(MeicamTimelineVideoFilterAndAdjustClip clip, int trackIndex) {
        return currentTimeline == null ? null : moveToTrack(clip, trackIndex, currentTimeline.getFilterAndAdjustTimelineTrackCount(),
                i -> currentTimeline.getFilterAndAdjustTimelineTrack(i).getFilterAndAdjustClipList());
    }

    public void removeEmptyFilterAndAdjustTrackInTheEnd() {
        if (currentTimeline != null) {
            currentTimeline.removeEmptyFilterAndAdjustTrackInTheEnd();
        }
    }

    public void removeEmptyAudioTrackInTheEnd() {
        if (currentTimeline != null) {
            currentTimeline.removeEmptyAudioTrackInTheEnd();
        }
    }

    /**
     * How long the frames last at the current timeline's frame rate (25 without one).
     */
    public long getDurationByFrame(int frames) {
        NvsRational fps = currentTimeline == null ? null : currentTimeline.getVideoFps();
        return fps == null ? frames * 40_000L : frames * 1_000_000L * fps.den / fps.num;
    }

    /**
     * A transition after the main track's clip may take up to half of it and half of the next.
     */
    public long getMaxTransitionDurationByVideoClip(int index) {
        MeicamVideoTrack track = getVideoTrack(0);
        MeicamVideoClip clip = track == null ? null : track.getVideoClip(index);
        if (clip == null) {
            return 0;
        }
        long duration = (clip.getOutPoint() - clip.getInPoint()) / 2;
        MeicamVideoClip next = track.getVideoClip(index + 1);
        return next == null ? duration : Math.min(duration, (next.getOutPoint() - next.getInPoint()) / 2);
    }

    /**
     * Moves the stickers, captions and effects that start at or after the in point by the offset.
     */
    public void timelineAddOrSubtract(long inPoint, long offset) {
        for (ClipInfo<?> clip : getTimelineSpans()) {
            if (clip.getInPoint() >= inPoint) {
                clip.setInPoint(clip.getInPoint() + offset);
                clip.setOutPoint(clip.getOutPoint() + offset);
            }
        }
    }

    /**
     * After a main-track clip over startFrom..endFrom moved to end at startTo, the stickers,
     * captions and effects starting over it move with it and those after it up to startTo move
     * back by its length.
     */
    public void timeRangeExchange(long startFrom, long endFrom, long startTo) {
        for (ClipInfo<?> clip : getTimelineSpans()) {
            long offset;
            if (clip.getInPoint() >= startFrom && clip.getInPoint() < endFrom) {
                offset = startTo - endFrom;
            } else if (clip.getInPoint() >= endFrom && clip.getInPoint() < startTo) {
                offset = startFrom - endFrom;
            } else {
                continue;
            }
            clip.setInPoint(clip.getInPoint() + offset);
            clip.setOutPoint(clip.getOutPoint() + offset);
        }
    }

    private List<ClipInfo<?>> getTimelineSpans() {
        List<ClipInfo<?>> spans = new ArrayList<>();
        if (currentTimeline == null) {
            return spans;
        }
        for (int i = 0; i < currentTimeline.getStickerCaptionTrackCount(); i++) {
            spans.addAll(currentTimeline.findStickCaptionTrack(i).getClipList());
        }
        for (int i = 0; i < currentTimeline.getTimelineFxTrackCount(); i++) {
            spans.addAll(currentTimeline.getTimelineFxTrack(i).getClipList());
        }
        return spans;
    }

    /**
     * The captions that speech recognition could have made: all but a theme's title.
     */
    public List<ClipInfo<?>> getAllAICaption() {
        List<ClipInfo<?>> captions = new ArrayList<>();
        for (int i = 0; currentTimeline != null && i < currentTimeline.getStickerCaptionTrackCount(); i++) {
            for (ClipInfo<?> clip : currentTimeline.findStickCaptionTrack(i).getClipList()) {
                if (isAICaption(clip)) {
                    captions.add(clip);
                }
            }
        }
        return captions;
    }

    public boolean isAICaption(ClipInfo<?> clip) {
        return clip instanceof MeicamCaptionClip && ((MeicamCaptionClip) clip).getThemeType() != 1;
    }

    public void changeNormalSpeed(int trackIndex, MeicamVideoClip clip, float speed, boolean keepAudioPitch) {
        VideoClipCommand.setSpeed(clip, speed, keepAudioPitch);
    }

    public void changeCurveSpeed(int trackIndex, MeicamVideoClip clip, String curveSpeed, String curveSpeedName) {
        VideoClipCommand.setCurveSpeed(clip, curveSpeed, curveSpeedName);
    }

    /**
     * Puts a 3 s picture of the frame at the playhead after the clip; in the middle the clip is cut
     * there first and its rest follows the picture. 1 when done, 0 when not.
     */
    public int freezeFrameClip(MeicamVideoClip clip, int trackIndex, boolean isMiddle) {
        MeicamVideoTrack track = getVideoTrack(trackIndex);
        long position = getCurrentTimelinePosition();
        Bitmap frame = grabImageFromTimeline(currentTimeline, position, new NvsRational(1, 1));
        File file = new File(Utils.getApp().getCacheDir(), "freeze_" + System.currentTimeMillis() + ".png");
        if (track == null || frame == null || !ImageUtils.save(frame, file, Bitmap.CompressFormat.PNG)) {
            return 0;
        }
        int index = clip.getIndex();
        if (isMiddle) {
            long cut = clip.getTrimIn() + (long) ((position - clip.getInPoint()) * clip.getSpeed());
            long trimOut = clip.getTrimOut();
            MeicamVideoClip rest = track.insertVideoClip(clip, index + 1, cut, trimOut);
            if (rest == null) {
                return 0;
            }
            VideoClipCommand.setTrimOut(clip, cut, true);
        }
        return track.addVideoClip(file.getAbsolutePath(), index + 1, 0, 3_000_000) == null ? 0 : 1;
    }
}

package com.veltatix.engine;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.bean.MediaData;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.util.Hashtable;
import java.util.List;

/**
 * The editor's engine: the streaming context, the timeline being edited, and making, sizing and
 * compiling timelines.
 */
public class EditorEngine {
    private static EditorEngine instance;
    private MeicamTimeline currentTimeline;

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
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = alignedData(size.width, 4);
        resolution.imageHeight = alignedData(size.height, 2);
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
}

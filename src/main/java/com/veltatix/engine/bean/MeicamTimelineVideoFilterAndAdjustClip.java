package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.engine.EditorEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A span of the timeline with a filter and adjustments: one timeline effect each, kept by name
 * ("timelineFilter") or, for an adjustment, by its adjust effect key.
 */
public class MeicamTimelineVideoFilterAndAdjustClip extends ClipInfo<Object> {
    private final Map<String, MeicamTimelineVideoFxClip> fxClips = new LinkedHashMap<>();
    private String text;

    public MeicamTimelineVideoFilterAndAdjustClip(long inPoint, long outPoint) {
        super(null, "timelineFilterAndAdjust");
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    @Override
    public void loadData() {
        for (MeicamTimelineVideoFxClip fxClip : fxClips.values()) {
            fxClip.loadData();
        }
    }

    public MeicamTimelineVideoFxClip getAdjustTimelineFx(String name) {
        return fxClips.get(name);
    }

    /**
     * Adds an effect over this span of the current timeline: an adjustment ("timelineAdjust") is the
     * built-in effect key, anything else the package at sourcePath, kept under name.
     */
    public MeicamTimelineVideoFxClip addAdjustTimelineFx(String sourcePath, String name, String key) {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        NvsTimeline nvsTimeline = timeline == null ? null : timeline.getObject();
        if (nvsTimeline == null) {
            return null;
        }
        boolean adjust = "timelineAdjust".equals(name);
        String mapKey = adjust ? key : name;
        removeFilterAndAdjustClipFx(mapKey);
        NvsTimelineVideoFx videoFx = adjust ? nvsTimeline.addBuiltinTimelineVideoFx(inPoint, outPoint - inPoint, key)
                : nvsTimeline.addPackagedTimelineVideoFx(inPoint, outPoint - inPoint, sourcePath);
        MeicamTimelineVideoFxClip fxClip = new MeicamTimelineVideoFxClip(videoFx, inPoint, outPoint);
        fxClip.setDisplayName(name);
        fxClip.setExtraTag(getTrackIndex() + "|" + getIndex() + "|" + mapKey + "|" + name);
        fxClips.put(mapKey, fxClip);
        return fxClip;
    }

    public void removeFilterAndAdjustClipFx(String key) {
        MeicamTimelineVideoFxClip fxClip = fxClips.remove(key);
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (fxClip != null && timeline != null && timeline.getObject() != null) {
            timeline.getObject().removeTimelineVideoFx(fxClip.getObject());
        }
    }

    public String getText() {
        return text;
    }

    public void setDisplayText(String text) {
        this.text = text;
    }
}

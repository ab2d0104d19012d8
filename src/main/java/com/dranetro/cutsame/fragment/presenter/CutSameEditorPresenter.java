package com.dranetro.cutsame.fragment.presenter;

import android.content.Intent;

import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.fragment.iview.CutSameEditorView;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.model.Presenter;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.myvideo.bean.MeidaClip;

import java.util.List;

/**
 * The cut-same editor's timeline: the template's slots (the intent's "bundle.clip.list", each
 * filled with a picked file), one after another on the main track, each playing its file from its
 * trim in for the slot's length. The preview plays it through the EditorController.
 */
public class CutSameEditorPresenter extends Presenter<CutSameEditorView> {
    private MeicamTimeline mTimeline;

    public void initData(Intent intent) {
        List<MeidaClip> slots = intent == null ? null : intent.getParcelableArrayListExtra("bundle.clip.list");
        if (slots == null || slots.isEmpty()) {
            return;
        }
        NvsVideoResolution resolution = EditorEngine.getInstance().getOriginalResolutionByClip(slots.get(0).getFilePath());
        if (resolution == null) {
            return;
        }
        mTimeline = EditorEngine.getInstance().createSingleClipTimelineExt(resolution);
        MeicamVideoTrack track = mTimeline.appendVideoTrack();
        for (MeidaClip slot : slots) {
            track.appendVideoClip(slot.getFilePath(), 0, slot.getDuration());
        }
        EditorController.getInstance().setMeicamTimeNoEngine(mTimeline);
    }

    /**
     * True when the timeline has no caption to edit.
     */
    public boolean noCaption() {
        return mTimeline == null || mTimeline.getFirstCaption() == null;
    }

    /**
     * The slot whose footage stands at the places (the track and clip indexes, pair by pair): the
     * footage of the first place, the slot's length and its start.
     */
    public TemplateClip getTemplateClip(List<Integer> trackPositions, List<Integer> effectPositions, int duration, long inPoint) {
        MeicamVideoClip clip = EditorController.getInstance().getVideoClipByIndex(trackPositions.get(0), effectPositions.get(0));
        return clip == null ? null : new TemplateClip(clip.getFilePath(), clip.getTrimIn(), duration, inPoint, trackPositions, effectPositions);
    }

    /**
     * The preview has the template's timeline again, after another screen had its own.
     */
    public void updateTimeline() {
        EditorController.getInstance().setMeicamTimeNoEngine(mTimeline);
        if (getView() != null) {
            getView().reConnectTimelineWithLiveWindow();
        }
    }

    /**
     * Places the clip's picture as the crop screen left it: its scale and rotation, and its move
     * (in the file's pixels) in the timeline's.
     */
    public void changClipRect(TransformData rectData, MeicamVideoClip clip, NvsVideoResolution resolution) {
        MeicamVideoFx fx = clip == null ? null : clip.findPropertyVideoFx();
        if (fx == null) {
            return;
        }
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(clip.getFilePath());
        NvsSize size = info == null ? null : info.getVideoStreamDimension(0);
        float ratio = size == null || size.width == 0 ? 1 : (float) resolution.imageWidth / size.width;
        fx.setFloatVal(MeicamKeyFrame.SCALE_X, rectData.getScale());
        fx.setFloatVal(MeicamKeyFrame.SCALE_Y, rectData.getScale());
        fx.setFloatVal(MeicamKeyFrame.TRANS_X, rectData.getTransX() * ratio);
        fx.setFloatVal(MeicamKeyFrame.TRANS_Y, rectData.getTransY() * ratio);
        fx.setFloatVal(MeicamKeyFrame.ROTATION, rectData.getRotation());
        EditorController.getInstance().seekTimeline();
    }

    /**
     * Each place of the slot plays the slot's footage from its trim in.
     */
    public void updateTemplateClip(TemplateClip templateClip) {
        if (templateClip == null) {
            return;
        }
        for (int i = 0; i < templateClip.getTrackPositions().size(); i++) {
            MeicamVideoClip clip = EditorController.getInstance().getVideoClipByIndex(templateClip.getTrackPositions().get(i), templateClip.getClipPositions().get(i));
            if (clip != null) {
                clip.changeFilePath(templateClip.getFilePath());
                clip.moveTrimPoint(templateClip.getTrimIn() - clip.getTrimIn());
            }
        }
        EditorController.getInstance().seekTimeline();
    }
}

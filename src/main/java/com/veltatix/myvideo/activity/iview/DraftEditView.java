package com.veltatix.myvideo.activity.iview;

import com.dranetro.cutsame.bean.TemplateCategory;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.ui.bean.LineRegionClip;

import java.util.List;

/**
 * The draft editor as its presenter sees it: told of clips added, removed and moved between
 * tracks, of export, smart keying and freeze progress, and of what the timeline should redraw.
 */
public interface DraftEditView {
    boolean isActive();

    void onAddKeyFrame(MeicamKeyFrame keyFrame, boolean needNotify);

    void onAddVideoClip(MeicamVideoClip videoClip);

    void onAddVideoClip(List<MeicamVideoClip> videoClipList, int trackIndex, long seekPoint);

    /**
     * The main track's holder clip was added, changed or deleted (DraftEditPresenter's
     * ADD_HOLDER, CHANGE_HOLDER, DELETE_HOLDER).
     */
    void onCheckTrackResult(MeicamVideoClip holderClip, int type);

    void onClipChangedToMainTrack(MeicamVideoClip removedClip, MeicamVideoClip insertedClip);

    void onClipChangedToSubTrack(MeicamVideoClip removedClip, MeicamVideoClip addedClip);

    void onCompileStart();

    void onCompileProgress(int progress);

    void onCompileEnd(boolean complete);

    void onDeleteTransition(int index);

    void onDeleteVideoClip(MeicamVideoClip videoClip);

    void onFreezeFrameComplete(boolean isMain, int trackIndex, MeicamVideoClip videoClip, MeicamVideoClip afterClip, MeicamVideoClip freezeClip);

    void onMainTrackLineRegionChange(List<LineRegionClip> captionList, List<LineRegionClip> compoundList, List<LineRegionClip> stickerList, List<LineRegionClip> pipList);

    void onReplaceVideoClipFinish(MeicamVideoClip videoClip);

    void onSmartKeyerProgress(int progress);

    void onSmartKeyerComplete(boolean success);

    void onTemplateCategoryBack(List<TemplateCategory> categoryList);

    void refreshCoverView(AnimationData animationData);

    void setCover(String imagePath);

    void updateTransitionByVideoClipDuration(int index);
}

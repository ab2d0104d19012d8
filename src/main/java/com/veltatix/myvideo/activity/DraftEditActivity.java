package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.base.view.CustomCompileParamView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.command.Command;
import com.veltatix.engine.command.CommandManager;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.dranetro.cutsame.bean.TemplateCategory;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.myvideo.interfaces.BottomEventListener;
import com.veltatix.myvideo.interfaces.PlugsEventListener;
import com.veltatix.myvideo.view.AtomicEditMenuView;
import com.veltatix.myvideo.activity.iview.DraftEditView;
import com.veltatix.myvideo.activity.presenter.BottomViewModel;
import com.veltatix.myvideo.activity.presenter.MultiBottomHelper;
import com.veltatix.myvideo.activity.presenter.DraftEditPresenter;
import com.veltatix.myvideo.ui.bean.LineRegionClip;
import com.veltatix.myvideo.view.DraftSaveLoadingView;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.fragment.VolumeFragment;
import com.veltatix.myvideo.fragment.SingleClipFragment;
import com.veltatix.myvideo.ui.bean.ITrackClip;
import com.veltatix.myvideo.ui.bean.ThumbnailClip;
import com.veltatix.myvideo.ui.trackview.impl.OperationListener;
import com.veltatix.myvideo.util.DialogHelper;
import com.veltatix.myvideo.view.MYAdjustMenuView;
import com.veltatix.myvideo.view.MYEditorTimeLine;
import com.veltatix.myvideo.view.MYMixedModeMenuView;
import com.veltatix.myvideo.view.MYSpeedCurveMenu;
import com.veltatix.speaker.VoiceDictationHelperWrapper;
import com.veltatix.speaker.bean.Speech;
import com.veltatix.speaker.bean.SpeechError;
import com.veltatix.speaker.bean.VoiceParam;
import com.veltatix.base.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * The draft editor. The media of "bundle.data" (the pickers, history and the player) become the
 * engine's current timeline; without them it edits the current timeline that its opener set (the
 * cut-same editor). The timeline shows in the single clip preview (a tap plays or stops it) and
 * its main track in the timeline view below, which follows playback and seeks the preview when
 * scrolled by hand. The blend menu sets the blending mode and opacity of the clip under the
 * playhead; each finished edit is kept as an operation, and undo takes back the last one. The
 * volume menu sets that clip's volume and its audio's fade in and out; the adjust menu its
 * brightness, contrast ... tint; the speed curve menu the curve it plays along, and the shape menu
 * its face shape, undoable too. The plug menu lists the plugs (atomic effects) of the clip, adds
 * those picked in the plug catalogue and sets their parameters. Captions asks the speech
 * recogniser for the clips' words. Export
 * opens the export dialog, whose export compiles the timeline (DraftEditPresenter) to the movies
 * folder, its progress shown until it ends. The timeline is the draft "draft.id" recovered from
 * its "draft.info" file when one is given, and leaving the editor saves it as that draft (a new
 * one otherwise), with frame 0 as the draft's cover.
 */
public class DraftEditActivity extends BaseMvpActivity<DraftEditPresenter> implements DraftEditView {
    private MeicamTimeline mTimeline;
    private SingleClipFragment mPreview;
    private MYEditorTimeLine mEditorTimeLine;
    private MYMixedModeMenuView mMixedModeMenu;
    private MYAdjustMenuView mAdjustMenu;
    private MYSpeedCurveMenu mSpeedCurveMenu;
    private AtomicEditMenuView mPlugMenu;
    private List<IBaseInfo> mAdjustData;
    private MeicamVideoClip mEditClip;
    private final BottomViewModel mBottomViewModel = new BottomViewModel();
    private MultiBottomHelper mMultiBottomHelper;
    private List<TemplateCategory> mCategoryList;
    /**
     * The saved operations, the last one first.
     */
    private final Deque<String> mOperations = new ArrayDeque<>();
    private BottomSheetDialog mExportDialog;
    private BottomSheetDialog mCompileDialog;
    private DraftSaveLoadingView mCompileProgress;

    @Override
    public int bindLayout() {
        return R.layout.activity_draft_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<MediaData> mediaDataList = intent.getParcelableArrayListExtra("bundle.data");
        String draftId = intent.getStringExtra("draft.id");
        if (draftId != null) {
            mPresenter.recoverDraft(intent.getStringExtra("draft.info"), intent.getStringExtra("draft.cover"));
        } else if (mediaDataList != null && !mediaDataList.isEmpty()) {
            mPresenter.initEngine(mediaDataList);
        }
        mTimeline = mPresenter.getTimeline();
        if (mTimeline != null) {
            mPresenter.keepAsDraft(draftId);
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (mTimeline == null) {
            return;
        }
        mPresenter.initTimeline();
        mPresenter.getCover();
        findViewById(R.id.tv_export).setOnClickListener(v -> mExportDialog = DialogHelper.showExportVideoDialog(this, new DraftEditActivity$60(this)));
        mPreview = new SingleClipFragment();
        mPreview.setFragmentEventListener(() -> mPreview.setTimeline(mTimeline));
        mPreview.setPlayEventListener(new SingleClipFragment.PlayEventListener() {
            @Override
            public void playbackTimelinePosition(NvsTimeline timeline, long timestamp) {
                mEditorTimeLine.scrollTo(timestamp);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_preview, mPreview).commitNow();
        findViewById(R.id.fl_preview).setOnClickListener(this::togglePlay);
        mMixedModeMenu = findViewById(R.id.mixed_mode_menu);
        findViewById(R.id.tv_mixed_mode).setOnClickListener(v -> showMixedModeMenu());
        findViewById(R.id.tv_undo).setOnClickListener(v -> undo());
        findViewById(R.id.tv_volume_menu).setOnClickListener(v -> showVolumeAndFade());
        mAdjustMenu = findViewById(R.id.adjust_menu);
        findViewById(R.id.tv_adjust).setOnClickListener(v -> showAdjustMenu());
        mSpeedCurveMenu = findViewById(R.id.speed_curve_menu);
        findViewById(R.id.tv_speed_curve).setOnClickListener(v -> showSpeedCurveMenu());
        mMultiBottomHelper = new MultiBottomHelper(findViewById(R.id.multi_bottom_view));
        mPresenter.getTemplateCategory();
        findViewById(R.id.tv_beauty_shape).setOnClickListener(v -> showBeauty());
        findViewById(R.id.tv_sticker).setOnClickListener(v -> mMultiBottomHelper.showStickerView(0, 0, mCategoryList));
        findViewById(R.id.tv_captions).setOnClickListener(v -> showIdentifyCaption());
        mPlugMenu = findViewById(R.id.atomic_edit_menu);
        mPlugMenu.setListener(new PlugsListener());
        findViewById(R.id.tv_plug).setOnClickListener(v -> showPlugMenu());
        EventBus.getDefault().register(this);
        mEditorTimeLine = findViewById(R.id.editor_timeline);
        mEditorTimeLine.setMainTrackList(mPresenter.getMainTrackThumbnailList());
        mEditorTimeLine.setOperationDuration(mTimeline.getDuration());
        mEditorTimeLine.setOperationListener(new OperationListener() {
            @Override
            public void onTimeScroll(long time, boolean fromUser, int scrollX, int dx) {
                if (fromUser) {
                    mPreview.seekTimeline(Math.min(time, mTimeline.getDuration()), 0);
                }
            }

            @Override
            public boolean onThumbnailMove(int from, int to) {
                return false;
            }

            @Override
            public void onSelectedChanged(ITrackClip clip) {
            }
        });
    }

    /**
     * Leaving the editor keeps its timeline as the draft.
     */
    @Override
    protected void onPause() {
        if (isFinishing() && mTimeline != null) {
            mPresenter.saveDraft();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    static BottomSheetDialog getExportDialog(DraftEditActivity activity) {
        return activity.mExportDialog;
    }

    static void exportVideo(DraftEditActivity activity) {
        activity.mPresenter.compileVideo();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    /**
     * Shows the export's progress; its close stops the export.
     */
    @Override
    public void onCompileStart() {
        mCompileDialog = DialogHelper.showSaveVideoLoadingDialog(this, new DialogHelper.DialogEventListener() {
            @Override
            public void onEvent(Object content) {
                if (DialogHelper.DIALOG_CANCEL.equals(content)) {
                    mPresenter.stopCompileVideo();
                    mCompileDialog.dismiss();
                }
            }

            @Override
            public void onEvent(Object content, CustomCompileParamView resolution, CustomCompileParamView frameRate, AppCompatTextView size) {
            }

            @Override
            public void onEvent(Object content, Group loadingGroup, AppCompatTextView textView) {
                mCompileProgress = (DraftSaveLoadingView) content;
            }
        });
    }

    @Override
    public void onCompileProgress(int progress) {
        if (mCompileProgress != null) {
            mCompileProgress.setProgress(progress);
        }
    }

    @Override
    public void onCompileEnd(boolean complete) {
        if (mCompileDialog != null) {
            mCompileDialog.dismiss();
        }
    }

    @Override
    public void onAddKeyFrame(MeicamKeyFrame keyFrame, boolean needNotify) {
    }

    @Override
    public void onAddVideoClip(MeicamVideoClip videoClip) {
    }

    @Override
    public void onAddVideoClip(List<MeicamVideoClip> videoClipList, int trackIndex, long seekPoint) {
    }

    @Override
    public void onCheckTrackResult(MeicamVideoClip holderClip, int type) {
    }

    @Override
    public void onClipChangedToMainTrack(MeicamVideoClip removedClip, MeicamVideoClip insertedClip) {
    }

    @Override
    public void onClipChangedToSubTrack(MeicamVideoClip removedClip, MeicamVideoClip addedClip) {
    }

    @Override
    public void onDeleteTransition(int index) {
    }

    @Override
    public void onDeleteVideoClip(MeicamVideoClip videoClip) {
    }

    @Override
    public void onFreezeFrameComplete(boolean isMain, int trackIndex, MeicamVideoClip videoClip, MeicamVideoClip afterClip, MeicamVideoClip freezeClip) {
    }

    @Override
    public void onMainTrackLineRegionChange(List<LineRegionClip> captionList, List<LineRegionClip> compoundList, List<LineRegionClip> stickerList, List<LineRegionClip> pipList) {
    }

    @Override
    public void onReplaceVideoClipFinish(MeicamVideoClip videoClip) {
    }

    @Override
    public void onSmartKeyerProgress(int progress) {
    }

    @Override
    public void onSmartKeyerComplete(boolean success) {
    }

    @Override
    public void onTemplateCategoryBack(List<TemplateCategory> categoryList) {
        mCategoryList = categoryList;
    }

    @Override
    public void refreshCoverView(AnimationData animationData) {
    }

    @Override
    public void setCover(String imagePath) {
    }

    @Override
    public void updateTransitionByVideoClipDuration(int index) {
    }

    /**
     * Opens the plug menu on the clip under the playhead, with the clip's plugs.
     */
    private void showPlugMenu() {
        if (!pickEditClip()) {
            return;
        }
        mPlugMenu.updateView(this, mEditClip, null);
        mPlugMenu.setVisibility(View.VISIBLE);
        mPlugMenu.showTip(this);
    }

    /**
     * The plug menu's events: the catalogue asked for, a plug's parameter set on its effect, the
     * menu closed.
     */
    private class PlugsListener extends PlugsEventListener {
        @Override
        public void onPlugItemClick(Plug plug) {
        }

        /**
         * The long-press menu's actions on the clip's plug: hide (its effect at no strength),
         * copy (the same effect again) and delete.
         */
        @Override
        public void onParamItemClick(Plug plug, PlugDetail.Param param) {
            MeicamVideoFx fx = plug == null ? null : mEditClip.getVideoFx("plugFx", plug.plugName, plug.getClipIndex());
            if (fx == null) {
                return;
            }
            if (getString(R.string.plug_menu_hide).equals(param.paramName)) {
                fx.setIntensity(plug.isDisplay() ? 1 : 0);
            } else if (getString(R.string.plug_menu_copy).equals(param.paramName)) {
                mEditClip.appendVideoFx("builtin", "plugFx", plug.plugName);
                mPlugMenu.updateView(DraftEditActivity.this, mEditClip, null);
            } else if (getString(R.string.plug_menu_delete).equals(param.paramName)) {
                mEditClip.removeVideoFx(fx);
                mPlugMenu.updateView(DraftEditActivity.this, mEditClip, null);
            }
        }

        @Override
        public void onParamValueChangeStart(Plug plug, PlugDetail.Param param) {
        }

        @Override
        public void onParamValueChange(Plug plug, PlugDetail.Param param) {
            MeicamVideoFx fx = mEditClip.getVideoFx("plugFx", plug.plugName, plug.getClipIndex());
            if (fx == null || param.valueType == null) {
                return;
            }
            switch (param.valueType) {
                case "F":
                    fx.setFloatVal(param.paramName, Float.parseFloat(param.valueDefault));
                    break;
                case "B":
                    fx.setBooleanVal(param.paramName, Boolean.parseBoolean(param.valueDefault));
                    break;
                case "IC":
                    fx.setIntVal(param.paramName, Integer.parseInt(param.valueDefault));
                    break;
                case "CO":
                    fx.setColor(param.paramName, param.valueDefault);
                    break;
                default:
                    fx.setMenuVal(param.paramName, param.valueDefault);
                    break;
            }
        }

        @Override
        public void onParamValueChangeFinish(Plug plug, PlugDetail.Param param) {
        }

        @Override
        public boolean onKeyFrameClick(Plug plug, PlugDetail.Param param, boolean add) {
            return false;
        }

        @Override
        public void onKeyFrameCurveClick(Plug plug, PlugDetail.Param param) {
        }

        @Override
        public void onJumpPlugList() {
            startActivity(new Intent(DraftEditActivity.this, AtomicActivity.class));
        }

        @Override
        public void onDisplayAddPlug() {
        }

        @Override
        public void onShowPlugList() {
        }

        @Override
        public void dismiss() {
            mPlugMenu.setVisibility(View.GONE);
        }

        @Override
        public void onDismiss(boolean confirm) {
            dismiss();
        }
    }

    /**
     * The main track's clip under the playhead becomes the one the menus edit; false with none.
     */
    private boolean pickEditClip() {
        ITrackClip clip = mEditorTimeLine.findMainTrackClip(mEditorTimeLine.getCurrentTimestamp());
        mEditClip = clip == null ? null : mTimeline.getVideoTrack(0).getVideoClip(clip.getIndexInTrack());
        return mEditClip != null;
    }

    /**
     * Opens the volume slider and the fade bar on the clip under the playhead, with its values.
     */
    private void showVolumeAndFade() {
        if (!pickEditClip()) {
            return;
        }
        MeicamVideoClip clip = mEditClip;
        ITrackClip trackClip = mEditorTimeLine.findMainTrackClip(clip.getIndex());
        mMultiBottomHelper.showVolumeAndFade(clip, new VolumeFragment.EventListener() {
            @Override
            public void onVolumeChange(float volume) {
                clip.setVolume(volume);
                if (trackClip instanceof ThumbnailClip) {
                    ((ThumbnailClip) trackClip).setVolume(volume);
                    mEditorTimeLine.changeMainTrackClipVolume();
                }
            }

            @Override
            public void onAudioFadeChange(long fadeIn, long fadeOut) {
                clip.setFadeInDuration(fadeIn);
                clip.setFadeOutDuration(fadeOut);
            }
        });
    }

    /**
     * Opens the speech captions dialog; its start dictates every clip of the main track in turn,
     * and the dialog closes when the recogniser ends (an error says so). Its cancel closes it.
     */
    private void showIdentifyCaption() {
        BottomSheetDialog[] dialog = new BottomSheetDialog[1];
        VoiceDictationHelperWrapper.SpeechWrapListener listener = new VoiceDictationHelperWrapper.SpeechWrapListener() {
            @Override
            public List<List<VoiceParam>> onPrepare(int backGroundAudioOrder) {
                List<List<VoiceParam>> params = new ArrayList<>();
                MeicamVideoTrack track = mTimeline.getVideoTrack(0);
                for (int i = 0; i < track.getClipCount(); i++) {
                    params.add(Collections.singletonList(VoiceParam.create(track.getVideoClip(i))));
                }
                return params;
            }

            @Override
            public void onSampleResult(List<Speech> speeches) {
                dialog[0].dismiss();
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onError(SpeechError error) {
                dialog[0].dismiss();
                ToastUtils.make().show(R.string.identify_caption_failed);
            }
        };
        dialog[0] = DialogHelper.showIdentifyCaptionDialog(this, false, listener, new DialogHelper.DialogEventListener() {
            @Override
            public void onEvent(Object content) {
                if (DialogHelper.DIALOG_CANCEL.equals(content)) {
                    dialog[0].dismiss();
                }
            }

            @Override
            public void onEvent(Object content, CustomCompileParamView resolution, CustomCompileParamView frameRate, AppCompatTextView size) {
            }

            @Override
            public void onEvent(Object content, Group loadingGroup, AppCompatTextView textView) {
            }
        });
        if (dialog[0] != null) {
            dialog[0].show();
        }
    }

    /**
     * Opens the beauty and face shape menu on the clip under the playhead; its edits make one
     * operation when it is closed.
     */
    private void showBeauty() {
        if (!pickEditClip()) {
            return;
        }
        mMultiBottomHelper.showBeautyView(mEditClip, new BottomEventListener() {
            @Override
            public void onDismiss(boolean confirm) {
                saveOperation();
            }
        });
    }

    /**
     * Opens the speed curve menu on the clip under the playhead, its curve selected.
     */
    private void showSpeedCurveMenu() {
        if (!pickEditClip()) {
            return;
        }
        List<IBaseInfo> curves = mBottomViewModel.getSpeedCurveData(this);
        mSpeedCurveMenu.setNewData(curves, mBottomViewModel.getCurveSpeedSelectPosition(curves, mEditClip));
        mSpeedCurveMenu.setVisibility(View.VISIBLE);
    }

    /**
     * The clip plays along the curve (none for the first), and its thumbnail shows the curve's name.
     */
    private void applySpeedCurve(IBaseInfo curve) {
        VideoClipCommand.setCurveSpeed(mEditClip, curve.getEffectId(), curve.getEffectId().isEmpty() ? "" : curve.getName());
        saveOperation();
        ITrackClip trackClip = mEditorTimeLine.findMainTrackClip(mEditClip.getIndex());
        if (trackClip != null) {
            trackClip.getSpeedInfo().setSpeedName(mEditClip.getCurveSpeedName());
            mEditorTimeLine.changeMainTrackClipSpeed(trackClip, mTimeline.getDuration());
        }
    }

    /**
     * Opens the adjust menu on the clip under the playhead, each item at the clip's strength.
     */
    private void showAdjustMenu() {
        if (!pickEditClip()) {
            return;
        }
        mAdjustData = mBottomViewModel.getAdjustData(this);
        mBottomViewModel.handleAdjustData(mAdjustData, mEditClip, null);
        mAdjustMenu.setNewData(mAdjustData);
        mAdjustMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Sets an adjust key of the clip from its slider strength (0 to 100): sharpen and vignette
     * take a fraction, black point a tenth below zero, the others -1 to 1 around the middle.
     */
    private void applyAdjust(String key, float strength) {
        float value;
        if ("Amount".equals(key) || "Degree".equals(key)) {
            value = strength / 100;
        } else if ("Blackpoint".equals(key)) {
            value = strength / -10;
        } else {
            value = strength / 50 - 1;
        }
        for (java.util.Map.Entry<String, List<String>> entry : NvsConstants.getAdjustFxAndKeyMap().entrySet()) {
            if (entry.getValue().contains(key)) {
                mEditClip.getAdjustVideoFx(entry.getKey());
                mEditClip.setAdjustItemValue(entry.getKey(), key, value);
            }
        }
    }

    /**
     * Opens the blend menu on the main track's clip under the playhead, with its mode and opacity.
     */
    private void showMixedModeMenu() {
        if (!pickEditClip()) {
            return;
        }
        List<IBaseInfo> modes = mBottomViewModel.getMixedModeData(this);
        mMixedModeMenu.setNewData(modes, mEditClip.getBlendingMode(), mEditClip.getOpacity());
        mMixedModeMenu.setVisibility(View.VISIBLE);
    }

    /**
     * The blend menu's events: a mode (1102) or an opacity (1103) applied to the clip, and the end
     * of a slider drag (1104), which like a mode closes an operation. The adjust menu's: an item
     * picked (1106, answered with its strength, 1036), its slider moved (1026) and reset (1096,
     * 1101) to the items' strengths. The speed curve menu's: a curve picked (1062). The plug
 * catalogue's: a plug picked (1107), added to the clip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (mEditClip == null) {
            return;
        }
        switch (event.getEventType()) {
            case 1102:
                VideoClipCommand.setParam(mEditClip, VideoClipCommand.PARAM_BLENDING_MODE, ((IBaseInfo) event.getObj()).getType());
                saveOperation();
                break;
            case 1103:
                VideoClipCommand.setOpacity(mEditClip, event.getFloatValue());
                break;
            case 1104:
                saveOperation();
                break;
            case 1062:
                applySpeedCurve((IBaseInfo) event.getObj());
                break;
            case 1107:
                mEditClip.appendVideoFx("builtin", "plugFx", ((Plug) event.getObj()).plugName);
                mPlugMenu.updateView(this, mEditClip, null);
                break;
            case 1106:
                for (IBaseInfo item : mAdjustData) {
                    if (item.getEffectId().equals(event.getStrValue())) {
                        MessageEvent.sendEvent(mBottomViewModel.getAdjustStrength(item, mEditClip, null), 1036);
                    }
                }
                break;
            case 1026:
                applyAdjust(event.getStrValue(), event.getProgress());
                break;
            case 1096:
            case 1101:
                for (IBaseInfo item : mAdjustData) {
                    applyAdjust(item.getEffectId(), item.getEffectStrength());
                }
                break;
            default:
                break;
        }
    }

    private void saveOperation() {
        String operation = CommandManager.getInstance().saveCommand();
        if (operation != null) {
            mOperations.push(operation);
        }
    }

    /**
     * Takes back the last operation's commands, the last one first, and shows the timeline again.
     */
    private void undo() {
        if (mOperations.isEmpty()) {
            return;
        }
        List<Command> commands = new ArrayList<>(CommandManager.readObjectFromFile(mOperations.pop()).getAllCommand());
        Collections.reverse(commands);
        for (Command command : commands) {
            command.undo();
        }
        mMixedModeMenu.setVisibility(View.GONE);
        mSpeedCurveMenu.setVisibility(View.GONE);
        mEditorTimeLine.setMainTrackList(mPresenter.getMainTrackThumbnailList());
        mPreview.seekTimeline(mTimeline.getCurrentPosition(), 0);
    }

    private void togglePlay(View view) {
        NvsStreamingContext context = EditorEngine.getInstance().getStreamingContext();
        if (context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            mPreview.stopEngine();
        } else {
            long position = mTimeline.getCurrentPosition();
            mPreview.playVideo(position < mTimeline.getDuration() ? position : 0, mTimeline.getDuration());
        }
    }
}

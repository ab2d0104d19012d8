/*
 * Presenter behind the draft editing screen: it turns view requests into edits on the editor
 * engine's timelines, mostly through the command helpers, and reports results back through the
 * view interface. It holds two timeline references, one taken by initTimeline for export and one
 * set by initEngine, getTimeline or recoverDraft for editing, so one of those calls must run
 * before any method that reads the matching field. Export runs through compileVideo, and progress
 * and completion arrive on a registered engine observer; smart keying renders a mask on a separate
 * auxiliary streaming context that is released when the run ends. Other methods build thumbnail
 * and line-region models for the track view, gather speech-synthesis clip ranges, keep a
 * transparent holder clip at the end of track 0, and save or restore a draft as JSON plus database
 * rows.
 */
package com.veltatix.myvideo.activity.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvilio.ai.util.AppConfig;
import com.dranetro.cutsame.CutSameNetApi;
import com.dranetro.cutsame.bean.TemplateCategory;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.bean.FloatPoint;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.FormatUtils;
import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.MediaUtils;
import com.veltatix.base.utils.StringUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.base.utils.ToastUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.base.view.bean.CompileParamData;
import com.veltatix.draft.db.DraftDatabase;
import com.veltatix.draft.db.UserDraftEntity;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.asset.AssetsManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.AnimationData;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.KeyFrameProcessor;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamFxParam;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTheme;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.command.AudioCommand;
import com.veltatix.engine.command.AudioTrackCommand;
import com.veltatix.engine.command.ClipCommand;
import com.veltatix.engine.command.KeyFrameHolderCommand;
import com.veltatix.engine.command.TimelineCommand;
import com.veltatix.engine.command.TransitionCommand;
import com.veltatix.engine.command.VideoClipCommand;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.engine.command.VideoTrackCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.interf.IKeyFrameProcessor;
import com.veltatix.engine.local.LMeicamVideoClip;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.engine.util.TimelineFxBinder;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.engine.view.ConvertProgressPop;
import com.veltatix.libplugin.PluginManager;
import com.veltatix.libplugin.user.IUserPlugin;
import com.veltatix.logic.bean.SettingParameter;
import com.veltatix.logic.manager.PreferencesManager;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.iview.DraftEditView;
import com.veltatix.myvideo.manager.MenuDataManager;
import com.veltatix.myvideo.ui.bean.AnimationInfo;
import com.veltatix.myvideo.ui.bean.BaseUIClip;
import com.veltatix.myvideo.ui.bean.ITrackClip;
import com.veltatix.myvideo.ui.bean.KeyFrameInfo;
import com.veltatix.myvideo.ui.bean.LineRegionClip;
import com.veltatix.myvideo.ui.bean.SpeedInfo;
import com.veltatix.myvideo.ui.bean.ThumbnailClip;
import com.veltatix.myvideo.ui.tools.ConvertUtil;
import com.veltatix.myvideo.view.MYEffectTargetMenuView;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.player.fragment.VideoFragment;
import com.veltatix.speaker.bean.VoiceParam;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Several callbacks below check getView() for null before using it, since they can arrive after
 * the view has detached.
 */
public class DraftEditPresenter extends Presenter<DraftEditView> {
    /**
     * Result codes sent with the holder clip to onCheckTrackResult: DELETE_HOLDER when the holder
     * is removed, ADD_HOLDER when one is appended, CHANGE_HOLDER when its length changes.
     */
    public static final int DELETE_HOLDER = 0;
    public static final int ADD_HOLDER = 1;
    public static final int CHANGE_HOLDER = 2;
    /**
     * Smallest gap, 500,000 µs (0.5 s), that getVoiceParamListTemp fills with part of a
     * picture-in-picture clip; gaps at or below it stay empty.
     */
    private static final long min_space = 500 * 1000;
    /**
     * Engine singleton and its streaming context, fixed at construction; every timeline, seek and
     * compile call goes through them.
     */
    private final EditorEngine mEditorEngine;
    private final NvsStreamingContext mStreamingContext;
    /**
     * Timeline taken by initTimeline and used for export: compileVideo, calculateFileSize and the
     * no-argument grabImageFromTimeline read it.
     */
    private MeicamTimeline mTimeline;
    /**
     * Timeline for editing, set by initEngine, recoverDraft or lazily by getTimeline; several edit
     * methods dereference it without a null check, so it must be set first.
     */
    private MeicamTimeline mMeicamTimeline;
    /**
     * Temporary key frame state set by tryToAddTempKeyFrame and cleared by removeTempKeyFrame: the
     * parameter key, the processor holding the frame, and the frame's time (−1 when none).
     */
    private String mCheckKeyFrameKey;
    private KeyFrameProcessor<?> mCheckKeyFrameClip;
    private long mCheckKeyFrameAtTime;
    /**
     * Auxiliary streaming context made on demand for smart keying, so the mask renders apart from
     * the main context; released in smartKeyerCompileComplete or onDestroy.
     */
    private NvsStreamingContext mAuxiliaryStreamingContext;
    /**
     * Clip whose smart keying is running; sameSmartKeyerClip compares against it, and it is
     * cleared on cancel or completion.
     */
    private MeicamVideoClip mTempSmartKeyerClip;
    /**
     * Export observer registered in initTimeline and kept so onDestroy can unregister it.
     */
    private EngineCallbackObserver mCallbackObserver;
    /**
     * Target of the running export; cleared after a successful compile, and used to delete the
     * partial output on cancel or failure.
     */
    private String mVideoSavePath;
    /**
     * Effects taken off by removeSomeThingFromTimeline and waiting for
     * restoreSomeThingFromTimeline; null when nothing is pending.
     */
    private RemoveTimelineInfo mRemoveTimelineInfo;
    /**
     * Extra compile configurations handed to compileTimeline; calculateFileSize stores the chosen
     * frame rate under "fps".
     */
    private Hashtable<String, Object> mParamsTable;
    /**
     * Target output height chosen in calculateFileSize, 720 by default; compileVideo turns it into
     * the custom height.
     */
    private int mCompileResolutionNum = 720;
    /**
     * 视频导出进度控制时，不同的分辨率、帧率、对应着不同的基准值
     */
    private float mBaseResolution = 1F;
    /**
     * Frame-rate factor for the size estimate, set from getBaseVideoFrameRate; 1 corresponds to 30
     * fps.
     */
    private float mBaseFrameRate = 1F;
    /**
     * 编译状态的标志位，用于切换前后台时暂停和恢复编译
     */
    private boolean isCompile = false;
    /**
     * The draft the timeline is kept as (keepAsDraft).
     */
    private String mDraftId;

    /**
     * Binds the engine singleton at once; timelines are attached later by initEngine or
     * initTimeline.
     */
    public DraftEditPresenter() {
        mEditorEngine = EditorEngine.getInstance();
        mStreamingContext = mEditorEngine.getStreamingContext();
    }

    public EditorEngine getEngine() {
        return mEditorEngine;
    }

    public NvsStreamingContext getStreamingContext() {
        return mStreamingContext;
    }

    public int getStreamingEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    public long getTimelineCurrentPosition() {
        return mEditorEngine.getCurrentTimelinePosition();
    }

    /**
     * Removes the media record of a failed or canceled export: the saved path string is parsed
     * with Uri.parse and handed to the media-record delete. Nothing happens when no path is set.
     */
    private void deleteCompileFailedData() {
        if (!TextUtils.isEmpty(mVideoSavePath)) {
            MediaUtils.deleteVideoRecord_Q(Utils.getApp().getApplicationContext(), Uri.parse(mVideoSavePath));
        }
    }

    /**
     * 初始化轨道
     *
     * @param mediaDataList
     */
    public void initEngine(ArrayList<MediaData> mediaDataList) {
        // Builds a timeline from the picked media, makes it the engine's current one and caches it
        // as the edit timeline; the local variable shadows the field, hence the explicit this.
        MeicamTimeline mMeicamTimeline = mEditorEngine.createTimeline(mediaDataList);
        mEditorEngine.setCurrentTimeline(mMeicamTimeline);
        this.mMeicamTimeline = mMeicamTimeline;
    }

    /**
     * Falls back to the engine's current timeline on first use, so callers get a timeline even
     * when initEngine never ran on this presenter.
     */
    public MeicamTimeline getTimeline() {
        if (mMeicamTimeline == null) {
            mMeicamTimeline = mEditorEngine.getCurrentTimeline();
        }
        return mMeicamTimeline;
    }

    /**
     * Grabs a frame at the given time with the rational 1/3 only while the edit timeline has no
     * draft folder; once keepAsDraft has set one, null comes back.
     */
    public Bitmap grabImageFromTimeline(long timestamp) {
        if (TextUtils.isEmpty(mMeicamTimeline.getDraftDir())) {
            return mEditorEngine.grabImageFromTimeline(mMeicamTimeline, timestamp, new NvsRational(1, 3));
        }
        return null;
    }

    /**
     * Grabs the frame at time 0 of the export timeline; initTimeline must have run, since
     * mTimeline is read directly.
     */
    public Bitmap grabImageFromTimeline() {
        return EditorEngine.getInstance().grabImageFromTimeline(mTimeline, 0L, new NvsRational(1, 3));
    }

    /**
     * Prepares export: takes the engine's current timeline, starts a fresh two-slot parameter
     * table and registers the observer that reports compile progress and completion to the view.
     * Must run before calculateFileSize or compileVideo.
     */
    public void initTimeline() {
        mTimeline = EditorEngine.getInstance().getCurrentTimeline();
        mParamsTable = new Hashtable<>(2);
        EngineCallbackManager.get()
                .registerCallbackObserver(mCallbackObserver = new EngineCallbackObserver() {
                    @Override
                    public boolean isActive() {
                        return getView().isActive();
                    }

                    @Override
                    public void onCompileFinished(NvsTimeline nvsTimeline) {

                    }

                    // Forwards the engine's percentage to the view when one is attached.
                    @Override
                    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                        if (getView() != null) {
                            getView().onCompileProgress(i);
                        }
                    }

                    // Runs for both finished and canceled exports. On success the compile
                    // configurations are reset and the output path goes to PathUtils.scanInnerFile
                    // with the duration, whose callback reports the result; the field is then
                    // cleared, as the scan already holds the path. On cancel the partial record is
                    // deleted and a toast shown. In both cases the view also gets onCompileEnd and
                    // the compiling flag drops, so the lifecycle methods stop pausing and resuming
                    // the compile.
                    @Override
                    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
                        if (!isCanceled) {
                            mStreamingContext.setCompileConfigurations(null);
                            PathUtils.scanInnerFile(mVideoSavePath, nvsTimeline.getDuration(), new PathUtils.OnScanCallBack() {
                                @Override
                                public void onFail() {
                                    if (getView() != null) {
                                        getView().onCompileEnd(false);
                                    }
                                }

                                @Override
                                public void onSuccess(String filePath) {
                                    if (getView() != null) {
                                        getView().onCompileEnd(true);
                                    }
                                }
                            });
                            mVideoSavePath = null;
                        } else {
                            deleteCompileFailedData();
                            ToastUtils.showShort(R.string.compile_cancel);
                        }
                        if (getView() != null) {
                            getView().onCompileEnd(!isCanceled);
                        }
                        isCompile = false;
                    }

                    // A failed export shows a toast and deletes the partial output.
                    @Override
                    public void onCompileFailed(NvsTimeline nvsTimeline) {
                        ToastUtils.showShort(R.string.compile_out_failed);
                        deleteCompileFailedData();
                    }
                });
    }

    /**
     * Adds one compile configuration, creating the table if initTimeline has not run yet.
     * Hashtable rejects null keys and values, so both must be non-null.
     */
    public void putParam(String key, Object value) {
        if (mParamsTable == null) {
            mParamsTable = new Hashtable<>(2);
        }
        mParamsTable.put(key, value);
    }

    /**
     * 此接口根据resolution，返回文件大小
     *
     * @return
     */
    public String calculateFileSize(CompileParamData paramData, boolean resolution) {
        // Estimates export size as 512 Kb per second scaled by the frame-rate and resolution
        // factors. Each call updates only one factor: resolution true re-reads the resolution
        // choice, otherwise the frame rate, which is also stored as "fps"; the other factor keeps
        // its last value. A null choice means 720p or 30 fps.
        int frameRate = 30;
        if (resolution) {
            mCompileResolutionNum = getResolution(paramData);
            getVideoResolution(paramData);
        } else {
            if (paramData != null) {
                // The shown text must be a plain integer such as "30"; anything else makes
                // parseInt throw NumberFormatException.
                frameRate = Integer.parseInt(paramData.getShowData());
            }
            // mParamsTable must already exist here, from initTimeline or putParam.
            mParamsTable.put("fps", new NvsRational(frameRate, 1));
            mBaseFrameRate = getBaseVideoFrameRate(frameRate);
        }
        // Example: a 10 s timeline (10,000,000 µs) at 30 fps and 720p gives 10 × 512 × 1 × 1 =
        // 5120, so size 5 and "5 M"; 1 s at 360p gives 332 (512 × 0.65, truncated), size 0, and
        // "332 Kb".
        int fileSize = (int) (1f * mTimeline.getDuration() / (1000 * 1000) * 512 * mBaseFrameRate * mBaseResolution);
        int size = fileSize / 1024;
        String info = StringUtils.getString(R.string.file_size);
        return size > 0 ? (info + " " + size + " M") : (info + " " + fileSize + " Kb");

    }

    /**
     * Factor relative to 30 fps: at or below 30 it is linear (24 → 0.8, 25 → about 0.83), 50 →
     * 1.1, 60 → 1.2, any other rate above 30 → 1.
     */
    private float getBaseVideoFrameRate(int frameRate) {
        if (frameRate <= 30) {
            return (float) frameRate / 30;
        } else {
            if (frameRate == 50) {
                return 1.1f;
            } else if (frameRate == 60) {
                return 1.2f;
            } else {
                return 1f;
            }
        }
    }

    /**
     * Maps the shown label to an output height by comparing it with the localized strings; the 4K
     * label maps to 2160, and null or an unknown label falls back to 720. getShowData must not be
     * null.
     */
    private int getResolution(CompileParamData curData) {
        if (curData == null) {
            return 720;
        } else {
            if (curData.getShowData().equals(StringUtils.getString(R.string.int360))) {
                return 360;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int480))) {
                return 480;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int720))) {
                return 720;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int1080))) {
                return 1080;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int4K))) {
                return 2160;
            } else {
                return 720;
            }
        }
    }

    /**
     * Sets the resolution factor for the estimate (0.65, 0.8, 1.0, 1.2, 1.3 from 360p up to 4K,
     * 1.0 for null or unknown) and returns the option's position 0–4; calculateFileSize uses only
     * the factor it sets.
     */
    private int getVideoResolution(CompileParamData curData) {
        if (curData == null) {
            mBaseResolution = 1.0f;
            return 2;
        } else {
            if (curData.getShowData().equals(StringUtils.getString(R.string.int360))) {
                mBaseResolution = 0.65f;
                return 0;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int480))) {
                mBaseResolution = 0.8f;
                return 1;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int720))) {
                mBaseResolution = 1.0f;
                return 2;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int1080))) {
                mBaseResolution = 1.2f;
                return 3;
            } else if (curData.getShowData().equals(StringUtils.getString(R.string.int4K))) {
                mBaseResolution = 1.3f;
                return 4;
            } else {
                mBaseResolution = 1.0f;
                return 2;
            }
        }
    }

    /**
     * 获取标清高清的列表
     *
     * @param allData
     * @param selectData
     * @return
     */
    public List<CompileParamData> getCompileParams(String[] allData, String selectData) {
        // Turns the option labels into list items, marking every label equal to selectData as
        // recommended; a null array gives null, an empty one an empty list.
        if (allData != null) {
            List<CompileParamData> list = new ArrayList<>(allData.length);
            if (allData.length > 0) {
                for (String datum : allData) {
                    CompileParamData compileParamData = new CompileParamData();
                    compileParamData.setShowData(datum);
                    compileParamData.setRecommend(datum.equals(selectData));
                    list.add(compileParamData);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Starts exporting the export timeline to a new save path and returns silently when no path
     * can be made. The height comes from getCustomHeight with the chosen resolution and the
     * timeline's ratio; the other numeric arguments go to compileTimeline as they stand. Only when
     * the engine accepts the job does the view get onCompileStart and isCompile turn true, which
     * onPause, onStop, onResume and onDestroy rely on.
     */
    public void compileVideo() {
        if (mTimeline != null) {
            mVideoSavePath = PathUtils.getVideoSavePathNew_Q(PathUtils.getVideoSaveName(), mTimeline.getDuration());
            LogUtils.e("Video save path: " + mVideoSavePath);
            if (TextUtils.isEmpty(mVideoSavePath)) {
                LogUtils.e("Video save path is null!");
                return;
            }
            NvsVideoResolution resolution = mTimeline.getVideoResolution();
            int width = resolution.imageWidth;
            int height = resolution.imageHeight;
            int customHeight = EditorEngine.getInstance().getCustomHeight(mCompileResolutionNum, mTimeline.getMakeRatio());
            LogUtils.d("timeline Width" + "=" + width + ", height = " + height + ", customHeight = " + customHeight);
            if (EditorEngine.getInstance().compileTimeline(mTimeline, 0, mTimeline.getDuration(), mVideoSavePath, 256, customHeight,
                    2, 2336, mParamsTable)) {
                if (getView() != null) {
                    getView().onCompileStart();
                }
                isCompile = true;
            }
        }
    }

    /**
     * 视频主轨替换片段
     *
     * @param replacedVideoClip 替换的片段
     * @param newFilePath       新素材地址
     * @param newTrim           修剪点
     */
    public void replaceClip(final Context context, final MeicamVideoClip replacedVideoClip, final String newFilePath,
                            final long newTrim) {
        // Replaces a clip's media. A file the engine cannot read ends with
        // onReplaceVideoClipFinish(null). A file the whitelist marks as 4K is first converted
        // under a progress popup and the converted copy is used; a cancel or failed conversion
        // also ends with null. Other files are applied directly.
        NvsAVFileInfo avFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(newFilePath);
        if (avFileInfo == null) {
            getView().onReplaceVideoClipFinish(null);
        } else {
            //是否是需要转码的4K视频
            if (WhiteList.checkVideoAssetIs4K(avFileInfo)) {
                IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
                convertParam.appendParam(newFilePath, "", false);
                convert(context, convertParam, new ConvertFileManager.EventListener() {
                    /**
                     * 格式转换取消
                     */
                    @Override
                    public void onConvertCancel() {
                        getView().onReplaceVideoClipFinish(null);
                    }

                    /**
                     * 格式转换结束
                     *
                     * @param convertParam
                     * @param success
                     */
                    @Override
                    public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean success) {
                        if (success) {
                            // The converted file is found under the source path it was registered
                            // with in appendParam; a missing map or entry falls through to the
                            // null report.
                            Map<String, IConvertManager.ConvertParam.Param> paramMap = convertParam.getParamMap();
                            if (paramMap != null) {
                                IConvertManager.ConvertParam.Param param = paramMap.get(newFilePath);
                                if (param != null) {
                                    String dstFile = param.getDstFile();
                                    // File info is read again because the converted file, not the
                                    // source, goes into the clip.
                                    NvsAVFileInfo avFileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(dstFile);
                                    doReplaceVideoClip(replacedVideoClip, dstFile, newTrim, avFileInfo);
                                    return;
                                }
                            }
                        }
                        getView().onReplaceVideoClipFinish(null);
                    }
                });
            } else {
                doReplaceVideoClip(replacedVideoClip, newFilePath, newTrim, avFileInfo);
            }
        }
    }

    /**
     * Creates and shows the progress popup for the conversion with the listener attached.
     */
    private void convert(Context context, IConvertManager.ConvertParam convertParam, ConvertFileManager.EventListener listener) {
        ConvertProgressPop.create(context, convertParam, listener)
                .setHintText(R.string.video_clip_replace_progress)
                .show();
    }

    /**
     * Swaps the clip's media in place through VideoClipCommand calls and reports the same clip
     * object to the view. The smart-keying alpha and segmentation effects are removed first, as
     * they refer to the old media. avFileInfo must not be null here.
     */
    private void doReplaceVideoClip(MeicamVideoClip replacedVideoClip, String newFilePath, long newTrim, NvsAVFileInfo avFileInfo) {
        MeicamVideoFx alpha = replacedVideoClip.getVideoFx("alpha", "Set Alpha");
        if (alpha != null) {
            VideoClipCommand.removeFx(replacedVideoClip, alpha);
        }
        MeicamVideoFx segmentation = replacedVideoClip.getVideoFx("segment", "Segmentation");
        if (segmentation != null) {
            VideoClipCommand.removeFx(replacedVideoClip, segmentation);
        }
        VideoClipCommand.setParam(replacedVideoClip, 5, newFilePath);
        // File type 0 takes the video path; every other type goes down the image path.
        boolean isVideo = avFileInfo.getAVFileType() == 0;
        if (isVideo) {
            // Keeps the clip's trimmed length and starts the new media at newTrim. Trim-in goes to
            // 0 first so the new trim-out is never set below the old trim-in. Example: old trim
            // 2–5 s (3 s), newTrim 10 s → trim-in 0, trim-out 13 s, trim-in 10 s, giving 10–13 s.
            long old = replacedVideoClip.getTrimOut() - replacedVideoClip.getTrimIn();
            VideoClipCommand.setTrimIn(replacedVideoClip, 0, true);
            VideoClipCommand.setTrimOut(replacedVideoClip, old + newTrim, true);
            VideoClipCommand.setTrimIn(replacedVideoClip, newTrim, true);
        } else {
            //图片
            long duration = replacedVideoClip.getOutPoint() - replacedVideoClip.getInPoint();
            // An image has no length of its own, so speed resets to 1 and the trim spans the
            // clip's current timeline length from 0, keeping its place on the timeline.
            VideoClipCommand.setSpeed(replacedVideoClip, 1, true);
            VideoClipCommand.changeTrimInAndOut(replacedVideoClip, 0, duration, true);
        }
        // Parameter codes are passed as they stand: 10 gets the type string, 1 the file duration
        // or 4,000,000 µs for an image, matching getRealDuration, and 2 and 3 the frame size.
        VideoClipCommand.setParam(replacedVideoClip, 9, null);
        VideoClipCommand.setParam(replacedVideoClip, 10, isVideo ? "video" : "image");
        VideoClipCommand.setParam(replacedVideoClip, 1, isVideo ? avFileInfo.getDuration() : 4000000L);
        NvsSize size = avFileInfo.getVideoStreamDimension(0);
        int rotation = avFileInfo.getVideoStreamRotation(0);
        // For rotation values 1 and 3 the width and height are stored swapped.
        if (rotation == 1 || rotation == 3) {
            VideoClipCommand.setParam(replacedVideoClip, 2, size.height);
            VideoClipCommand.setParam(replacedVideoClip, 3, size.width);
        } else {
            VideoClipCommand.setParam(replacedVideoClip, 2, size.width);
            VideoClipCommand.setParam(replacedVideoClip, 3, size.height);
        }

        getView().onReplaceVideoClipFinish(replacedVideoClip);
    }

    /**
     * Duplicates a clip. With option true the copy goes to a picture-in-picture track the engine
     * picks; −1 means no track can take it and nothing is copied, and an index of 5 or more shows
     * the four-track limit. With option false it goes to track 0.
     */
    public void copyVideoClip(MeicamVideoClip currentVideoClip, boolean option) {
        int trackIndex = 0;
        if (option) {
            trackIndex = mEditorEngine.getCopyPipTrackIndex(currentVideoClip);
            if (trackIndex == -1) {
                return;
            }
            if (trackIndex >= 5) {
                ToastUtils.showShort(String.format(StringUtils.getString(R.string.max_track_pip), 4));
                return;
            }
        }
        MeicamVideoClip videoClip = mEditorEngine.copyVideoClip(currentVideoClip, trackIndex);
        if (videoClip != null) {
            getView().onAddVideoClip(videoClip);
        }
    }

    /**
     * Adds a picture-in-picture clip at the playhead. The engine picks a track free for the clip's
     * whole length; index 5 or more means the four-track limit is reached, and a track missing at
     * that index is appended. The new clip is scaled to 80% through its property effect and any
     * applied theme is removed. Returns null on bad input or failure.
     */
    public MeicamVideoClip addPipVideoClip(MediaData data) {
        if (data == null || TextUtils.isEmpty(data.getPath())) {
            return null;
        }
        long startPosition = mEditorEngine.getCurrentTimelinePosition();
        long duration = getRealDuration(data);
        // 获取可以插入的画中画轨道
        int pipTrackIndex = mEditorEngine.getPipTrackIndex(startPosition, startPosition + duration);
        if (pipTrackIndex >= 5) {
            ToastUtils.showShort(String.format(StringUtils.getString(R.string.max_track_pip), 4));
            return null;
        }
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(pipTrackIndex);
        if (videoTrack == null) {
            videoTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        MeicamVideoClip pipVideo = mEditorEngine.addVideoClip(videoTrack, startPosition, data);
        if (pipVideo != null) {
            MeicamVideoFx builtinVideoFx = VideoClipCommand.findPropertyVideoFx(pipVideo);
            if (builtinVideoFx != null) {
                VideoFxCommand.setFloatVal(builtinVideoFx, "Scale X", 0.8f);
                VideoFxCommand.setFloatVal(builtinVideoFx, "Scale Y", 0.8f);
            }
            MeicamTheme meicamTheme = mMeicamTimeline.getMeicamTheme();
            if (meicamTheme != null && !TextUtils.isEmpty(meicamTheme.getThemePackageId())) {
                mMeicamTimeline.removeTheme();
            }
            getView().onAddVideoClip(pipVideo);
            return pipVideo;
        }
        return null;
    }

    /**
     * Adds the media through the engine and seeks to the in-point of the clip getVideoClip(0,
     * trackIndex) returns, or to the playhead when there is none. checkTrackDuration runs before
     * the seek so the holder already fits. A negative index or a null engine result does nothing.
     */
    public void addVideoClip(int trackIndex, List<MediaData> dataList) {
        if (trackIndex >= 0) {
            List<MeicamVideoClip> videoClipArray = mEditorEngine.addVideoClip(0, trackIndex, dataList);
            if (videoClipArray != null) {
                MeicamVideoClip videoClip = mEditorEngine.getVideoClip(0, trackIndex);
                long seekPoint;
                if (videoClip == null) {
                    seekPoint = mEditorEngine.getCurrentTimelinePosition();
                } else {
                    seekPoint = videoClip.getInPoint();
                }
                LogUtils.d("videoClip=" + videoClip);
                getView().onAddVideoClip(videoClipArray, 0, seekPoint);
                checkTrackDuration();
                mEditorEngine.seekTimeline(seekPoint, 0);
            }
        }
    }

    /**
     * 获取素材的实际时长，图片为固定时长
     *
     * @return
     */
    public long getRealDuration(MediaData data) {
        // Returns the length in microseconds a clip of this media will take. The media duration is
        // multiplied by 1000, so it is read as milliseconds; for type 1 the file's own duration
        // replaces it when the engine can read the file, and every other type gets a fixed
        // 4,000,000 µs (4 s). An empty path gives 0.
        if (TextUtils.isEmpty(data.getPath())) {
            return 0;
        }
        long duration = data.getDuration() * 1000;
        NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(data.getPath());
        if (data.getType() == 1) {
            if (avFileInfo != null) {
                duration = avFileInfo.getDuration();
            }
        } else {
            duration = 4000 * 1000;
        }
        return duration;
    }

    /**
     * Keeps track 0 at least as long as the other tracks by means of a transparent holder clip at
     * its end; offsetDuration is the longest other track minus track 0 (the variable named
     * mainTrackDuration holds that maximum). Example: others end at 12 s and track 0 at 10 s → a 2
     * s holder is added. If others then end at 11 s the holder shrinks by 1 s; if they end at or
     * before the holder's in-point it is removed. Without a last clip nothing happens.
     */
    public void checkTrackDuration() {
        long mainTrackDuration = mEditorEngine.getOtherTrackMaxDuration();
        long videoTrackDuration = mEditorEngine.getVideoTrackDuration(0);
        long offsetDuration = mainTrackDuration - videoTrackDuration;
        LogUtils.d("offsetDuration=" + offsetDuration);
        MeicamVideoClip holderVideoClip = mEditorEngine.getLastVideoClip(0);
        if (offsetDuration > 0) {
            if (holderVideoClip != null) {
                if ("holder".equals(holderVideoClip.getVideoType())) {
                    // An existing holder grows by the shortfall.
                    VideoClipCommand.setTrimOut(holderVideoClip, holderVideoClip.getTrimOut() + offsetDuration, true);
                    getView().onCheckTrackResult(holderVideoClip, CHANGE_HOLDER);
                } else {
                    MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
                    //使用默认的背景片段
                    String sourcePath = "assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png";
                    // The default background image is added right after the last clip for the
                    // shortfall, then given the holder type, an unlimited original duration so
                    // later trims can lengthen it, and zero opacity.
                    int index = holderVideoClip.getIndex() + 1;
                    MeicamVideoClip videoClip = VideoTrackCommand.addVideoClip(videoTrack, sourcePath, index, 0, offsetDuration);
                    if (videoClip == null) {
                        LogUtils.e("补黑视频片段添加失败");
                        return;
                    }
                    VideoClipCommand.setParam(videoClip, 10, "holder");
                    VideoClipCommand.setParam(videoClip, 1, Long.MAX_VALUE);
                    VideoClipCommand.setOpacity(videoClip, 0);
                    LogUtils.d("add" + ",inPoint=" + videoClip.getInPoint() + ",outPoint=" + videoClip.getOutPoint());
                    getView().onCheckTrackResult(videoClip, ADD_HOLDER);
                }
            }
        } else {
            if (holderVideoClip != null && "holder".equals(holderVideoClip.getVideoType())) {
                // offsetDuration is zero or negative here, so adding it shortens the holder; a
                // zero offset still reports CHANGE_HOLDER.
                if (mainTrackDuration > holderVideoClip.getInPoint()) {
                    VideoClipCommand.setTrimOut(holderVideoClip, holderVideoClip.getTrimOut() + offsetDuration, true);
                    getView().onCheckTrackResult(holderVideoClip, CHANGE_HOLDER);
                } else {
                    // 先从轨道中移除掉
                    MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
                    // The holder is the last clip, so it is removed by the track's last index.
                    VideoTrackCommand.removeVideoClip(videoTrack, videoTrack.getClipCount() - 1, false);
                    getView().onCheckTrackResult(holderVideoClip, DELETE_HOLDER);
                }
            }
        }
    }

    /**
     * Lengthens track 0 by 120 s (120,000,000 µs): an existing holder at the end grows by that
     * much, or a new 120 s holder is appended after the last clip. These calls go to the clip and
     * track directly, not through the command helpers. Only a new holder is reported to the view,
     * as ADD_HOLDER.
     */
    public void dealRecordTimelineDurationChanged() {
        MeicamVideoClip lastVideoClip = mEditorEngine.getLastVideoClip(0);
        if (lastVideoClip == null) {
            return;
        }
        // getVideoType must not be null for the last clip.
        if (lastVideoClip.getVideoType().equals("holder")) {
            lastVideoClip.setTrimOut(lastVideoClip.getTrimOut() + 120000000L, true);
            lastVideoClip.updateInAndOutPoint();
            LogUtils.d("Length modification: " + lastVideoClip.getTrimIn() + " " + lastVideoClip.getTrimOut() + " "
                    + lastVideoClip.getInPoint() + "  " + lastVideoClip.getOutPoint());
            return;
        }
        MeicamVideoClip holderClip = mEditorEngine.getVideoTrack(0)
                .addVideoClip("assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png", lastVideoClip.getIndex() + 1, 0L,
                        120000000L);
        if (holderClip == null) {
            LogUtils.e("Failed to add blackout video clip");
            return;
        }
        holderClip.setVideoType("holder");
        holderClip.setOrgDuration(Long.MAX_VALUE);
        holderClip.setOpacity(0.0F);
        LogUtils.d("Add too long: " + holderClip.getTrimIn() + " " + holderClip.getTrimOut() + " " + holderClip.getInPoint() + "  "
                + holderClip.getOutPoint());
        getView().onCheckTrackResult(holderClip, ADD_HOLDER);
    }

    /**
     * Builds speech-synthesis ranges per main-track clip, only for status 0 (other values give an
     * empty list). A main clip with sound contributes itself. A silent one is covered by sound
     * from picture-in-picture clips that overlap it: the first voiced overlap is taken as is, and
     * later ones only fill gaps longer than min_space before, after or between the ranges already
     * chosen for this clip. Each range's trim-out is its trim-in plus its timeline length.
     */
    public List<VoiceParam> getVoiceParamListTemp(int materialWorkSpaceStatus) {
        List<VoiceParam> result = new ArrayList<>();
        if (materialWorkSpaceStatus == 0) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
            for (int index = 0; index < videoTrack.getClipCount(); index++) {
                List<VoiceParam> temp = new ArrayList<>();
                MeicamVideoClip videoClip = videoTrack.getVideoClip(index);
                if (hasVoice(videoClip)) {
                    result.add(VoiceParam.create(videoClip));
                } else {
                    // Every picture-in-picture track is scanned; a track's scan stops at its first
                    // clip that starts at or after the main clip's end.
                    for (int i = 1; i < mMeicamTimeline.videoTrackCount(); i++) {
                        MeicamVideoTrack videoTrack1 = mMeicamTimeline.getVideoTrack(i);
                        for (int j = 0; j < videoTrack1.getClipCount(); j++) {
                            MeicamVideoClip subVideoClip = videoTrack1.getVideoClip(j);
                            if (subVideoClip.getInPoint() >= videoClip.getOutPoint()) {
                                break;
                            }
                            if (hasVoice(subVideoClip)) {
                                // First voiced overlap: from the sub clip's in-point to whichever
                                // end comes first, its own or the main clip's.
                                if (temp.size() == 0) {
                                    VoiceParam param = new VoiceParam();
                                    temp.add(param);
                                    param.setPath(subVideoClip.getFilePath());
                                    param.setInP(subVideoClip.getInPoint());
                                    param.setOutP(Math.min(subVideoClip.getOutPoint(), videoClip.getOutPoint()));
                                    param.setTrInP(subVideoClip.getTrimIn());
                                    param.setTrOutP(param.getTrInP() + (param.getOutP() - param.getInP()));
                                } else if (temp.size() == 1) {
                                    VoiceParam param = temp.get(0);
                                    // Room before the first range requires both the sub clip's
                                    // start and the main clip's start to lie more than 0.5 s
                                    // before it. Example: main 0–10 s, first range 4–6 s, sub clip
                                    // 1–9 s → a 1–4 s range, and also 6–9 s after it, since 9 − 6
                                    // and 10 − 6 both exceed 0.5 s.
                                    if ((param.getInP() - subVideoClip.getInPoint()) > min_space && (param.getInP() - videoClip.getInPoint()) > min_space) {
                                        VoiceParam subParam = new VoiceParam();
                                        temp.add(subParam);
                                        subParam.setPath(subVideoClip.getFilePath());
                                        subParam.setInP(subVideoClip.getInPoint());
                                        subParam.setOutP(Math.min(subVideoClip.getOutPoint(), param.getInP()));
                                        subParam.setTrInP(subVideoClip.getTrimIn());
                                        subParam.setTrOutP(subParam.getTrInP() + (subParam.getOutP() - subParam.getInP()));
                                    }
                                    if ((subVideoClip.getOutPoint() - param.getOutP()) > min_space && (videoClip.getOutPoint() - param.getOutP() > min_space)) {
                                        VoiceParam subParam = new VoiceParam();
                                        temp.add(subParam);
                                        subParam.setPath(subVideoClip.getFilePath());
                                        subParam.setInP(param.getOutP());
                                        subParam.setOutP(Math.min(subVideoClip.getOutPoint(), videoClip.getOutPoint()));
                                        subParam.setTrInP(subVideoClip.getTrimIn());
                                        subParam.setTrOutP(subParam.getTrInP() + (subParam.getOutP() - subParam.getInP()));
                                    }
                                } else {
                                    // With two or more ranges, new pieces collect in a separate
                                    // list and are merged after the pass, so the loop never sees
                                    // its own additions. Index 0 checks the gap before the first
                                    // range, the last index the gap after the last, and each other
                                    // index the gap up to the next range.
                                    List<VoiceParam> add = new ArrayList<>();
                                    for (int a = 0; a < temp.size(); a++) {
                                        if (a == 0) {
                                            VoiceParam param = temp.get(0);
                                            if ((param.getInP() - subVideoClip.getInPoint()) > min_space && (param.getInP() - videoClip.getInPoint()) > min_space) {
                                                VoiceParam subParam = new VoiceParam();
                                                add.add(subParam);
                                                subParam.setPath(subVideoClip.getFilePath());
                                                subParam.setInP(subVideoClip.getInPoint());
                                                subParam.setOutP(Math.min(subVideoClip.getOutPoint(), param.getInP()));
                                                subParam.setTrInP(subVideoClip.getTrimIn());
                                                subParam.setTrOutP(subParam.getTrInP() + (subParam.getOutP() - subParam.getInP()));
                                            }
                                        } else if (a == temp.size() - 1) {
                                            VoiceParam param = temp.get(temp.size() - 1);
                                            if ((subVideoClip.getOutPoint() - param.getOutP()) > min_space && (videoClip.getOutPoint() - param.getOutP() > min_space)) {
                                                VoiceParam subParam = new VoiceParam();
                                                add.add(subParam);
                                                subParam.setPath(subVideoClip.getFilePath());
                                                subParam.setInP(param.getOutP());
                                                subParam.setOutP(Math.min(subVideoClip.getOutPoint(), videoClip.getOutPoint()));
                                                subParam.setTrInP(subVideoClip.getTrimIn());
                                                subParam.setTrOutP(subParam.getTrInP() + (subParam.getOutP() - subParam.getInP()));
                                            }
                                        } else {
                                            // 寻找temp里面的每个相邻区间是否能放下
                                            VoiceParam param;
                                            VoiceParam param2;
                                            // Interior gap between range a and range a+1, filled
                                            // with the part of the sub clip that lies inside it.
                                            if ((param = temp.get(a + 1)).getInP() - subVideoClip.getInPoint() > min_space && param.getInP() - (param2 = temp.get(a)).getOutP() > min_space) {
                                                VoiceParam subParam = new VoiceParam();
                                                add.add(subParam);
                                                subParam.setPath(subVideoClip.getFilePath());
                                                subParam.setInP(Math.max(param2.getOutP(), subVideoClip.getInPoint()));
                                                subParam.setOutP(Math.min(param.getInP(), subVideoClip.getOutPoint()));
                                                subParam.setTrInP(subVideoClip.getTrimIn());
                                                subParam.setTrOutP(subParam.getTrInP() + (subParam.getOutP() - subParam.getInP()));
                                            }
                                        }
                                    }
                                    temp.addAll(add);
                                }
                            }
                        }
                    }
                    // Ranges found for one main clip are appended in the order they were found.
                    result.addAll(temp);
                }
            }
        }
        return result;
    }

    /**
     * 获取主轨道上视频片段的语音合成参数
     */
    public List<VoiceParam> getVoiceParamList() {
        // Only clips whose type is "video" count; images and holders are skipped, and a missing
        // track gives an empty list. Volume and audio streams are not checked here.
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        List<VoiceParam> list = new ArrayList<>();
        if (videoTrack != null) {
            for (int i = 0; i < videoTrack.getClipCount(); i++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(i);
                if ("video".equals(videoClip.getVideoType())) {
                    list.add(VoiceParam.create(videoClip));
                }
            }
        }
        return list;
    }

    /**
     * 根据类型，获取语音合成参数的集合
     *
     * @param type 0: 视频轨 ； 1: 音频轨； 其他： 全部轨
     * @return
     */
    public List<VoiceParam> getVoiceParamList(int type, long mMuteDuration) {
        // Chooses which tracks supply sound and fills [0, mMuteDuration] in priority order, each
        // group getting only the time left free by the groups before it. Type 0 orders main then
        // picture-in-picture tracks, 1 uses only audio tracks, and any other value uses main,
        // audio, then picture-in-picture.
        List<List<ClipInfo<?>>> clipInfoList;
        switch (type) {
            case 0:
                clipInfoList = getVideoTrackClip();
                break;
            case 1:
                clipInfoList = getRecordTrackClip();
                break;
            default:
                clipInfoList = getAllClipTrack();
                break;
        }
        return getVoiceParamList(clipInfoList, mMuteDuration);
    }

    /**
     * 根据类型，获取语音合成参数的集合
     *
     * @param type 0: 视频轨 ； 1: 音频轨； 其他： 全部轨
     * @return
     */
    public List<List<VoiceParam>> getVoiceParamList(int type) {
        // Same grouping as the overload above, but each voiced clip yields its full range, one
        // list per group, with no priority between groups.
        List<List<ClipInfo<?>>> clipInfoList;
        switch (type) {
            case 0:
                clipInfoList = getVideoTrackClip();
                break;
            case 1:
                clipInfoList = getRecordTrackClip();
                break;
            default:
                clipInfoList = getAllClipTrack();
                break;
        }
        return getVoiceParamList(clipInfoList);
    }

    /**
     * 获取轨道中可以放下一个新的音频片段
     *
     * @param inPoint
     * @return
     */
    public int getNextAudioClipTrackIndex(long inPoint) {
        // Returns the first audio track whose last clip ends at or before inPoint (an empty track
        // also qualifies); when none does, it returns the index a new track would get, capped at
        // 16. With no tracks at all it returns 0. Example: tracks ending at 5 s and 8 s, inPoint 6
        // s → 0; inPoint 4 s → 2.
        boolean find = true;
        int trackIndex = 0;
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        for (int i = 0; i < audioTrackCount; i++) {
            trackIndex = i;
            MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
            int audioCount = audioTrack.getClipCount();
            ClipInfo audioClip = audioTrack.getAudioClip(audioCount - 1);
            if (audioClip == null || inPoint >= audioClip.getOutPoint()) {
                find = true;
                break;
            }
            find = false;
        }
        if (!find) {
            trackIndex = Math.min(audioTrackCount, 16);
        }
        return trackIndex;
    }

    /**
     * Returns audio track 0 whenever an edit timeline exists; the playhead value computed here
     * does not affect the result.
     */
    public MeicamAudioTrack getMainTrackAudioClip() {
        if (mMeicamTimeline != null) {
            long position = getTimelineCurrentPosition();
            if (mMeicamTimeline.isAddTitleTheme() && position < getTitleThemeDuration()) {
                position = getTitleThemeDuration();
            }
            return mMeicamTimeline.getAudioTrack(0);
        }
        return null;
    }

    /**
     * Builds the main track's thumbnail models, each carrying the transition that follows its
     * clip. Transition types are looked up in one list made from the built-in menu list plus the
     * asset packages of types 5, 25 and 26 that AssetsManager returns. A missing track 0 gives an
     * empty list.
     */
    public List<ITrackClip> getMainTrackThumbnailList() {
        List<ITrackClip> thumbnailClipList = new ArrayList<>();
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
        if (videoTrack == null) {
            LogUtils.e("video track is null");
            return thumbnailClipList;
        }
        List transitionList = MenuDataManager.getTransition(Utils.getApp());
        List<AssetInfo> transitionAssetList = AssetsManager.get().getPackageAssetList(5);
        if (transitionAssetList != null) {
            transitionList.addAll(transitionAssetList);
        }
        List<AssetInfo> packageAssetList = AssetsManager.get().getPackageAssetList(25);
        if (packageAssetList != null) {
            transitionList.addAll(packageAssetList);
        }
        List<AssetInfo> groupList = AssetsManager.get()
                .getPackageAssetList(26);
        if (groupList != null) {
            transitionList.addAll(groupList);
        }
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            MeicamVideoClip videoClip = videoTrack.getVideoClip(i);
            // getThumbnailClip always builds a ThumbnailClip, which the cast further down relies
            // on; the list position overrides the model's stored index.
            ITrackClip item = getThumbnailClip(videoClip);
            if (item.getIndexInTrack() != i) {
                item.setIndexInTrack(i);
            }
            //转场信息
            ThumbnailClip.TailInfo tailInfo = new ThumbnailClip.TailInfo();
            // The transition stored at a clip's index is the one after that clip; its desc serves
            // as the id matched against both effect ids and package ids.
            MeicamTransition transition = videoTrack.getTransition(videoClip.getIndex());
            if (transition != null) {
                int coverId = R.mipmap.ic_transition_added;
                tailInfo.setId(transition.getDesc()).setCoverId(coverId);
                if (!TextUtils.isEmpty(tailInfo.getId())) {
                    for (AssetInfo assetInfo : (List<AssetInfo>) transitionList) {
                        if (tailInfo.getId().equals(assetInfo.getEffectId()) || tailInfo.getId().equals(assetInfo.getPackageId())) {
                            tailInfo.setType(assetInfo.getType());
                            break;
                        }
                    }
                }
            }
            ((ThumbnailClip) item).setTailInfo(tailInfo);
            thumbnailClipList.add(item);
        }
        return thumbnailClipList;
    }

    /**
     * Clip on track 0 under the playhead. When a title theme is added, a playhead inside the title
     * part is first moved to the title's end, so the first clip after it is returned.
     */
    public MeicamVideoClip getMainTrackVideoClip() {
        if (mMeicamTimeline != null) {
            long position = getTimelineCurrentPosition();
            if (mMeicamTimeline.isAddTitleTheme()) {
                if (position < getTitleThemeDuration()) {
                    position = getTitleThemeDuration();
                }
            }
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
            if (videoTrack != null) {
                return videoTrack.getClipByTimelinePosition(position);
            }
        }
        return null;
    }

    /**
     * Where new media goes on track 0: after the clip under the playhead if the playhead is past
     * its midpoint, else before it. Example: clip at 2–6 s with index 3 and playhead 4.5 s → 4.5 >
     * 4, so 4. If that clip is the black or default background image, the index of the last clip
     * is returned. No timeline, track or clip gives 0.
     */
    public int getInsertVideoClipIndex() {
        if (mMeicamTimeline != null) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
            if (videoTrack != null) {
                long position = mEditorEngine.getCurrentTimelinePosition();
                MeicamVideoClip videoClip = videoTrack.getClipByTimelinePosition(position);
                if (videoClip == null) {
                    LogUtils.e("videoClip is null!");
                    return 0;
                }
                int index = videoClip.getIndex();
                if (!"assets:/black.png".equals(videoClip.getFilePath())
                        && !"assets:/9d388abb-ab09-4b9f-953e-daba77e9037a.png".equals(videoClip.getFilePath())) {
                    long duration = videoClip.getOutPoint() - videoClip.getInPoint();
                    // 超过片段一半则插入到后面
                    return position > videoClip.getInPoint() + duration / 2 ? index + 1 : index;
                }
                return videoTrack.getClipCount() - 1;
            }
        }
        return 0;
    }

    /**
     * Copies a main-track clip into a thumbnail model. Images use the file path; other types
     * prefer the remote path and fall back to the file path, and a reversed clip uses its reversed
     * file. Any type other than video or image becomes "holder". Key-frame marks come from the
     * "Trans X" key frames of the property effect, and volume is the clip's own only for video,
     * else 1. The track index is always 0.
     */
    public ITrackClip getThumbnailClip(MeicamVideoClip videoClip) {
        ThumbnailClip thumbnailClip = new ThumbnailClip();
        thumbnailClip.setInPoint(videoClip.getInPoint());
        thumbnailClip.setOutPoint(videoClip.getOutPoint());
        thumbnailClip.setTrimIn(videoClip.getTrimIn());
        thumbnailClip.setTrimOut(videoClip.getTrimOut());
        String path;
        if ("image".equals(videoClip.getVideoType())) {
            path = videoClip.getFilePath();
        } else {
            path = videoClip.getRemotePath();
            if (TextUtils.isEmpty(path)) {
                path = videoClip.getFilePath();
            }
        }
        MeicamVideoClip.ThumbNailInfo thumbNailInfo = videoClip.getThumbNailInfo();
        if (thumbNailInfo != null) {
            thumbnailClip.setThumbNailInfo(new ITrackClip.ThumbNailInfo(thumbNailInfo.urlPrefix, thumbNailInfo.interval, thumbNailInfo.extension, "image".equals(videoClip.getVideoType())));
        }
        thumbnailClip.setAssetPath(videoClip.getVideoReverse() ? videoClip.getReverseFilePath() : path);
        SpeedInfo speedInfo = thumbnailClip.getSpeedInfo();
        speedInfo.setSpeed(videoClip.getSpeed());
        speedInfo.setSpeedName(videoClip.getCurveSpeedName());
        thumbnailClip.setTrackIndex(0);
        thumbnailClip.setIndexInTrack(videoClip.getIndex());
        if ("video".equals(videoClip.getVideoType())) {
            thumbnailClip.setType("video");
        } else if ("image".equals(videoClip.getVideoType())) {
            thumbnailClip.setType("image");
        } else {
            thumbnailClip.setType("holder");
        }
        //片段动画
        AnimationData bean = mEditorEngine.getVideoClipAnimation(videoClip);
        if (bean != null) {
            AnimationInfo animationInfo = thumbnailClip.getAnimationInfo();
            animationInfo.copy(bean);
            animationInfo.setTempType();
        }
        thumbnailClip.setOriginalDuration(videoClip.getOrgDuration());
        //关键帧
        MeicamVideoFx translation = videoClip.findPropertyVideoFx();
        thumbnailClip.setKeyFrameInfo(getKeyFrameInfo(translation, "Trans X"));

        // 道具标识
        thumbnailClip.setHasProp(!TextUtils.isEmpty(videoClip.getPropId()));
        thumbnailClip.setVolume("video".equals(videoClip.getVideoType()) ? videoClip.getVolume() : 1);

        return thumbnailClip;
    }

    /**
     * Collects the times of every key frame stored under key; a null processor or missing map
     * gives an empty info.
     */
    public KeyFrameInfo getKeyFrameInfo(IKeyFrameProcessor<?> keyFrameProcessor, String key) {
        KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
        if (keyFrameProcessor != null) {
            Map<Long, MeicamKeyFrame> keyFrameMap = keyFrameProcessor.keyFrameProcessor().getKeyFrameMap(key);
            if (keyFrameMap != null) {
                for (Map.Entry<Long, MeicamKeyFrame> entry : keyFrameMap.entrySet()) {
                    keyFrameInfo.addKeyFrame(entry.getValue().getAtTime());
                }
            }
        }
        return keyFrameInfo;
    }

    /**
     * Same as above, but passes null as the key to getKeyFrameMap.
     */
    public KeyFrameInfo getKeyFrameInfo(IKeyFrameProcessor<?> keyFrameProcessor) {
        KeyFrameInfo keyFrameInfo = new KeyFrameInfo();
        if (keyFrameProcessor != null) {
            Map<Long, MeicamKeyFrame> keyFrameMap = keyFrameProcessor.keyFrameProcessor().getKeyFrameMap(null);
            if (keyFrameMap != null) {
                for (Map.Entry<Long, MeicamKeyFrame> entry : keyFrameMap.entrySet()) {
                    keyFrameInfo.addKeyFrame(entry.getValue().getAtTime());
                }
            }
        }
        return keyFrameInfo;
    }

    /**
     * Commits the key frame being edited, using the temporary frame held by the video fragment.
     * With nothing selected (selected point below 0) the temporary frame becomes a real one and is
     * reported with onAddKeyFrame. With a selected frame, it takes the temporary frame's
     * parameters, or updates itself when there is none; if both share a time the temporary frame
     * is kept rather than removed. Neighbouring frames and curve control points are then
     * recomputed.
     */
    public void updateOrAddKeyFrame(IKeyFrameProcessor<?> keyFrameProcessor, KeyFrameInfo keyFrameInfo,
                                    VideoFragment videoFragment, boolean needNotify) {
        if (keyFrameInfo == null || videoFragment == null) {
            return;
        }
        MeicamKeyFrame tempKeyFrame = videoFragment.getTempKeyFrame();
        if (keyFrameInfo.getSelectedPoint() < 0) {
            // 未选中关键帧时，保留临时关键帧作为新增的关键帧
            if (tempKeyFrame != null) {
                tempKeyFrame.update(false);
                videoFragment.notRemoveTempKeyFrame();
                getView().onAddKeyFrame(tempKeyFrame, needNotify);
            }
        } else {
            KeyFrameProcessor<?> processor = keyFrameProcessor.keyFrameProcessor();
            MeicamKeyFrame keyFrame = processor.getKeyFrame(keyFrameInfo.getSelectedPoint());
            if (keyFrame != null) {
                if (tempKeyFrame == null) {
                    keyFrame.update(false);
                } else {
                    if (keyFrame.getAtTime() == tempKeyFrame.getAtTime()) {
                        videoFragment.notRemoveTempKeyFrame();
                    }
                    keyFrame.setParamList(tempKeyFrame.getParams());
                }
                processor.updateBrothers(keyFrame);
                processor.updateKeyFrameControlPoints();
            }
        }
    }

    /**
     * Same flow as the overload above, but the temporary frame is the one this presenter added
     * with tryToAddTempKeyFrame; removeTempKeyFrame(false) does not remove its parameters and only
     * clears the presenter's record.
     */
    public void updateOrAddKeyFrame(IKeyFrameProcessor<?> keyFrameProcessor, KeyFrameInfo keyFrameInfo, boolean needNotify) {
        if (keyFrameInfo == null) {
            return;
        }
        MeicamKeyFrame tempKeyFrame = getTempKeyFrame();
        if (keyFrameInfo.getSelectedPoint() < 0) {
            if (tempKeyFrame != null) {
                removeTempKeyFrame(false);
                getView().onAddKeyFrame(tempKeyFrame, needNotify);
            }
        } else {
            KeyFrameProcessor<?> processor = keyFrameProcessor.keyFrameProcessor();
            MeicamKeyFrame keyFrame = processor.getKeyFrame(keyFrameInfo.getSelectedPoint());
            if (keyFrame != null) {
                if (tempKeyFrame != null) {
                    if (keyFrame.getAtTime() == tempKeyFrame.getAtTime()) {
                        removeTempKeyFrame(false);
                    }
                    keyFrame.setParamList(tempKeyFrame.getParams());
                }
                processor.updateBrothers(keyFrame);
                processor.updateKeyFrameControlPoints();
            }
        }
    }

    /**
     * Looks the temporary frame up again by its time, so null comes back once it has been removed.
     */
    public MeicamKeyFrame getTempKeyFrame() {
        if (mCheckKeyFrameClip != null) {
            return mCheckKeyFrameClip.getKeyFrame(mCheckKeyFrameAtTime);
        }
        return null;
    }

    /**
     * Applies the end of a drag on the track view: the engine clip of eventType is moved from its
     * old track and in-point to dragToTrackIndex at dragToPosition, keeping its length. Returns
     * the new clip for effect, filter or adjust, video or image and audio drags, and null for
     * captions and stickers or on failure. The caption, effect and filter branches drop empty
     * tracks left at the end.
     */
    public Object dealWidthTrackDragEnd(String eventType, BaseUIClip baseUIClip, long dragToPosition, int dragToTrackIndex, MeicamTimeline meicamTimeline) {
        if (baseUIClip == null) {
            LogUtils.e("onDragEnd: oldUiClip is null!");
            return null;
        }
        long originInPoint = baseUIClip.getInPoint();
        long duration = baseUIClip.getOutPoint() - baseUIClip.getInPoint();
        long newInPoint = dragToPosition;
        // Example: a 3 s clip dropped at 5 s gets in-point 5 s and out-point 8 s.
        long newOutPoint = dragToPosition + duration;
        int trackIndex = baseUIClip.getTrackIndex();
        if ("caption".equals(eventType) || "compound_caption".equals(eventType) || "sticker".equals(eventType)) {
            ClipInfo clipInfo = mEditorEngine.getCaptionStickerData(trackIndex, originInPoint);
            ClipInfo newClipInfo = mEditorEngine.removeAndAddCaptionStickerClip(clipInfo, dragToTrackIndex);
            if (newClipInfo != null) {
                // A caption or sticker's z value is set to its new track index, and that track is
                // re-sorted after the move.
                ClipCommand.setZValue(newClipInfo, dragToTrackIndex);
                ClipCommand.changeInAndOutPoint(newClipInfo, newInPoint, newOutPoint);
            }
            mEditorEngine.sortCaptionStickerClip(dragToTrackIndex);
            mEditorEngine.removeEmptyStickerCaptionTrackInTheEnd();
            return null;
        } else if ("timelineVideoFx".equals(eventType)) {
            MeicamTimelineVideoFxClip fxClip = mEditorEngine.getTimelineVideoFxClip(trackIndex, originInPoint);
            MeicamTimelineVideoFxClip newFxClip = mEditorEngine.removeAndAddTimelineClip(fxClip, dragToTrackIndex);
            if (newFxClip != null) {
                ClipCommand.changeInAndOutPoint(newFxClip, newInPoint, newOutPoint);
                // Effects bound to target clips get their range refreshed after the move.
                updateTimelineFxTargetInAndOutPoint(newFxClip);
            }
            mEditorEngine.removeEmptyTimelineFxTrackInTheEnd();
            return newFxClip;
        } else if ("filter".equals(eventType) || "adjust".equals(eventType)) {
            MeicamTimelineVideoFilterAndAdjustClip filterAndAdjustClip = mEditorEngine.getTimelineFilterAndAdjustClip(trackIndex, originInPoint);
            MeicamTimelineVideoFilterAndAdjustClip newAdjustClip = mEditorEngine.removeAndAddFilterAndAdjustClip(filterAndAdjustClip, dragToTrackIndex);
            if (newAdjustClip != null) {
                ClipCommand.changeInAndOutPoint(newAdjustClip, newInPoint, newOutPoint);
            }
            mEditorEngine.removeEmptyFilterAndAdjustTrackInTheEnd();
            return newAdjustClip;
        } else if ("video".equals(eventType) || "image".equals(eventType)) {
            long originTrimOut;
            long newTrimOut;
            // View track indexes for video count from the first picture-in-picture track, so 1 is
            // added to reach the engine track.
            MeicamVideoClip videoClip = mEditorEngine.getVideoClip(trackIndex + 1, originInPoint);
            if (videoClip != null) {
                videoClip = VideoTrackCommand.removeVideoClipWidthSpace(mEditorEngine.getVideoTrack(trackIndex + 1), videoClip.getIndex());
                if (videoClip != null) {
                    MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(dragToTrackIndex + 1);
                    int index = 0;
                    if (videoTrack == null) {
                        videoTrack = mEditorEngine.appendVideoTrack();
                    } else {
                        // 寻找能放下新的videoClip的位置
                        index = mEditorEngine.findSuitableEmbedIndex(videoTrack, newInPoint, newOutPoint);
                    }
                    // −1 means no slot on the target track holds newInPoint to newOutPoint, and
                    // the add is skipped.
                    if (index != -1) {
                        originTrimOut = videoClip.getTrimOut();
                        //获取该videoClip的曲线变速字符串、变速参数
                        String speedCurveData = videoClip.getCurveSpeed();
                        double speedData = videoClip.getSpeed();
                        newTrimOut = originTrimOut;
                        // Re-adding happens at speed 1, so for a sped clip the trim-out is first
                        // set so the trim span equals its timeline length; after the add, the
                        // curve or plain speed comes back and the trim-out is restored. Example:
                        // trim 0–8 s at speed 2 fills 4 s; it is added with trim 0–4 s into the 4
                        // s slot, then speed 2 and trim-out 8 s make it 4 s long again.
                        if (speedData != 1) {
                            newTrimOut = videoClip.getTrimIn() + newOutPoint - newInPoint;
                        }
                        //先恢复常速再添加到新轨道
                        VideoClipCommand.setCurveSpeed(videoClip, "", videoClip.getCurveSpeedName());
                        VideoClipCommand.setSpeed(videoClip, 1.0, videoClip.isKeepAudioPitch());
                        videoClip = VideoTrackCommand.addVideoClip(videoTrack, videoClip, newInPoint, videoClip.getTrimIn(), newTrimOut);
                        if (videoClip != null) {
                            if (newTrimOut != originTrimOut) {
                                if (!TextUtils.isEmpty(speedCurveData)) {
                                    VideoClipCommand.setCurveSpeed(videoClip, speedCurveData, videoClip.getCurveSpeedName());
                                } else {
                                    VideoClipCommand.setSpeed(videoClip, speedData, videoClip.isKeepAudioPitch());
                                }
                                VideoClipCommand.setTrimOut(videoClip, originTrimOut, true);
                            }
                        }
                    }
                }
            }
            //画中画 时间片段变化
            updateTimelineFxTargetVideoClipInPip(videoClip);
            return videoClip;
        } else if ("audio".equals(eventType)) {
            // Audio uses the view's track index directly as the audio track index.
            if (meicamTimeline == null) {
                LogUtils.e("timeline is null");
                return null;
            }
            MeicamAudioClip oldAudioClip = null;
            if (meicamTimeline.getAudioTrack(trackIndex) == null) {
                LogUtils.e(" video -> audioTrack is null! track index = " + trackIndex + "  trackCount= " + meicamTimeline.videoTrackCount());
            } else {
                int audioTrackCount = meicamTimeline.getAudioTrackCount();
                if (audioTrackCount > 0) {
                    // Every audio track is searched from its last clip back for the clip whose
                    // stored track index and in-point match the dragged one, which is removed; the
                    // break ends only that track's search.
                    for (int i = 0; i < audioTrackCount; i++) {
                        MeicamAudioTrack audioTrack = meicamTimeline.getAudioTrack(i);
                        int audioClipCount = audioTrack.getClipCount();
                        if (audioClipCount > 0) {
                            for (int a = audioClipCount - 1; a >= 0; a--) {
                                MeicamAudioClip audioClip = audioTrack.getAudioClip(a);
                                if (audioClip.getTrackIndex() == trackIndex && audioClip.getInPoint() == originInPoint) {
                                    AudioTrackCommand.removeAudioClip(audioTrack, a, true);
                                    oldAudioClip = audioClip;
                                    break;
                                }
                            }
                        }
                    }
                }

                MeicamAudioTrack audioTrack = meicamTimeline.getAudioTrack(dragToTrackIndex);
                if (audioTrack == null) {
                    mEditorEngine.removeEmptyAudioTrackInTheEnd();
                    LogUtils.e(" video -> newAudioClip is null! trackindex = " + dragToTrackIndex + "  trackCount= " + meicamTimeline.videoTrackCount());
                } else if (oldAudioClip != null) {
                    long originTrimOut;
                    long newTrimOut;
                    double speed = oldAudioClip.getSpeed();
                    originTrimOut = oldAudioClip.getTrimOut();
                    newTrimOut = originTrimOut;
                    // Like the video branch, audio recalculates the trim for any changed speed.
                    if (speed != 1) {
                        newTrimOut = oldAudioClip.getTrimIn() + newOutPoint - newInPoint;
                    }
                    AudioCommand.setSpeed(oldAudioClip, 1, true);
                    MeicamAudioClip newAudioClip = AudioTrackCommand.addAudioClip(audioTrack, oldAudioClip, newInPoint, oldAudioClip.getTrimIn(), newTrimOut);
                    if (newTrimOut != originTrimOut && newAudioClip != null) {
                        AudioCommand.setSpeed(newAudioClip, speed, true);
                        AudioCommand.setTrimOut(newAudioClip, originTrimOut, true);
                    }
                    mEditorEngine.removeEmptyAudioTrackInTheEnd();
                    return newAudioClip;
                }
            }
        }
        return null;
    }

    /**
     * When the first caption has theme type 1 its text is reset to the theme's title text; returns
     * whether such a caption exists.
     */
    public boolean checkThemeCaption() {
        if (mMeicamTimeline == null) {
            return false;
        }
        MeicamCaptionClip mCurrentCaptionClip = mMeicamTimeline.getFirstCaption();
        if (mCurrentCaptionClip != null && mCurrentCaptionClip.getThemeType() == 1) {
            if (mMeicamTimeline.getMeicamTheme() != null) {
                mCurrentCaptionClip.setText(mMeicamTimeline.getMeicamTheme().getThemeTitleText());
            }
            return true;
        }
        return false;
    }

    /**
     * Opacity of a clip at a timeline time: a key frame exactly at that time supplies its
     * parameters, otherwise the processor returns the "Opacity" parameters near that time. The
     * value may be stored as Double or Float. Without key frame data the clip's own opacity is
     * returned; a null clip gives 0.
     */
    public float getOpacityAtTime(MeicamVideoClip clip, long time) {
        if (clip == null) {
            return 0;
        }
        MeicamVideoFx identityTransformFx = clip.findPropertyVideoFx();
        if (identityTransformFx != null) {
            MeicamKeyFrame keyFrame = identityTransformFx.keyFrameProcessor().getKeyFrame(time);
            List params;
            if (keyFrame != null) {
                params = keyFrame.getParams();
            } else {
                params = identityTransformFx.keyFrameProcessor().getNearbyKeyFrameParamsAtTime("Opacity", time);
            }
            if (CommonUtils.isEmpty(params)) {
                return clip.getOpacity();
            } else {
                for (MeicamFxParam fxParam : (List<MeicamFxParam>) params) {
                    if ("Opacity".equals(fxParam.getKey())) {
                        Object value = fxParam.getValue();
                        if (value instanceof Double) {
                            return ((Double) value).floatValue();
                        } else if (value instanceof Float) {
                            return (Float) value;
                        }
                    }
                }
            }
        }
        return clip.getOpacity();
    }

    /**
     * Same lookup for any key; Float.MAX_VALUE means no value was found, also for a null
     * processor, so callers must test for it.
     */
    public float getValueAtTime(KeyFrameProcessor<?> processor, String key, long time) {
        if (processor == null) {
            return Float.MAX_VALUE;
        }
        MeicamKeyFrame keyFrame = processor.getKeyFrame(time);
        List params;
        if (keyFrame != null) {
            params = keyFrame.getParams();
        } else {
            params = processor.getNearbyKeyFrameParamsAtTime(key, time);
        }
        if (!CommonUtils.isEmpty(params)) {
            for (MeicamFxParam fxParam : (List<MeicamFxParam>) params) {
                if (key.equals(fxParam.getKey())) {
                    Object value = fxParam.getValue();
                    if (value instanceof Double) {
                        return ((Double) value).floatValue();
                    } else if (value instanceof Float) {
                        return (Float) value;
                    }
                }
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Original sound counts as open only when track 0 exists, is not muted and has at least one
     * clip with hearable audio.
     */
    public boolean originalVoiceIsOpen() {
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
        return videoTrack != null
                && !videoTrack.isMute()
                && hasAudioInMainTrack();
    }

    /**
     * Reverses removeSomeThingFromTimeline: each recorded alpha effect is added back to the clip
     * at its saved track and clip index, and the segmentation effect added in its place is
     * removed. It relies on those indexes not changing between the two calls. The record is
     * cleared afterwards, so a second call does nothing.
     */
    public void restoreSomeThingFromTimeline() {
        MeicamTimeline timeline = mEditorEngine.getCurrentTimeline();
        if (mRemoveTimelineInfo == null || timeline == null) {
            return;
        }
        List<RemoveTimelineInfo.Info> infos = RemoveTimelineInfo.getVideoFxList(mRemoveTimelineInfo);
        if (infos != null) {
            for (RemoveTimelineInfo.Info info : infos) {
                MeicamVideoTrack videoTrack = timeline.getVideoTrack(RemoveTimelineInfo.Info.getTrackIndex(info));
                if (videoTrack != null) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(RemoveTimelineInfo.Info.getClipIndex(info));
                    if (videoClip != null) {
                        videoClip.appendVideoFxFromFx(RemoveTimelineInfo.Info.getVideoFx(info), true);
                        MeicamVideoFx segmentationFx = videoClip.getVideoFx("segment", "Segmentation");
                        if (segmentationFx != null) {
                            videoClip.removeVideoFx(segmentationFx);
                        }
                    }
                }
            }
        }
        mRemoveTimelineInfo = null;
    }

    /**
     * For every clip with a Set Alpha effect, records the effect with its track and clip index,
     * removes it, and adds a raw built-in segmentation effect with Inverse Segment on. A new call
     * replaces any record not yet restored.
     */
    public void removeSomeThingFromTimeline() {
        MeicamTimeline timeline = mEditorEngine.getCurrentTimeline();
        if (timeline == null) {
            return;
        }
        mRemoveTimelineInfo = new RemoveTimelineInfo();
        int videoTrackCount = timeline.videoTrackCount();
        for (int trackIndex = 0; trackIndex < videoTrackCount; trackIndex++) {
            MeicamVideoTrack videoTrack = timeline.getVideoTrack(trackIndex);
            if (videoTrack == null) {
                continue;
            }
            int count = videoTrack.getClipCount();
            for (int clipIndex = 0; clipIndex < count; clipIndex++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(clipIndex);
                if (videoClip == null) {
                    continue;
                }
                MeicamVideoFx setAlpha = videoClip.getVideoFx("alpha", "Set Alpha");
                if (setAlpha != null) {
                    mRemoveTimelineInfo.addVideoFx(trackIndex, clipIndex, setAlpha);
                    videoClip.removeVideoFx(setAlpha);
                    MeicamVideoFx segmentation = videoClip.appendVideoFx("rawBuiltin", "segment", "Segmentation", true);
                    if (segmentation != null) {
                        segmentation.setBooleanVal("Inverse Segment", true);
                    }
                }
            }
        }
    }

    /**
     * Clears every key frame of the clip's mask effect, if it has one.
     */
    public void removeMaskKeyFrame(MeicamVideoClip videoClip) {
        MeicamVideoFx maskTargetFx = mEditorEngine.getMaskTargetFx(videoClip);
        if (maskTargetFx != null) {
            maskTargetFx.keyFrameProcessor().removeAllKeyFrame();
        }
    }

    public boolean isAddTitleTheme() {
        return mMeicamTimeline != null && mMeicamTimeline.isAddTitleTheme();
    }

    public void setAddTitleTheme(boolean addTitle) {
        if (mMeicamTimeline != null) {
            mMeicamTimeline.setAddTitleTheme(addTitle);
        }
    }

    public long getTitleThemeDuration() {
        if (mMeicamTimeline == null) {
            return 0;
        }
        return mMeicamTimeline.getTitleThemeDuration();
    }

    /**
     * Without a user plugin the user counts as signed out.
     */
    public boolean isLogin() {
        IUserPlugin userPlugin = PluginManager.get().getUserPlugin();
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isLogin();
    }

    /**
     * Fetches template categories; the view gets the list only when it is non-empty and a view is
     * attached, and null on error. An empty success reports nothing.
     */
    public void getTemplateCategory() {
        CutSameNetApi.getTemplateCategory(this, new RequestCallback<List<TemplateCategory>>() {
            @Override
            public void onSuccess(BaseResponse<List<TemplateCategory>> response) {
                if (response != null && response.getData() != null && !response.getData().isEmpty()
                        && getView() != null) {
                    getView().onTemplateCategoryBack(response.getData());
                }
            }

            @Override
            public void onError(BaseResponse<List<TemplateCategory>> response) {
                getView().onTemplateCategoryBack(null);
            }
        });
    }

    /**
     * Type of an installed asset by id, or −1 when AssetsManager does not know it.
     */
    public int getTransitionTypeByDb(String id) {
        BaseInfo assetInfo = AssetsManager.get().getAssetInfo(id);
        if (assetInfo != null) {
            return assetInfo.getType();
        }
        return -1;
    }

    /**
     * Clip that the given track returns for inPoint, or null without a timeline or track.
     */
    public MeicamVideoClip getVideoClip(int trackIndex, long inPoint) {
        if (mMeicamTimeline != null) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(trackIndex);
            if (videoTrack != null) {
                return videoTrack.getVideoClip(inPoint);
            }
        }
        return null;
    }

    /**
     * −1 means no edit timeline is set.
     */
    public int getVideoTrackCount() {
        if (mMeicamTimeline == null) {
            return -1;
        }
        return mMeicamTimeline.videoTrackCount();
    }

    /**
     * True when any clip on any audio track has non-zero volume; the break ends only the current
     * track's loop.
     */
    public boolean hasRecord() {
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        if (audioTrackCount <= 0) {
            return false;
        }
        boolean hasRecord = false;
        for (int i = 0; i < audioTrackCount; i++) {
            MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
            int audioClipCount = audioTrack.getClipCount();
            if (audioClipCount > 0) {
                for (int a = 0; a < audioClipCount; a++) {
                    MeicamAudioClip audioClip = audioTrack.getAudioClip(a);
                    if (hasVoice(audioClip)) {
                        hasRecord = true;
                        break;
                    }
                }
            }
        }
        return hasRecord;
    }

    /**
     * True at the first main-track clip hasVolumeInVideoClip accepts; the edit timeline and track
     * 0 must exist.
     */
    public boolean hasAudioInMainTrack() {
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        int videoClipCount = videoTrack.getClipCount();
        if (videoClipCount > 0) {
            for (int a = 0; a < videoClipCount; a++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(a);
                if (hasVolumeInVideoClip(videoClip)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shifts every sticker, caption and compound caption by offset. For a forward shift the
     * out-point moves first and for a backward shift the in-point moves first, so the in-point
     * never passes the out-point midway. Example: a 2–4 s clip moved +3 s gets out 7 s, then in 5
     * s; setting in first would give in 5 s with out 4 s.
     */
    public void moveCaptionOrSticker(long offset) {
        for (int sticker = 0; sticker < mMeicamTimeline.getStickerCaptionTrackCount(); sticker++) {
            MeicamStickerCaptionTrack captionStickerTrack = mMeicamTimeline.findStickCaptionTrack(sticker);
            if (captionStickerTrack == null) {
                continue;
            }
            for (int clip = 0; clip < captionStickerTrack.getClipCount(); clip++) {
                ClipInfo clipInfo = captionStickerTrack.getCaptionStickerClip(clip);
                if (clipInfo instanceof MeicamStickerClip) {
                    MeicamStickerClip stickerClip = (MeicamStickerClip) clipInfo;
                    if (offset > 0) {
                        stickerClip.setOutPoint(stickerClip.getOutPoint() + offset);
                        stickerClip.setInPoint(stickerClip.getInPoint() + offset);
                    } else {
                        stickerClip.setInPoint(stickerClip.getInPoint() + offset);
                        stickerClip.setOutPoint(stickerClip.getOutPoint() + offset);
                    }
                } else if (clipInfo instanceof MeicamCaptionClip) {
                    MeicamCaptionClip captionClip = (MeicamCaptionClip) clipInfo;
                    if (offset > 0) {
                        captionClip.setOutPoint(captionClip.getOutPoint() + offset);
                        captionClip.setInPoint(captionClip.getInPoint() + offset);
                    } else {
                        captionClip.setInPoint(captionClip.getInPoint() + offset);
                        captionClip.setOutPoint(captionClip.getOutPoint() + offset);
                    }
                } else if (clipInfo instanceof MeicamCompoundCaptionClip) {
                    MeicamCompoundCaptionClip captionClip = (MeicamCompoundCaptionClip) clipInfo;
                    if (offset > 0) {
                        captionClip.setOutPoint(captionClip.getOutPoint() + offset);
                        captionClip.setInPoint(captionClip.getInPoint() + offset);
                    } else {
                        captionClip.setInPoint(captionClip.getInPoint() + offset);
                        captionClip.setOutPoint(captionClip.getOutPoint() + offset);
                    }
                }
            }
        }
    }

    /**
     * Fills [0, mMuteDuration] group by group. Before each group the free spans are computed from
     * the ranges already chosen, and every clip in the group contributes the part of each span it
     * covers. Example: mute 10 s, first group a clip at 0–4 s → free span 0–10 s, giving 0–4 s;
     * next group a clip at 3–8 s → free span 4–10 s, giving 4–8 s with trim-in moved by 1 s times
     * the speed.
     */
    private List<VoiceParam> getVoiceParamList(List<List<ClipInfo<?>>> clipInfoList, long mMuteDuration) {
        List<VoiceParam> list;
        if (CommonUtils.isEmpty(clipInfoList)) {
            return new ArrayList<>();
        }
        list = new ArrayList<>();
        for (List<ClipInfo<?>> clipInfos : clipInfoList) {
            if (CommonUtils.isEmpty(clipInfos)) {
                continue;
            }
            List<TimeSpace> timeSpaces = getTimeSpace(list, mMuteDuration);
            for (TimeSpace timeSpace : timeSpaces) {
                for (ClipInfo<?> clipInfo : clipInfos) {
                    VoiceParam voiceParam = null;
                    // A span end counts as inside when it lies in the clip's closed range [in,
                    // out].
                    boolean in = timeSpace.inPoint >= clipInfo.getInPoint() && timeSpace.inPoint <= clipInfo.getOutPoint();
                    boolean out = timeSpace.outPoint >= clipInfo.getInPoint() && timeSpace.outPoint <= clipInfo.getOutPoint();
                    if (in) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(clipInfo.getFilePath());
                        voiceParam.setInP(timeSpace.inPoint);
                        if (!out) {
                            voiceParam.setOutP(clipInfo.getOutPoint());
                        } else {
                            voiceParam.setOutP(timeSpace.outPoint);
                        }
                        // Trim values scale timeline time by the clip speed: at speed 2, one
                        // second on the timeline covers two seconds of source.
                        voiceParam.setTrInP((long) (clipInfo.getTrimIn() + (timeSpace.inPoint - clipInfo.getInPoint()) * clipInfo.getSpeed()));
                        voiceParam.setTrOutP((long) (voiceParam.getTrInP() + (voiceParam.getOutP() - voiceParam.getInP()) * clipInfo.getSpeed()));
                    } else if (out) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(clipInfo.getFilePath());
                        voiceParam.setInP(clipInfo.getInPoint());
                        voiceParam.setOutP(timeSpace.outPoint);
                        voiceParam.setTrInP(clipInfo.getTrimIn());
                        voiceParam.setTrOutP((long) (clipInfo.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * clipInfo.getSpeed()));
                    } else if (timeSpace.inPoint < clipInfo.getInPoint() && timeSpace.outPoint > clipInfo.getOutPoint()) {
                        voiceParam = new VoiceParam();
                        voiceParam.setPath(clipInfo.getFilePath());
                        voiceParam.setInP(clipInfo.getInPoint());
                        voiceParam.setOutP(clipInfo.getOutPoint());
                        voiceParam.setTrInP(clipInfo.getTrimIn());
                        voiceParam.setTrOutP((long) (clipInfo.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * clipInfo.getSpeed()));
                    }
                    if (voiceParam != null) {
                        list.add(voiceParam);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds an audio clip. A negative trackIndex lets getNextAudioClipTrackIndex choose; an index
     * at or past the track count appends a new track, unless 16 already exist, in which case a
     * toast shows and null is returned. The clip's original duration comes from the file when
     * readable, parameter 1 gets weight and 2 the name. The theme is made quiet whenever a track
     * was found, even if the clip add returned null.
     */
    public MeicamAudioClip addAudioClipToTrack(String path, String name, long inPoint, long trimIn, long trimOut, int weight, int trackIndex) {
        if (trackIndex < 0) {
            trackIndex = getNextAudioClipTrackIndex(inPoint);
        }
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        MeicamAudioTrack audioTrack;
        if (trackIndex >= audioTrackCount) {
            if (audioTrackCount >= 16) {
                ToastUtils.showShort(String.format(StringUtils.getString(R.string.audio_max_track), 16));
                return null;
            }
            audioTrack = TimelineCommand.appendAudioTrack(mMeicamTimeline);
        } else {
            audioTrack = mMeicamTimeline.getAudioTrack(trackIndex);
        }
        if (audioTrack != null) {
            MeicamAudioClip audioClip = AudioTrackCommand.addAudioClip(audioTrack, path, inPoint, trimIn, trimOut);
            if (audioClip != null) {

                NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(path);
                if (avFileInfo != null) {
                    // Set the original duration of the audio clip
                    audioClip.setOriginalDuration(avFileInfo.getDuration());
                }

                AudioCommand.setParam(audioClip, 1, weight);
                AudioCommand.setParam(audioClip, 2, name);

            }
            mMeicamTimeline.setThemeQuiet();
            return audioClip;
        }
        return null;
    }

    /**
     * 获取未被已有区间占用的时间区间
     *
     * @param list          已经占用的区间
     * @param mMuteDuration
     * @return
     */
    public List<TimeSpace> getTimeSpace(List<VoiceParam> list, long mMuteDuration) {
        // Free spans in [0, mMuteDuration] around ranges sorted by in-point: before the first,
        // between neighbours whose in-points increase, and after the last. Example: ranges 1–3 s
        // and 5–6 s with mute 10 s give 0–1 s, 3–5 s and 6–10 s. An empty list gives the single
        // span 0–mMuteDuration.
        List<TimeSpace> timeSpaceList = new ArrayList<>();
        if (CommonUtils.isEmpty(list)) {
            timeSpaceList.add(new TimeSpace(0, mMuteDuration));
            return timeSpaceList;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VoiceParam voiceParam = list.get(i);
            if (i == 0) {
                if (voiceParam.getInP() > 0) {
                    timeSpaceList.add(new TimeSpace(0, voiceParam.getInP()));
                }
            }
            if (i == size - 1) {
                if (voiceParam.getOutP() < mMuteDuration) {
                    timeSpaceList.add(new TimeSpace(voiceParam.getOutP(), mMuteDuration));
                }
            }
            if (i + 1 < size) {
                VoiceParam nextVoiceParam = list.get(i + 1);
                if (nextVoiceParam.getInP() > voiceParam.getInP()) {
                    timeSpaceList.add(new TimeSpace(voiceParam.getOutP(), nextVoiceParam.getInP()));
                }
            }
        }
        return timeSpaceList;
    }

    /**
     * Groups for all sound: main track first, then each audio track, then each picture-in-picture
     * track; this order is the priority in the filling overload.
     */
    private List<List<ClipInfo<?>>> getAllClipTrack() {
        List<List<ClipInfo<?>>> allList = new ArrayList<>();
        List<List<ClipInfo<?>>> mainVideoTrackClip = getMainVideoTrackClip();
        if (!CommonUtils.isEmpty(mainVideoTrackClip)) {
            allList.addAll(mainVideoTrackClip);
        }
        List<List<ClipInfo<?>>> recordTrackClip = getRecordTrackClip();
        if (!CommonUtils.isEmpty(recordTrackClip)) {
            allList.addAll(recordTrackClip);
        }
        List<List<ClipInfo<?>>> otherVideoTrackClip = getPipVideoTrackClip();
        if (!CommonUtils.isEmpty(otherVideoTrackClip)) {
            allList.addAll(otherVideoTrackClip);
        }
        return allList;
    }

    /**
     * Groups for video sound only: main track, then each picture-in-picture track.
     */
    private List<List<ClipInfo<?>>> getVideoTrackClip() {
        List<List<ClipInfo<?>>> videoList = new ArrayList<>();
        List<List<ClipInfo<?>>> mainVideoTrackClip = getMainVideoTrackClip();
        if (!CommonUtils.isEmpty(mainVideoTrackClip)) {
            videoList.addAll(mainVideoTrackClip);
        }
        List<List<ClipInfo<?>>> otherVideoTrackClip = getPipVideoTrackClip();
        if (!CommonUtils.isEmpty(otherVideoTrackClip)) {
            videoList.addAll(otherVideoTrackClip);
        }
        return videoList;
    }

    /**
     * One group holding every voiced main-track clip, or no group when none has sound.
     */
    private List<List<ClipInfo<?>>> getMainVideoTrackClip() {
        List<List<ClipInfo<?>>> list = new ArrayList<>();
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        int videoClipCount = videoTrack.getClipCount();
        if (videoClipCount > 0) {
            List<ClipInfo<?>> audioList = new ArrayList<>();
            for (int a = 0; a < videoClipCount; a++) {
                MeicamVideoClip videoClip = videoTrack.getVideoClip(a);
                if (hasVoice(videoClip)) {
                    audioList.add(videoClip);
                }
            }
            if (!audioList.isEmpty()) {
                list.add(audioList);
            }
        }
        return list;
    }

    /**
     * One group per audio track that has at least one voiced clip.
     */
    private List<List<ClipInfo<?>>> getRecordTrackClip() {
        int audioTrackCount = mMeicamTimeline.getAudioTrackCount();
        List<List<ClipInfo<?>>> list = new ArrayList<>();
        if (audioTrackCount > 0) {
            for (int i = 0; i < audioTrackCount; i++) {
                MeicamAudioTrack audioTrack = mMeicamTimeline.getAudioTrack(i);
                int audioClipCount = audioTrack.getClipCount();
                if (audioClipCount > 0) {
                    List<ClipInfo<?>> audioList = new ArrayList<>();
                    for (int a = 0; a < audioClipCount; a++) {
                        MeicamAudioClip audioClip = audioTrack.getAudioClip(a);
                        if (hasVoice(audioClip)) {
                            audioList.add(audioClip);
                        }
                    }
                    if (!audioList.isEmpty()) {
                        list.add(audioList);
                    }
                }
            }
        }
        return list;
    }

    /**
     * One group per picture-in-picture track (index 1 up) that has a voiced clip.
     */
    private List<List<ClipInfo<?>>> getPipVideoTrackClip() {
        int videoTrackCount = mMeicamTimeline.videoTrackCount();
        List<List<ClipInfo<?>>> list = new ArrayList<>();
        if (videoTrackCount > 1) {
            for (int i = 1; i < videoTrackCount; i++) {
                MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
                int videoClipCount = videoTrack.getClipCount();
                if (videoClipCount > 0) {
                    List<ClipInfo<?>> audioList = new ArrayList<>();
                    for (int j = 0; j < videoClipCount; j++) {
                        MeicamVideoClip videoClip = videoTrack.getVideoClip(j);
                        if (hasVoice(videoClip)) {
                            audioList.add(videoClip);
                        }
                    }
                    if (!audioList.isEmpty()) {
                        list.add(audioList);
                    }
                }
            }
        }
        return list;

    }

    /**
     * Whole-clip ranges, one list per group; trim-out is trim-in plus timeline length times speed.
     * Example: a 3 s clip at speed 2 with trim-in 1 s gets trim-out 7 s.
     */
    private List<List<VoiceParam>> getVoiceParamList(List<List<ClipInfo<?>>> clipInfoList) {
        List<List<VoiceParam>> list;
        if (CommonUtils.isEmpty(clipInfoList)) {
            return new ArrayList<>(0);
        }
        list = new ArrayList<>(clipInfoList.size());
        for (List<ClipInfo<?>> clipInfo : clipInfoList) {
            List<VoiceParam> params = new ArrayList<>();
            list.add(params);
            for (ClipInfo<?> info : clipInfo) {
                VoiceParam voiceParam = new VoiceParam();
                voiceParam.setPath(info.getFilePath());
                voiceParam.setInP(info.getInPoint());
                voiceParam.setOutP(info.getOutPoint());
                voiceParam.setTrInP(info.getTrimIn());
                voiceParam.setTrOutP((long) (info.getTrimIn() + (voiceParam.getOutP() - voiceParam.getInP()) * info.getSpeed()));
                params.add(voiceParam);
            }
        }
        return list;
    }

    /**
     * 根据给定的剪辑，判断是否含有语音
     *
     * @param clipInfo 剪辑
     * @return true——有语音；false——无语音
     */
    private boolean hasVoice(ClipInfo<?> clipInfo) {
        // A video clip needs a readable file of type 0 with an audio stream and non-zero volume;
        // an audio clip needs only non-zero volume; any other clip type counts as voiced.
        boolean result = true;
        if (clipInfo instanceof MeicamVideoClip) {
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfo;
            String filePath = videoClip.getFilePath();
            NvsAVFileInfo fileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(filePath);
            if (fileInfo == null) {
                result = false;
            } else if (fileInfo.getAVFileType() != 0) {
                result = false;
            } else if (fileInfo.getAudioStreamCount() == 0) {
                result = false;
            } else result = videoClip.getVolume() != 0F;
        } else if (clipInfo instanceof MeicamAudioClip) {
            MeicamAudioClip clip = (MeicamAudioClip) clipInfo;
            result = clip.getVolume() != 0F;
        }
        return result;
    }

    /**
     * Like hasVoice but for main-track clips: an http path counts when it has a left or right
     * channel URL and non-zero volume; a local file of type 2 always counts, whatever the volume;
     * other local files need an audio stream and non-zero volume; an unreadable file does not
     * count. getFilePath must not be null.
     */
    private boolean hasVolumeInVideoClip(MeicamVideoClip videoClip) {
        boolean result = true;
        String filePath = videoClip.getFilePath();
        if (filePath.startsWith(NvsConstants.HTTP)) {
            String leftUrl = videoClip.getLeftChannelUrl();
            String rightUrl = videoClip.getRightChannelUrl();
            if (TextUtils.isEmpty(leftUrl) && TextUtils.isEmpty(rightUrl)) {
                result = false;
            } else {
                result = videoClip.getVolume() != 0F;
            }
        } else {
            NvsAVFileInfo fileInfo = mEditorEngine.getStreamingContext().getAVFileInfo(filePath);
            if (fileInfo != null) {
                if (fileInfo.getAVFileType() == 2) {
                    result = true;
                } else if (fileInfo.getAudioStreamCount() == 0) {
                    result = false;
                } else result = videoClip.getVolume() != 0F;
            } else result = false;

        }
        return result;
    }

    /**
     * Puts track 0's mute state back to isMute and unmutes every other video track.
     */
    public void restoreExportTemplateChange(boolean isMute) {
        MeicamTimeline timeline = mMeicamTimeline;
        if (timeline != null) {
            // 恢复原来静音状态
            MeicamVideoTrack videoTrack = timeline.getVideoTrack(0);
            if (videoTrack != null) {
                videoTrack.setIsMuteByVideoClip(isMute);
            }

            // 取消原声静音状态
            int trackCount = timeline.videoTrackCount();
            for (int i = 1; i < trackCount; i++) {
                MeicamVideoTrack track = timeline.getVideoTrack(i);
                if (track != null) {
                    track.setIsMuteByVideoClip(false);
                }
            }
        }
    }


    /**
     * Shows the timeline's cover. Without one, a one-shot observer is registered, a frame at time
     * 0 is requested with the rational 1:1, and playback stops. When the frame arrives the
     * observer unregisters itself and, on the IO pool, writes the image as PNG into the draft
     * folder under the current millisecond time, stores it as the cover and updates the view on
     * the UI thread. With no draft folder nothing is saved.
     */
    public void getCover() {
        String path = mMeicamTimeline.getCoverImagePath();
        if (path != null) {
            getView().setCover(path);
        } else {
            EngineCallbackManager.get().registerCallbackObserver(
                    new EngineCallbackObserver() {
                        @Override
                        public boolean isActive() {
                            return true;
                        }

                        @Override
                        public void onImageGrabbedArrived(Bitmap bitmap, long timestamp) {
                            super.onImageGrabbedArrived(bitmap, timestamp);
                            EngineCallbackManager.get().unregisterCallbackObserver(this);
                            // 保存图片
                            ThreadUtils.getIoPool().execute(() -> {
                                String draftRootDir = mMeicamTimeline.getDraftDir();
                                if (draftRootDir == null) {
                                    LogUtils.e("draftRootDir is null");
                                    return;
                                }
                                File file = new File(draftRootDir + File.separator + System.currentTimeMillis());
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG);
                                String imagePath = file.getAbsolutePath();
                                mMeicamTimeline.setCoverImagePath(imagePath);
                                ThreadUtils.runOnUiThread(() -> getView().setCover(imagePath));
                            });
                        }
                    });


            mEditorEngine.grabImageFromTimelineAsync(mMeicamTimeline, 0, new NvsRational(1, 1));
            mEditorEngine.stop();
        }
    }

    /**
     * Keeps the timeline as the draft with the id, a new draft when it is null; the draft's folder
     * holds its cover and its info.json.
     */
    public void keepAsDraft(String draftId) {
        // Must run before saveDraft, which needs both the draft id and the folder set here.
        mDraftId = draftId == null ? UUID.randomUUID().toString() : draftId;
        mMeicamTimeline.setDraftDir(PathUtils.getDraftDir(mDraftId));
    }

    /**
     * Makes the timeline of a saved draft the engine's current one: each saved video track's
     * clips, trimmed and with their edits, at the picture size of the first clip. Nothing changes
     * when the draft's info file cannot be read.
     */
    public void recoverDraft(String infoJsonPath, String coverPath) {
        // Saved data is a list of tracks, each a list of clips, in the form saveDraft writes.
        List<List<LMeicamVideoClip>> tracks;
        try (BufferedSource source = Okio.buffer(Okio.source(new File(infoJsonPath)))) {
            tracks = GsonUtils.fromJson(source.readUtf8(),
                    new TypeToken<List<List<LMeicamVideoClip>>>() {
                    }.getType());
        } catch (IOException | RuntimeException e) {
            LogUtils.e(e);
            return;
        }
        // The picture size comes from the first clip of the first saved track; no tracks, an empty
        // first track or an unknown size leaves everything unchanged.
        NvsVideoResolution resolution = tracks == null || tracks.isEmpty() || tracks.get(0).isEmpty() ? null
                : mEditorEngine.getOriginalResolutionByClip(tracks.get(0).get(0).getFilePath());
        if (resolution == null) {
            return;
        }
        MeicamTimeline timeline = mEditorEngine.createSingleClipTimelineExt(resolution);
        for (List<LMeicamVideoClip> clips : tracks) {
            MeicamVideoTrack track = timeline.appendVideoTrack();
            for (LMeicamVideoClip local : clips) {
                // Clips are appended with their saved trims and then get their other saved
                // settings; a clip the track cannot add is skipped, so the ones after it move up.
                MeicamVideoClip clip = track.appendVideoClip(local.getFilePath(), local.getTrimIn(), local.getTrimOut());
                if (clip != null) {
                    clip.recoverFromLocalData(local);
                }
            }
        }
        // Only the cover path is set here; the draft id and folder are not, so keepAsDraft is
        // still needed before saving.
        timeline.setCoverImagePath(coverPath);
        mEditorEngine.setCurrentTimeline(timeline);
        mMeicamTimeline = timeline;
    }

    /**
     * Saves the timeline as the signed-in user's draft, on the IO pool: each video track's clips as
     * saved data in the draft folder's info.json, and the draft's row with its duration, cover and
     * folder; a new draft is named by the time it is first saved.
     */
    public void saveDraft() {
        // Nothing is saved until keepAsDraft has given an id and folder.
        MeicamTimeline timeline = mMeicamTimeline;
        if (timeline == null || mDraftId == null || timeline.getDraftDir() == null) {
            return;
        }
        // The JSON and the values for the database rows are taken on the calling thread; only the
        // file and database writes run on the IO pool, so edits made afterwards do not reach this
        // save.
        List<List<LMeicamVideoClip>> tracks = new ArrayList<>();
        for (int i = 0; i < timeline.videoTrackCount(); i++) {
            MeicamVideoTrack track = timeline.getVideoTrack(i);
            List<LMeicamVideoClip> clips = new ArrayList<>();
            for (int j = 0; j < track.getClipCount(); j++) {
                clips.add(track.getVideoClip(j).parseToLocalData());
            }
            tracks.add(clips);
        }
        String json = GsonUtils.toJson(tracks);
        String draftId = mDraftId;
        File info = new File(timeline.getDraftDir(), "info.json");
        String cover = timeline.getCoverImagePath();
        String duration = FormatUtils.microsecond2Time(timeline.getDuration());
        String userId = AppConfig.INSTANCE.getUserId();
        ThreadUtils.getIoPool().execute(() -> {
            // If info.json cannot be written, the database is left untouched.
            try (Writer writer = new FileWriter(info)) {
                writer.write(json);
            } catch (IOException e) {
                LogUtils.e(e);
                return;
            }
            DraftDatabase database = DraftDatabase.get(Utils.getApp());
            long time = System.currentTimeMillis();
            // create runs on every save with a name formatted from the current time; save then
            // stores the time, cover, duration, folder and info path.
            database.getLocalDraftDao().create(draftId, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)), time);
            database.getLocalDraftDao().save(draftId, time, cover, duration, info.getParent(), info.getPath());
            // The link to the signed-in user is inserted only once per draft.
            if (database.getUserDraftDao().getUserDraft(draftId) == null) {
                UserDraftEntity owner = new UserDraftEntity();
                owner.setId(draftId);
                owner.setUserId(userId);
                database.getUserDraftDao().insert(owner);
            }
        });
    }

    /**
     * Clears the auxiliary context's callbacks before destroying it, so no pending callback runs
     * against this presenter, unregisters the export observer, and stops an export that is still
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAuxiliaryStreamingContext != null) {
            mAuxiliaryStreamingContext.setCompileCallback2(null);
            mAuxiliaryStreamingContext.setCompileCallback(null);
            mAuxiliaryStreamingContext.setImageGrabberCallback(null);
            if (mEditorEngine != null) {
                mEditorEngine.destroyAuxiliaryStreamingContext(mAuxiliaryStreamingContext);
            }
            mAuxiliaryStreamingContext = null;
        }
        EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
        if (isCompile) {
            //通知停止编译
            stopCompileVideo();
        }

    }

    /**
     * Playback stops on pause, but a running export is left alone; onStop pauses it instead.
     */
    @Override
    public void onPause() {
        if (mStreamingContext != null && !isCompile) {
            mStreamingContext.stop();
        }
        super.onPause();
    }

    /**
     * Resumes an export that onStop paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCompile) {
            mStreamingContext.resumeCompiling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isCompile) {
            mStreamingContext.pauseCompiling();
        }
    }

    /**
     * Deletes the output file before stopping, then resets the compile configurations; does
     * nothing in any other engine state.
     */
    public void stopCompileVideo() {
        // 5：正在编译
        if (mStreamingContext.getStreamingEngineState() == 5) {
            // 停止编译、先删除要生成的文件
            FileUtils.delete(mVideoSavePath);
            mStreamingContext.stop();
            mStreamingContext.setCompileConfigurations(null);
        }
    }

    /**
     * Applies smart keying to a clip. A streamed m3u8 source gets an inverse segmentation effect
     * at once. Otherwise a mask file already cached for the source is attached through a Set Alpha
     * effect; without one the mask is rendered on the auxiliary context, a video compiled to a
     * temp file and an image grabbed as a PNG, and smartKeyerCompileComplete attaches the result.
     * Sources 2160 wide or 3840 high and above are refused.
     */
    public void startSmartKeyer(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        String filePath;
        // A reversed clip is keyed from its reversed file.
        if (clip.getVideoReverse()) {
            filePath = clip.getReverseFilePath();
        } else {
            filePath = clip.getFilePath();
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // m3u8 sources need no mask file; a seek refreshes the preview before the view hears of
        // success.
        if (filePath.endsWith("m3u8")) {
            MeicamVideoFx videoFx = clip.getVideoFxById("Segmentation");
            if (videoFx == null) {
                videoFx = VideoClipCommand.appendFx(clip, "rawBuiltin", "segment", "Segmentation");
            }
            if (videoFx != null) {
                VideoFxCommand.setBooleanVal(videoFx, "Inverse Segment", true);
            }
            // 抠图成功
            ToastUtils.showShort(R.string.smart_keyer_success);
            mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
            getView().onSmartKeyerComplete(true);
        } else {
            boolean isVideo = "video".equals(clip.getVideoType());
            String destPath = PathUtils.getSmartKeyerFilePath(clip.getVideoReverse() ? clip.getReverseFilePath() : clip.getFilePath(), isVideo, clip.getVideoReverse());
            // A mask cached for this source is attached without rendering anything.
            if (!TextUtils.isEmpty(destPath) && new File(destPath).exists()) {
                //存在则进行赋值
                MeicamVideoFx fx = VideoClipCommand.appendFx(clip, "rawBuiltin", "alpha", "Set Alpha");
                if (fx != null) {
                    VideoFxCommand.setStringVal(fx, "Alpha File", destPath);
                    VideoFxCommand.setBooleanVal(fx, "Clip Trim Used", true);
                }
                ToastUtils.showShort(R.string.smart_keyer_success);
                mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
                getView().onSmartKeyerComplete(true);
            } else {
                // Sources this large are refused before any rendering starts.
                if (clip.getOriginalWidth() >= 2160 || clip.getOriginalHeight() >= 3840) {
                    ToastUtils.showShort(R.string.not_support_4k);
                    return;
                }
                //如果不存在则进行编译
                String tempFilePath = PathUtils.getTempSmartKeyerFilePath(clip.getFilePath(), isVideo, clip.getVideoReverse());
                // The auxiliary context is created once and reused until it is released.
                if (mAuxiliaryStreamingContext == null) {
                    mAuxiliaryStreamingContext = mEditorEngine.createAuxiliaryStreamingContext();
                }
                if (mAuxiliaryStreamingContext != null) {
                    // 开始抠图
                    getView().onSmartKeyerProgress(0);
                    // The auxiliary timeline matches the clip's original size, with height and
                    // width passed through alignedData with 2 and 4, and a 1:1 pixel aspect ratio.
                    NvsVideoResolution resolution = new NvsVideoResolution();
                    resolution.imageHeight = EditorEngine.alignedData(clip.getOriginalHeight(), 2);
                    resolution.imageWidth = EditorEngine.alignedData(clip.getOriginalWidth(), 4);
                    resolution.imagePAR = new NvsRational(1, 1);
                    MeicamTimeline meicamTimeline = new MeicamTimeline.TimelineBuilder(mAuxiliaryStreamingContext, 0)
                            .setVideoResolution(resolution)
                            .build();
                    // A timeline that cannot be built ends the run as a failure right away.
                    if (meicamTimeline == null) {
                        smartKeyerCompileComplete(clip, null, "", null, false, true);
                        return;
                    }
                    MeicamVideoTrack videoTrack = meicamTimeline.appendVideoTrack();
                    if (videoTrack != null) {
                        MeicamVideoClip videoClip = videoTrack.appendVideoClip(filePath);
                        if (videoClip != null) {
                            // This segmentation effect goes on the edited clip and is passed on as
                            // alphaFx, so smartKeyerCompileComplete removes it when the run ends.
                            MeicamVideoFx videoFx = clip.appendVideoFx("builtin", "segment", "Segmentation", true);
                            if (videoFx != null) {
                                videoFx.setBooleanVal("Inverse Segment", true);
                            }
                            // 在辅助时间线上添加分割特效，输出蒙版
                            MeicamTimelineVideoFxClip timelineVideoFxClip = meicamTimeline.addTimelineVideoFxInClipList("builtin", 0, meicamTimeline.getDuration(), "Segmentation");
                            if (timelineVideoFxClip != null) {
                                timelineVideoFxClip.setBooleanVal("Inverse Segment", true);
                                timelineVideoFxClip.setBooleanVal("Output Mask", true);
                            }
                            mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 16);
                            if (isVideo) {
                                // The completion callback's boolean goes in as isCancel, so a true
                                // value takes the cancel path.
                                mAuxiliaryStreamingContext.setCompileCallback2((timeline, isError) -> {
                                    smartKeyerCompileComplete(clip, videoFx, tempFilePath, meicamTimeline, isError, false);
                                });
                                mAuxiliaryStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
                                    @Override
                                    public void onCompileFinished(NvsTimeline nvsTimeline) {

                                    }

                                    @Override
                                    public void onCompileFailed(NvsTimeline nvsTimeline) {
                                        //编译失败
                                        smartKeyerCompileComplete(clip, videoFx, tempFilePath, meicamTimeline, false, true);
                                    }

                                    @Override
                                    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
                                        //编译进度
                                        getView().onSmartKeyerProgress(i);
                                    }
                                });
                                // 视频则开启编译
                                if (!meicamTimeline.compileTimeline(mAuxiliaryStreamingContext, 0, meicamTimeline.getDuration(), tempFilePath,
                                        256,
                                        resolution.imageHeight,
                                        2,
                                        2080, null)) {
                                    // If the compile cannot start, the run ends as a failure.
                                    smartKeyerCompileComplete(clip, videoFx, tempFilePath, meicamTimeline, false, true);
                                    return;
                                }
                                // The clip is recorded as running only once the job has started.
                                mTempSmartKeyerClip = clip;
                            } else {
                                // 图片，则直接使用抓取图片
                                mAuxiliaryStreamingContext.setImageGrabberCallback((image, timestamp) -> {
                                    // View updates are posted to the UI thread and the PNG is
                                    // written on the IO pool; a null image ends the run as a
                                    // failure.
                                    ThreadUtils.runOnUiThread(() -> getView().onSmartKeyerProgress(30));
                                    ThreadUtils.getIoPool().execute(() -> {
                                        ImageUtils.save(image, tempFilePath, Bitmap.CompressFormat.PNG);
                                        ThreadUtils.runOnUiThread(() -> smartKeyerCompileComplete(clip, videoFx, tempFilePath, meicamTimeline, false, image == null));
                                    });
                                });
                                mTempSmartKeyerClip = clip;
                                meicamTimeline.grabImageFromTimelineAsync(mAuxiliaryStreamingContext, 100, null, 0);
                                // Progress for images goes 0 at start, 10 after the grab request
                                // and 30 when the frame arrives.
                                getView().onSmartKeyerProgress(10);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the auxiliary context and forgets the running clip; the context itself is released by
     * smartKeyerCompileComplete or onDestroy.
     */
    public void cancelSmartKeyer() {
        if (mAuxiliaryStreamingContext != null) {
            mAuxiliaryStreamingContext.stop();
            mTempSmartKeyerClip = null;
        }
    }

    /**
     * Ends a smart-keying run. The temporary segmentation effect is removed in every case. On
     * cancel the temp file is deleted. Otherwise it is renamed to its final name; an empty name or
     * the failed flag deletes both files, while success attaches the mask through a Set Alpha
     * effect. Stopping and destroying the auxiliary context and removing its timeline are posted
     * to the main handler, so they run after this call returns; the main timeline is re-seeked at
     * its current position.
     */
    private void smartKeyerCompileComplete(MeicamVideoClip clip, MeicamVideoFx alphaFx, String tempFilePath, MeicamTimeline meicamTimeline, boolean isCancel, boolean failed) {
        if (clip == null) {
            return;
        }
        mTempSmartKeyerClip = null;
        if (alphaFx != null) {
            VideoClipCommand.removeFx(clip, alphaFx);
        }
        if (isCancel) {
            getView().onSmartKeyerComplete(false);
            FileUtils.delete(tempFilePath);
            ToastUtils.showShort(R.string.cancel_smart_keyer);
        } else {
            String dstFilePath = PathUtils.renameSmartKeyerFileFromTemp(tempFilePath);
            if (TextUtils.isEmpty(dstFilePath) || failed) {
                FileUtils.delete(tempFilePath);
                FileUtils.delete(dstFilePath);
                getView().onSmartKeyerComplete(false);
            } else {
                MeicamVideoFx fx = VideoClipCommand.appendFx(clip, "rawBuiltin", "alpha", "Set Alpha");
                if (fx != null) {
                    VideoFxCommand.setStringVal(fx, "Alpha File", dstFilePath);
                    VideoFxCommand.setBooleanVal(fx, "Clip Trim Used", true);
                }
                ToastUtils.showShort(R.string.smart_keyer_success);
                getView().onSmartKeyerComplete(true);
            }
        }
        ThreadUtils.getMainHandler().post(() -> {
            if (mAuxiliaryStreamingContext != null) {
                // 释放辅助流媒体上下文
                mAuxiliaryStreamingContext.stop();
                if (meicamTimeline != null) {
                    meicamTimeline.removeTimeline(mAuxiliaryStreamingContext);
                }
                mStreamingContext.destoryAuxiliaryStreamingContext(mAuxiliaryStreamingContext);
                mAuxiliaryStreamingContext = null;
            }
        });
        mMeicamTimeline.seekTimeline(mStreamingContext, mMeicamTimeline.getCurrentPosition(), 0);
    }

    /**
     * Re-points a clip's smart-keying mask. m3u8 clips and clips without a Set Alpha effect are
     * left as they are. The effect is removed; if the cached mask for the current source exists,
     * the same effect is added back pointing at it, otherwise keying restarts. An empty mask path
     * leaves the effect removed.
     */
    public void checkUpdateSmartKeyer(MeicamVideoClip clip) {
        if (clip == null) {
            return;
        }
        String filePath = clip.getFilePath();
        if (filePath.endsWith("m3u8")) {
            return;
        }
        MeicamVideoFx fx = clip.getVideoFx("alpha", "Set Alpha");
        if (fx != null) {
            //判断是否存在该文件， 如果存在则更新。
            clip.removeVideoFx(fx);
        } else {
            // 不存在则直接返回
            return;
        }
        boolean isVideo = "video".equals(clip.getVideoType());
        String destPath = PathUtils.getSmartKeyerFilePath(clip.getVideoReverse() ? clip.getReverseFilePath() : filePath, isVideo, clip.getVideoReverse());
        if (TextUtils.isEmpty(destPath)) {
            return;
        }
        if (!new File(destPath).exists()) {
            // 抠图文件不存在则重新抠图
            startSmartKeyer(clip);
        } else {
            clip.appendVideoFxFromFx(fx, false);
            fx.setStringVal("Alpha File", destPath);
            fx.setBooleanVal("Clip Trim Used", true);
        }
    }

    /**
     * Starts reversing a clip through the given convert manager. m3u8 sources convert into an
     * mp4-named file. Whitelisted 4K sources get a custom height of 1080 when the saved compile
     * resolution setting is 3, else 720. A clip with a Set Alpha effect either switches to an
     * existing reversed mask, or has its current mask file queued for reversal into the temp keyer
     * path as well.
     */
    public void startReverseClip(MeicamVideoClip videoClip, IConvertManager convertManager) {
        if (videoClip == null) {
            return;
        }
        String filePath = videoClip.getFilePath();
        boolean isM3u8 = filePath.endsWith("m3u8");
        String convertFilePath = PathUtils.getVideoConvertFilePath(isM3u8 ? "mp4"
                : PathUtils.getFileName(filePath));
        IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
        Hashtable<String, Object> configurations = null;
        if (!isM3u8 && WhiteList.isCovert4KFileWhiteList(filePath)) {
            configurations = new Hashtable<>();
            SettingParameter parameter = GsonUtils.fromJson(PreferencesManager.get().getSettingParams(),
                    SettingParameter.class);
            configurations.put("custom-video-height",
                    parameter != null && parameter.getCompileResolution() == 3 ? 1080 : 720);
        }
        convertParam.appendParam(filePath, convertFilePath, true, 0L, configurations);
        MeicamVideoFx videoFx = videoClip.getVideoFx("alpha", "Set Alpha");
        if (videoFx != null) {
            String smartKeyerFilePath = PathUtils.getSmartKeyerFilePath(videoClip.getVideoReverse()
                    ? videoClip.getReverseFilePath() : filePath, "video".equals(videoClip.getVideoType()), true);
            if (!TextUtils.isEmpty(smartKeyerFilePath) && new File(smartKeyerFilePath).exists()) {
                videoClip.removeVideoFx(videoFx);
                videoClip.appendVideoFxFromFx(videoFx, false);
                videoFx.setStringVal("Alpha File", smartKeyerFilePath);
                videoFx.setBooleanVal("Clip Trim Used", true);
            } else {
                // 抠图文件也需要倒放
                String alphaFilePath = videoFx.getStringVal("Alpha File");
                if (!TextUtils.isEmpty(alphaFilePath) && new File(alphaFilePath).exists()) {
                    String tempSmartKeyerFilePath = PathUtils.getTempSmartKeyerFilePath(convertFilePath, true, true);
                    if (WhiteList.isCovert4KFileWhiteList(alphaFilePath)) {
                        configurations = new Hashtable<>();
                        SettingParameter parameter = GsonUtils.fromJson(PreferencesManager.get().getSettingParams(),
                                SettingParameter.class);
                        configurations.put("custom-video-height",
                                parameter == null || parameter.getCompileResolution() != 3 ? 720 : 1080);
                    }
                    convertParam.appendParam(alphaFilePath, tempSmartKeyerFilePath, true, 0L, configurations);
                }
            }
        }
        convertManager.convertFile(convertParam);
    }

    /**
     * True while the given clip is the one being keyed.
     */
    public boolean sameSmartKeyerClip(MeicamVideoClip videoClip) {
        return mTempSmartKeyerClip != null && mTempSmartKeyerClip.equals(videoClip);
    }

    /**
     * Adds a temporary key frame at atTime from the given parameters. Empty parameters throw.
     * Nothing happens when the key has no key frames or one already sits at atTime. An earlier
     * temporary frame is removed completely first, and the new one is recorded only when the add
     * succeeds.
     */
    public void tryToAddTempKeyFrame(IKeyFrameProcessor<?> keyFrameProcessor, List<MeicamFxParam<?>> trans, String equalsKey, long atTime, long trimIn) {
        if (CommonUtils.isEmpty(trans)) {
            throw new InvalidParameterException("Param and param type is invalid");
        }
        KeyFrameProcessor<?> processor = keyFrameProcessor.keyFrameProcessor();
        if (processor.getKeyFrameCount(equalsKey) <= 0) {
            return;
        }
        MeicamKeyFrame keyFrame = processor.getKeyFrame(atTime);
        if (keyFrame != null) {
            return;
        }

        if (mCheckKeyFrameClip != null) {
            removeTempKeyFrame(true);
        }
        mCheckKeyFrameKey = equalsKey;
        if (KeyFrameHolderCommand.addKeyFrame(keyFrameProcessor, trans, atTime, trimIn) != null) {
            mCheckKeyFrameClip = processor;
            mCheckKeyFrameAtTime = atTime;
        }
    }

    /**
     * With removeAll the temporary frame's parameters for the keys from getRemoveParamKeys are
     * removed; otherwise only cutKeyFrameCurve is called on it and the frame stays. Either way the
     * record is reset, with −1 for no time.
     */
    public void removeTempKeyFrame(boolean removeAll) {
        if (mCheckKeyFrameClip != null) {
            if (removeAll) {
                mCheckKeyFrameClip.removeKeyFrame(getRemoveParamKeys(mCheckKeyFrameKey), mCheckKeyFrameAtTime);
            } else {
                MeicamKeyFrame keyFrame = mCheckKeyFrameClip.getKeyFrame(mCheckKeyFrameAtTime);
                mCheckKeyFrameClip.cutKeyFrameCurve(keyFrame, mCheckKeyFrameKey);
            }
        }
        mCheckKeyFrameKey = null;
        mCheckKeyFrameClip = null;
        mCheckKeyFrameAtTime = -1;
    }

    public String[] getRemoveParamKeys(String key) {
        return KeyFrameProcessor.getRemoveParamKeys(key);
    }

    /**
     * 拖拽block更新影响到的trackClip位置
     */
    public void updateTimelineFxTargetInAndOutPoint(MeicamTimelineVideoFxClip timelinevideoFxClip) {
        TimelineFxBinder.updateTimelineFxTargetInAndOutPoint(timelinevideoFxClip);
    }

    /**
     * 拖拽影响的 轨道block 所影响到的时间block
     */
    public void updateTimelineFxTargetVideoClipInMain(MeicamVideoClip videoCLip, long updateFilePath) {
        TimelineFxBinder.updateTimelineFxTargetVideoClipInMain(videoCLip, updateFilePath);
    }

    /**
     * 画中画视频 时间变化 所影响到的时间block
     */
    public void updateTimelineFxTargetVideoClipInPip(MeicamVideoClip videoClip) {
        TimelineFxBinder.updateTimelineFxTargetVideoClipInPip(videoClip);
    }

    /**
     * 更新时间片段中的关键帧时间戳
     */
    public void updateKeyFrameInfo(KeyFrameInfo keyFrameInfo, IKeyFrameProcessor<?> keyFrameProcessor, String equalsKey) {
        // Replaces the marks with the times of key frames stored under equalsKey; a null map keeps
        // the old marks.
        if (keyFrameInfo == null || keyFrameProcessor == null) {
            return;
        }
        Map<Long, MeicamKeyFrame> keyFrameMap = keyFrameProcessor.keyFrameProcessor().getKeyFrameMap(equalsKey);
        if (keyFrameMap != null) {
            keyFrameInfo.clear();
            for (Map.Entry<Long, MeicamKeyFrame> entry : keyFrameMap.entrySet()) {
                keyFrameInfo.addKeyFrame(entry.getValue().getAtTime());
            }
        }
    }

    /**
     * 删除时 所影响到时间block
     */
    public void updateTimelineFxTargetWhenVideoClipRemoved(MeicamVideoClip videoCLip) {
        TimelineFxBinder.updateTimelineFxTargetWhenVideoClipRemoved(videoCLip);
    }

    //删除视频时长不够的转场
    public void updateTransitionByVideoClipDuration(int index) {
        // When the clip at index on track 0 is shorter than six frames as getDurationByFrame(6)
        // gives them, the transitions after and before it are removed and the view told; otherwise
        // each is shortened to the longest transition the engine allows for that clip, when it is
        // longer than that.
        if (mMeicamTimeline == null) {
            return;
        }
        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(0);
        if (videoTrack == null) {
            return;
        }
        MeicamVideoClip videoClip = videoTrack.getVideoClip(index);
        if (videoClip != null) {
            //某个片段设置变速时，上一个或下个片段的转场时长可能比当前片段长度要大
            if (videoClip.getOutPoint() - videoClip.getInPoint() < mEditorEngine.getDurationByFrame(6)) {
                VideoTrackCommand.removeTransition(videoTrack, index);
                VideoTrackCommand.removeTransition(videoTrack, index - 1);
                getView().updateTransitionByVideoClipDuration(index);
            } else {
                MeicamTransition transition = videoTrack.getTransition(index);
                if (transition != null) {
                    long minDuration = mEditorEngine.getMaxTransitionDurationByVideoClip(index);
                    if (minDuration < transition.getDuration()) {
                        TransitionCommand.setParam(transition, 3, minDuration);
                    }
                }
                transition = videoTrack.getTransition(index - 1);
                if (transition != null) {
                    long minDuration = mEditorEngine.getMaxTransitionDurationByVideoClip(index);
                    if (minDuration < transition.getDuration()) {
                        TransitionCommand.setParam(transition, 3, minDuration);
                    }
                }
            }
        }
    }

    /**
     * Finds the engine clip for a view clip by track and in-point, falling back to the main-track
     * clip under the playhead.
     */
    public boolean deleteVideoClip(ITrackClip baseUIClip) {
        if (baseUIClip == null) {
            return false;
        }
        int acrossIndex = baseUIClip.getTrackIndex();
        long startPosition = baseUIClip.getInPoint();
        MeicamVideoClip videoClip = getVideoClip(acrossIndex, startPosition);
        if (videoClip == null) {
            videoClip = getMainTrackVideoClip();
        }
        return deleteVideoClip(videoClip);
    }

    /**
     * Deletes a clip. On track 0 the last real clip cannot go (a single clip, or one clip followed
     * by the holder). The transition after it is removed, and the one before it too when it is not
     * first and nothing real follows. Later content then moves back by the clip's length. On other
     * tracks the clip goes through removeVideoClipWidthSpace and an emptied track is removed. Both
     * paths end with a seek at the playhead.
     */
    public boolean deleteVideoClip(MeicamVideoClip videoClip) {
        if (videoClip == null) {
            return false;
        }

        MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(videoClip.getTrackIndex());
        if (videoTrack == null) {
            return false;
        }
        int index = videoClip.getIndex();
        if (videoTrack.getIndex() == 0) {
            if (videoTrack.getClipCount() == 1) {
                ToastUtils.showShort(R.string.toast_least_one_material);
                return false;
            } else if (videoTrack.getClipCount() == 2 && "holder".equals(videoTrack.getVideoClip(1).getVideoType())) {
                ToastUtils.showShort(R.string.toast_least_one_material);
                return false;
            }
            VideoTrackCommand.removeTransition(videoTrack, index);
            getView().onDeleteTransition(index);
            //是否影响两边转场
            if (index > 0) {
                MeicamVideoClip next = videoTrack.getVideoClip(index + 1);
                if (next == null || "holder".equals(next.getVideoType())) {
                    VideoTrackCommand.removeTransition(videoTrack, index - 1);
                    getView().onDeleteTransition(index - 1);
                }
            }
            // inPoint holds the removed clip's out-point: content from there shifts back by its
            // length. Example: deleting a clip at 4–7 s moves everything from 7 s back by 3 s.
            long inPoint = videoClip.getOutPoint();
            long offset = videoClip.getOutPoint() - videoClip.getInPoint();
            VideoTrackCommand.removeVideoClip(videoTrack, videoClip.getIndex(), false);
            updateTimelineFxTargetWhenVideoClipRemoved(videoClip);
            getView().onDeleteVideoClip(videoClip);
            mEditorEngine.timelineAddOrSubtract(inPoint, -offset);
            //更新下一个视频的转场
            updateTransitionByVideoClipDuration(videoClip.getIndex());
        } else {
            MeicamVideoClip removedClip = VideoTrackCommand.removeVideoClipWidthSpace(videoTrack, index);
            if (removedClip == null) {
                return false;
            }
            //轨道为空则移除轨道
            if (videoTrack.getClipCount() == 0) {
                TimelineCommand.removeVideoTrack(mMeicamTimeline, videoTrack.getIndex());
            }
            updateTimelineFxTargetWhenVideoClipRemoved(videoClip);
            getView().onDeleteVideoClip(videoClip);
        }
        mEditorEngine.seekTimeline(getTimelineCurrentPosition(), 0);
        return true;
    }

    /**
     * Moves a picture-in-picture clip onto track 0 beside the clip under the playhead: after it if
     * the playhead is nearer that clip's end, before otherwise. A holder under the playhead is
     * replaced by the clip before it. Example: target at 2–6 s and playhead 5 s → 3 s past start,
     * 1 s to end, so after.
     */
    public void changeClipToMainTrack(MeicamVideoClip videoClip) {
        if (mMeicamTimeline == null || videoClip == null) {
            return;
        }
        long position = getTimelineCurrentPosition();
        MeicamVideoTrack mainTrack = mMeicamTimeline.getVideoTrack(0);
        MeicamVideoClip targetClip = mainTrack.getClipByTimelinePosition(position);
        if (targetClip == null) {
            return;
        }
        if ("holder".equals(targetClip.getVideoType())) {
            targetClip = mainTrack.getVideoClip(targetClip.getIndex() - 1);
        }
        if (targetClip == null) {
            return;
        }
        int index = targetClip.getIndex();
        // 更靠近片段尾部则插入到后面
        int insertIndex = position - targetClip.getInPoint() > targetClip.getOutPoint() - position ? index + 1 : index;
        MeicamVideoClip removedClip = VideoTrackCommand.removeVideoClipWidthSpace(mMeicamTimeline.getVideoTrack(videoClip.getTrackIndex()),
                videoClip.getIndex());
        MeicamVideoClip insertedClip = VideoTrackCommand.insertVideoClip(mainTrack, videoClip, insertIndex, videoClip.getTrimIn(),
                videoClip.getTrimOut());
        TimelineFxBinder.updateTimelineFxTarget(insertedClip, true);
        getView().onClipChangedToMainTrack(removedClip, insertedClip);
    }

    /**
     * Moves a main-track clip to a picture-in-picture track at the same times. Track 0 must keep a
     * real clip, or the view gets two nulls. Transitions around the clip are removed as in
     * deleteVideoClip. Tracks are scanned in order: an empty one ends the scan and is used, and
     * each track with a gap that holds the clip replaces the earlier choice; with none a track is
     * appended. The added clip's background is deleted.
     */
    public void changeClipToSubTrack(MeicamVideoClip videoClip) {
        if (mMeicamTimeline == null || videoClip == null) {
            return;
        }
        MeicamVideoTrack mainTrack = mMeicamTimeline.getVideoTrack(0);
        if (mainTrack.getClipCount() == 1) {
            getView().onClipChangedToSubTrack(null, null);
            return;
        }
        if (mainTrack.getClipCount() == 2 && "holder".equals(mainTrack.getVideoClip(1).getVideoType())) {
            getView().onClipChangedToSubTrack(null, null);
            return;
        }
        int index = videoClip.getIndex();
        VideoTrackCommand.removeTransition(mainTrack, index);
        getView().onDeleteTransition(videoClip.getIndex());
        if (videoClip.getIndex() > 0) {
            MeicamVideoClip next = mainTrack.getVideoClip(index + 1);
            if (next == null || "holder".equals(next.getVideoType())) {
                VideoTrackCommand.removeTransition(mainTrack, index - 1);
                getView().onDeleteTransition(index - 1);
            }
        }
        MeicamVideoClip removedClip = VideoTrackCommand.removeVideoClip(mainTrack, index, false);
        int videoTrackCount = mMeicamTimeline.videoTrackCount();
        long inPoint = videoClip.getInPoint();
        long outPoint = videoClip.getOutPoint();
        MeicamVideoTrack targetTrack = null;
        if (videoTrackCount > 1) {
            // 寻找能放下该片段的画中画轨道，空轨道直接使用
            for (int trackIndex = 1; trackIndex < videoTrackCount; trackIndex++) {
                MeicamVideoTrack pipTrack = mMeicamTimeline.getVideoTrack(trackIndex);
                int pipClipCount = pipTrack.getClipCount();
                if (pipClipCount <= 0) {
                    targetTrack = pipTrack;
                    break;
                }
                // Gaps are checked from before the first clip (index −1, starting at 0) to after
                // the last (up to the timeline's end).
                for (int clipIndex = -1; clipIndex < pipClipCount; clipIndex++) {
                    MeicamVideoClip before = pipTrack.getVideoClip(clipIndex);
                    MeicamVideoClip after = pipTrack.getVideoClip(clipIndex + 1);
                    long end = after != null ? after.getInPoint() : mMeicamTimeline.getDuration();
                    if (inPoint >= (before != null ? before.getOutPoint() : 0L) && outPoint <= end) {
                        targetTrack = pipTrack;
                        break;
                    }
                }
            }
        } else {
            targetTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        if (targetTrack == null) {
            targetTrack = TimelineCommand.appendVideoTrack(mMeicamTimeline);
        }
        if (targetTrack != null) {
            MeicamVideoClip addedClip = VideoTrackCommand.addVideoClip(targetTrack, videoClip, inPoint, videoClip.getTrimIn(),
                    videoClip.getTrimOut());
            if (addedClip != null) {
                VideoFxCommand.deleteBackground(addedClip.findPropertyVideoFx());
            }
            TimelineFxBinder.updateTimelineFxTarget(addedClip, false);
            getView().onClipChangedToSubTrack(removedClip, addedClip);
        }
    }

    /**
     * Returns spill removal, shrink and aperture for the UI, aperture divided by 350. Without a
     * keyer effect the values are 0, 0 and 1.
     */
    public float[] getMasterKeyerParam(MeicamVideoClip videoClip) {
        if (videoClip == null) {
            return null;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx != null) {
            float[] params = new float[3];
            params[0] = videoFx.getFloatVal("Spill Removal Intensity", 0.0f);
            params[1] = videoFx.getFloatVal("Shrink Intensity", 0.0f);
            params[2] = videoFx.getFloatVal("Aperture", 350.0f) / 350.0f;
            return params;
        } else {
            float[] params = new float[3];
            params[2] = 1.0f;
            return params;
        }
    }

    /**
     * Creates the keyer effect when missing and applies one picker value. An aperture of −10000 is
     * replaced by 350. Key Color takes an NvsColor as hex, anything else becomes transparent
     * black; Integer values are percentages divided by 100, and for Aperture then scaled by 350.
     * Example: Aperture 50 → 175, Shrink Intensity 30 → 0.3. Values of other types are ignored. A
     * seek refreshes the preview.
     */
    public void changeColorPickerParam(MeicamVideoClip videoClip, String key, Object value, FloatPoint floatPoint) {
        if (TextUtils.isEmpty(key) || videoClip == null) {
            LogUtils.e("param is invalid!");
            return;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx == null) {
            videoFx = VideoClipCommand.appendFx(videoClip, "rawBuiltin", "Master keyer", "Master Keyer");
        }
        if (videoFx == null) {
            LogUtils.e("videoFx is null, please check it!");
            return;
        }
        //如果未设置过强度，则初始值设置为 350
        float aperture = videoFx.getFloatVal("Aperture");
        if (-10000 == aperture) {
            VideoFxCommand.setFloatVal(videoFx, "Aperture", 350.0f);
        }
        VideoFxCommand.setBooleanVal(videoFx, "Spill Removal", true);

        if (floatPoint != null) {
            VideoFxCommand.setObjectVal(videoFx, "Key Color Position", floatPoint);
        }
        if ("Key Color".equals(key)) {
            if (value instanceof NvsColor) {
                VideoFxCommand.setColorVal(videoFx, key, ColorUtil.nvsColorToHexString((NvsColor) value));
            } else {
                VideoFxCommand.setColorVal(videoFx, key, "#00000000");
            }
        } else if (value instanceof Integer) {
            VideoFxCommand.setFloatVal(videoFx, key, "Aperture".equals(key) ?
                    (((Integer) value) / 100.0f) * 350.0f : ((Integer) value) / 100.0f);
        }
        if (videoFx.getFloatVal("Aperture", 0) == 0) {
            VideoFxCommand.setFloatVal(videoFx, "Aperture", 0);
        }
        mEditorEngine.seekTimeline();
    }

    /**
     * Resets an existing keyer to defaults: transparent key color, zero spill and shrink, aperture
     * 350.
     */
    public void resetColorPickerParam(MeicamVideoClip videoClip) {
        if (videoClip == null) {
            LogUtils.e("param is invalid!");
            return;
        }
        MeicamVideoFx videoFx = videoClip.getVideoFxById("Master Keyer");
        if (videoFx == null) {
            return;
        }
        VideoFxCommand.setBooleanVal(videoFx, "Spill Removal", true);
        VideoFxCommand.setColorVal(videoFx, "Key Color", "#00000000");
        VideoFxCommand.setFloatVal(videoFx, "Spill Removal Intensity", 0F);
        VideoFxCommand.setFloatVal(videoFx, "Shrink Intensity", 0F);
        VideoFxCommand.setFloatVal(videoFx, "Aperture", 350.0f);
        mEditorEngine.seekTimeline();
    }

    public boolean changeTimelineFxToTarget(MeicamTimelineVideoFxClip timelineVideoFxClip, MYEffectTargetMenuView.TargetInfo info) {
        if (info == null) {
            LogUtils.e("Param is invalid !");
            return false;
        }
        return TimelineFxBinder.changeTimelineFxToTarget(timelineVideoFxClip, info.trackIndex, info.clipIndex);
    }

    /**
     * Moves a main-track clip to a new index and swaps the matching time ranges of content on
     * other tracks. Effect targets are updated first, while indexes still follow the old order.
     * Forward: the clip's range moves to after the target's end. Backward: the range from the
     * target's start to the clip's start moves to after the clip's end. Example: clips 0–2, 2–5,
     * 5–9 s; moving index 2 to 0 gives startFrom 0, endFrom 5, startTo 9. After a move the
     * playhead goes to 0.
     */
    public boolean dealWithVideoClipMove(int fromIndex, int toIndex) {
        MeicamVideoTrack videoTrack = mEditorEngine.getVideoTrack(0);
        // 根据移动前后的index更新时间线特效的目标
        TimelineFxBinder.updateTimelineFxTargetVideoClipInMain(fromIndex, toIndex);
        if (videoTrack != null) {
            MeicamVideoClip srcClip = videoTrack.getVideoClip(fromIndex);
            long startFrom = srcClip.getInPoint();
            long endFrom = srcClip.getOutPoint();
            MeicamVideoClip toClip = videoTrack.getVideoClip(toIndex);
            long startTo;
            if (fromIndex < toIndex) {
                //如果往后移
                startTo = toClip.getOutPoint();
            } else {
                //如果往前移
                startFrom = toClip.getInPoint();
                endFrom = srcClip.getInPoint();
                startTo = srcClip.getOutPoint();
            }
            boolean move = VideoTrackCommand.moveClip(videoTrack, fromIndex, toIndex);
            if (move) {
                mEditorEngine.timeRangeExchange(startFrom, endFrom, startTo);
                mEditorEngine.seekTimeline(0, 0);
            }
            return move;
        }
        return false;
    }

    public boolean checkVoiceDictation() {
        return false;
    }

    /**
     * False when an AI caption has exactly this range, or the new in- or out-point lies strictly
     * inside one. Example: existing 2–5 s; 4–7 s → false; 1–6 s, which encloses it, → true.
     */
    public boolean isNeedAddCaption(long inPoint, long outPoint) {

        List list = mEditorEngine.getAllAICaption();
        if (CommonUtils.isEmpty(list)) {
            return true;
        }

        for (int i = 0; i < list.size(); i++) {
            ClipInfo clipInfo = (ClipInfo) list.get(i);
            if (clipInfo != null && mEditorEngine.isAICaption(clipInfo)) {
                if ((inPoint == clipInfo.getInPoint() && outPoint == clipInfo.getOutPoint())
                        || (inPoint > clipInfo.getInPoint() && inPoint < clipInfo.getOutPoint())
                        || (outPoint > clipInfo.getInPoint() && outPoint < clipInfo.getOutPoint())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One region per picture-in-picture clip with its track index and bitmap source; no bitmaps
     * are loaded.
     */
    public List<LineRegionClip> getPipLineRegion() {
        List<LineRegionClip> list = new ArrayList<>();
        for (int i = 1; i < mMeicamTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
            if (videoTrack != null) {
                for (int a = 0; a < videoTrack.getClipCount(); a++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(a);
                    LineRegionClip lineRegionClip = getLineRegionClip(videoClip, i, true);
                    list.add(lineRegionClip);
                }
            }
        }
        return list;
    }


    /**
     * Receives the region list built by getPipLineRegionAsync.
     */
    public interface LineRegionDataCallBack {
        void onResultCallback(List<LineRegionClip> list);
    }

    /**
     * Same regions, each with a thumbnail. Cached bitmaps are set at once; others are requested
     * and matched by task id in the icon callback, and a counter in a one-element array, which the
     * lambda can change, tracks how many are still missing. The callback gets the list when the
     * counter reaches 0 in the icon callback, and also once right after the requests, with
     * whatever is loaded by then.
     */
    public void getPipLineRegionAsync(LineRegionDataCallBack pipCallBack) {
        List<LineRegionClip> pipList = new ArrayList<>();
        for (int i = 1; i < mMeicamTimeline.videoTrackCount(); i++) {
            MeicamVideoTrack videoTrack = mMeicamTimeline.getVideoTrack(i);
            if (videoTrack != null) {
                for (int a = 0; a < videoTrack.getClipCount(); a++) {
                    MeicamVideoClip videoClip = videoTrack.getVideoClip(a);
                    LineRegionClip lineRegionClip = getLineRegionClip(videoClip, i, true);
                    pipList.add(lineRegionClip);
                }
            }
        }
        final int[] dataTotal = {pipList.size()};
        if (dataTotal[0] > 0) {
            EditorEngine.getInstance().getIconGenerator().setIconCallback((bitmap, timestamp, taskId) -> {
                LogUtils.d("onIconReady: " + "查询新数据");
                if (bitmap != null) {
                    for (LineRegionClip pipData : pipList) {
                        if (taskId == pipData.getBitmapTaskId()) {
                            pipData.setBitmap(bitmap);
                            --dataTotal[0];
                        }
                    }
                }
                if (dataTotal[0] == 0 && pipCallBack != null) {
                    pipCallBack.onResultCallback(pipList);
                }
            });
            for (int i = 0; i < pipList.size(); i++) {
                LineRegionClip pipData = pipList.get(i);
                LineRegionClip.BitmapDesc bitmapDesc = pipData.getBitmapDesc();
                if (bitmapDesc != null) {
                    ConvertUtil.BitmapResult bitmapResult =
                            ConvertUtil.getBitmapFromClipInfoAsync(Utils.getApp(), bitmapDesc);
                    if (bitmapResult != null) {
                        if (bitmapResult.bitmap != null) {
                            LogUtils.d("onIconReady: " + "查询缓存数据");
                            pipData.setBitmap(bitmapResult.bitmap);
                            --dataTotal[0];
                        } else {
                            pipData.setBitmapTaskId(bitmapResult.task);
                        }
                    }
                } else {
                    --dataTotal[0];
                }
            }
        }
        if (pipCallBack != null) {
            pipCallBack.onResultCallback(pipList);
        }
    }

    /**
     * Sorts caption and sticker regions by type, then fetches picture-in-picture regions and
     * passes all four lists to the view. A missing caption or sticker track ends the method
     * without reporting.
     */
    public void getMainTrackLineRegion() {

        List<LineRegionClip> captionList = new ArrayList<>();
        List<LineRegionClip> compoundList = new ArrayList<>();
        List<LineRegionClip> stickerList = new ArrayList<>();

        for (int sticker = 0; sticker < mMeicamTimeline.getStickerCaptionTrackCount(); sticker++) {
            MeicamStickerCaptionTrack captionStickerTrack = mMeicamTimeline.findStickCaptionTrack(sticker);
            if (captionStickerTrack == null) {
                return;
            }
            for (int clip = 0; clip < captionStickerTrack.getClipCount(); clip++) {
                ClipInfo clipInfo = captionStickerTrack.getCaptionStickerClip(clip);
                LineRegionClip lineRegionClip = getLineRegionClip(clipInfo, captionStickerTrack.getIndex(), false);
                if ("caption".equals(clipInfo.getType())) {
                    captionList.add(lineRegionClip);
                } else if ("compound_caption".equals(clipInfo.getType())) {
                    compoundList.add(lineRegionClip);
                } else if ("sticker".equals(clipInfo.getType())) {
                    stickerList.add(lineRegionClip);
                }
            }
        }
        getPipLineRegionAsync(pipList -> getView().onMainTrackLineRegionChange(captionList, compoundList, stickerList, pipList));
    }

    /**
     * Regions of one type, each track's clips taken from last to first.
     */
    public List<LineRegionClip> getCaptionStickerLineRegion(String type) {
        List<LineRegionClip> list = new ArrayList<>();
        for (int sticker = 0; sticker < mMeicamTimeline.getStickerCaptionTrackCount(); sticker++) {
            MeicamStickerCaptionTrack captionStickerTrack = mMeicamTimeline.findStickCaptionTrack(sticker);
            if (captionStickerTrack == null) {
                continue;
            }
            for (int clip = captionStickerTrack.getClipCount() - 1; clip >= 0; clip--) {
                ClipInfo clipInfo = captionStickerTrack.getCaptionStickerClip(clip);
                if (clipInfo != null && type.equals(clipInfo.getType())) {
                    LineRegionClip lineRegionClip = getLineRegionClip(clipInfo, captionStickerTrack.getIndex(), false);
                    list.add(lineRegionClip);
                }
            }
        }
        return list;
    }

    /**
     * A null clip gives a region with only its track index; a bitmap source is set only when
     * useBitmap is true and the clip is a video clip.
     */
    public LineRegionClip getLineRegionClip(ClipInfo<?> clipInfo, int trackIndex, boolean useBitmap) {
        LineRegionClip lineRegionClip = new LineRegionClip();
        lineRegionClip.setTrackIndex(trackIndex);
        if (clipInfo != null) {
            lineRegionClip.setInPoint(clipInfo.getInPoint());
            lineRegionClip.setOutPoint(clipInfo.getOutPoint());
        }
        if (useBitmap) {
            if (clipInfo instanceof MeicamVideoClip) {
                lineRegionClip.setBitmapDesc(new LineRegionClip.BitmapDesc(clipInfo.getFilePath(), clipInfo.getTrimIn()));
            }
        }
        return lineRegionClip;
    }

    /**
     * Record kept between removeSomeThingFromTimeline and restoreSomeThingFromTimeline: each
     * removed effect with its track and clip index. Only this class can create it, and its fields
     * are reached through static accessors.
     */
    public static class RemoveTimelineInfo {
        private List<Info> videoFxList;

        private RemoveTimelineInfo() {
        }

        static List<Info> getVideoFxList(RemoveTimelineInfo info) {
            return info.videoFxList;
        }

        public void addVideoFx(int trackIndex, int clipIndex, MeicamVideoFx videoFx) {
            if (videoFxList == null) {
                videoFxList = new ArrayList<>();
            }
            Info info1 = new Info();
            Info.setTrackIndex(info1, trackIndex);
            Info.setClipIndex(info1, clipIndex);
            Info.setVideoFx(info1, videoFx);
            videoFxList.add(info1);
        }

        public static class Info {
            private int trackIndex;
            private int clipIndex;
            private MeicamVideoFx videoFx;

            private Info() {
            }

            static int getClipIndex(Info info) {
                return info.clipIndex;
            }

            static void setClipIndex(Info info, int clipIndex) {
                info.clipIndex = clipIndex;
            }

            static int getTrackIndex(Info info) {
                return info.trackIndex;
            }

            static void setTrackIndex(Info info, int trackIndex) {
                info.trackIndex = trackIndex;
            }

            static MeicamVideoFx getVideoFx(Info info) {
                return info.videoFx;
            }

            static void setVideoFx(Info info, MeicamVideoFx videoFx) {
                info.videoFx = videoFx;
            }
        }
    }

    /**
     * Changes the clip's normal speed through the engine, always on track 0, then refreshes the
     * animation cover.
     */
    public void updateAiCaptionAndChaneSpeed(MeicamVideoClip videoClip, float speed, boolean keepAudioPitch) {
        if (videoClip != null && mMeicamTimeline != null) {
            int trackIndex = 0;
            mEditorEngine.changeNormalSpeed(trackIndex, videoClip, speed, keepAudioPitch);
            refreshAnimationCover(videoClip);
        }
    }

    /**
     * Applies a curve speed at the given position through the engine, then refreshes the animation
     * cover.
     */
    public void dealWithCurveSpeed(MeicamVideoClip videoClip, int position, String curveSpeed, String curveSpeedName) {
        mEditorEngine.changeCurveSpeed(position, videoClip, curveSpeed, curveSpeedName);
        refreshAnimationCover(videoClip);
    }

    //获取关联片段
    public MeicamVideoClip findPipVideoClip(int index, long inPoint) {
        return mEditorEngine.getVideoClip(index, inPoint);
    }

    /**
     * Rebuilds a clip's animation data and hands it to the view. In-animation values are read only
     * when "Package Effect Out" is above 0, which also clears the second pair; out-animation
     * values need "Package2 Effect Out" above 0 and "Package2 Effect In" at 0 or more. −1 marks a
     * missing value. Nothing is sent when the clip has no animation package.
     */
    private void refreshAnimationCover(MeicamVideoClip videoClip) {
        // 组合动画的刷新
        MeicamVideoFx fx = videoClip.findPropertyVideoFx();
        if (fx != null) {
            String animationPackageId = fx.getStringVal("Package Id");
            String fx2 = fx.getStringVal("Post Package Id");
            String animationPackageId2 = fx.getStringVal("Package2 Id");
            String fx3 = fx.getStringVal("Post Package2 Id");
            boolean animationIn = !TextUtils.isEmpty(animationPackageId) || !TextUtils.isEmpty(fx2);
            boolean animationOut = !TextUtils.isEmpty(animationPackageId2) || !TextUtils.isEmpty(fx3);
            if (animationIn || animationOut) {
                AnimationData animationData = new AnimationData();
                if (animationIn) {
                    float animationDuration = fx.getFloatVal("Package Effect In", -1);
                    float animationDuration2 = fx.getFloatVal("Package Effect Out", -1);
                    if (animationDuration2 > 0) {
                        //表示是动画特效
                        animationData.setIsAnimationIn(fx.getBooleanVal("animation in"));
                        animationData.setInPoint((long) animationDuration);
                        animationData.setOutPoint((long) animationDuration2);
                        //组合动画 清空
                        animationData.setInPoint2(0);
                        animationData.setOutPoint2(0);
                    }
                }

                if (animationOut) {
                    float animationDuration2 = fx.getFloatVal("Package2 Effect Out", -1);
                    float animationDuration = fx.getFloatVal("Package2 Effect In", -1);
                    if (animationDuration2 > 0 && animationDuration >= 0) {
                        //组合动画
                        animationData.setInPoint2((long) animationDuration);
                        animationData.setOutPoint2((long) animationDuration2);
                    }
                }
                getView().refreshCoverView(animationData);
                return;
            }
        }
    }

    /**
     * Freezes the frame at the playhead, which must lie strictly inside the clip and before its
     * out-point minus 1 µs. It counts as middle when more than 100,000 µs (0.1 s) from both ends.
     * Example: clip 2–6 s, playhead 2.05 s → end freeze; 4 s → middle. On engine result 1 the view
     * gets the clips at index+2 and index+1 for a middle freeze, or null and index+1 at an end.
     */
    public void freezeFrameClip(MeicamVideoClip videoClip, int trackIndex, boolean isMain) {
        if (videoClip != null) {
            long position = getTimelineCurrentPosition();
            boolean isMiddle;
            //是否在两帧里面
            if (position > videoClip.getInPoint() && position < videoClip.getOutPoint() - 1) {
                //冻结的是中间时长，还是两头时长
                isMiddle = position > videoClip.getInPoint() + 100000L
                        && position < (videoClip.getOutPoint() - 100000L);
            } else {
                ToastUtils.showShort(R.string.current_position_not_allow_freeze);
                return;
            }

            int videoClipFreezeResult = mEditorEngine.freezeFrameClip(videoClip, trackIndex, isMiddle);
            if (videoClipFreezeResult == 1) {
                int operateIndex = videoClip.getIndex();
                if (isMiddle) {
                    getView().onFreezeFrameComplete(isMain, trackIndex, videoClip, mEditorEngine.getVideoClip(trackIndex, operateIndex + 2), mEditorEngine.getVideoClip(trackIndex, operateIndex + 1));
                } else {
                    getView().onFreezeFrameComplete(isMain, trackIndex, videoClip, null, mEditorEngine.getVideoClip(trackIndex, operateIndex + 1));
                }

            }

        }
    }

    /**
     * Free span [inPoint, outPoint] in microseconds, built by getTimeSpace and read by the filling
     * overload.
     */
    public static class TimeSpace {
        long inPoint;
        long outPoint;

        public TimeSpace(long inPoint, long outPoint) {
            this.inPoint = inPoint;
            this.outPoint = outPoint;
        }
    }
}

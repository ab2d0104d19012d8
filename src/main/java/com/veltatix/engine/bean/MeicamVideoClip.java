/*
 * Keeps an editor-side model of one engine video clip in sync with the engine's NvsVideoClip. It
 * mirrors settings such as paths, trim, speed, volume, fades, rotation, pan/scan, opacity and
 * blending in fields, and pushes each change to the engine clip when one is attached. Effect
 * wrappers live in three places: videoFxs for ordinary effects, mAdjustData for adjust effects
 * keyed by effect name, and mStoryboardMap for storyboard effects keyed by sub type; audio effects
 * live in audioFxList. loadData reads an existing engine clip into these structures.
 * parseToLocalData and recoverFromLocalData convert to and from the LMeicamVideoClip storage form,
 * and bindToTimeline strips the engine clip's effects and re-applies the stored state. The beauty
 * and shape setters share one "AR Scene" raw effect that getArSceneFxEx creates on first use.
 */
package com.veltatix.engine.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meicam.sdk.NvsARSceneManipulate;
import com.meicam.sdk.NvsAudioFx;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsClipCaption;
import com.meicam.sdk.NvsClipCompoundCaption;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsPanAndScan;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.adapter.TimelineDataParserAdapter;
import com.veltatix.engine.adapter.parser.IResourceParser;
import com.veltatix.engine.bean.bridges.FileInfoBridge;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.local.LMeicamAdjustData;
import com.veltatix.engine.local.LMeicamAudioFx;
import com.veltatix.engine.local.LMeicamKeyFrame;
import com.veltatix.engine.local.LMeicamVideoClip;
import com.veltatix.engine.local.LMeicamVideoFx;
import com.veltatix.engine.local.background.LMeicamStoryboardInfo;
import com.veltatix.engine.util.DeepCopyUtil;
import com.veltatix.engine.util.gson.GsonContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MeicamVideoClip extends ClipInfo<NvsVideoClip> implements Cloneable, Serializable, IResourceParser, TimelineDataParserAdapter<LMeicamVideoClip>{
    private String videoType;
    private String id;
    private String filePath;
    /**
     * Holds the path used while the clip plays in reverse; loadData fills this instead of filePath
     * when the engine clip reports reverse playback.
     */
    String reverseFilePath;
    long trimIn;
    long trimOut;
    /**
     * The last offset passed to moveTrimPoint, recorded even when the move fails; transient, so
     * deep copies and JSON round trips in clone drop it.
     */
    transient long trimOffSet;
    /**
     * Source duration taken from file info in loadData, or restored from local data; it is not
     * read back from the engine clip.
     */
    private long orgDuration;
    // 视频的分辨率 宽高
    private int originalWidth;
    private int originalHeight;

    /**
     * Theme role copied from the engine clip in loadData and carried through local data unchanged.
     */
    private int mRoleInTheme;
    private float volume = 1.0f;
    private long fadeInDuration;
    private long fadeOutDuration;
    private double speed = 1.0;
    /**
     * An empty string means constant speed: recoverFromLocalData and bindToTimeline choose between
     * changeSpeed and setCurveSpeed by checking whether this is empty.
     */
    String curveSpeed = "";
    private String curveSpeedName = "";
    private boolean isVideoReverse = false;
    private boolean isConvertSuccess = false;
    private int mImageMotionMode = 0;
    private int extraRotation;
    private float mSpan = 0.0f;
    private float mScan = 0.0f;
    private float opacity = 1.0f;
    /**
     * Ordered list of tracked effect wrappers; bindToTimeline re-creates engine effects from it in
     * list order, and parseToLocalData serialises it in the same order.
     */
    private final List<MeicamVideoFx> videoFxs = new ArrayList<>();
    // Adjust fx (BasicImageAdjust,Vignette,Sharpen,Tint)
    private final Map<String, MeicamVideoFx> mAdjustData = new HashMap<>();
    /**
     * A TreeMap keyed by storyboard sub type, so parseToLocalData writes storyboards sorted by sub
     * type and a second storyboard with the same sub type replaces the first in the map.
     */
    private final Map<String, MeicamStoryboardInfo> mStoryboardMap = new TreeMap<>();
    private boolean keepAudioPitch = true;
    private List<CurveSpeed> curveSpeedList = new ArrayList<>();
    /**
     * Mask state converted with the rest of the clip in parseToLocalData and recoverFromLocalData.
     */
    public NvMaskModel maskModel = new NvMaskModel();
    private final List<MeicamAudioFx> audioFxList = new ArrayList<>();
    protected List<MeicamCaptionClip> captionList = new ArrayList<>();
    protected List<MeicamCompoundCaptionClip> compoundCaptionList = new ArrayList<>();
    private boolean imageMotionAnimationEnabled;
    private int blendingMode;

    private String resourceId;

    private String remotePath;
    private String leftChannelUrl;
    private String rightChannelUrl;
    /**
     * 是否启用rawclip的方式导入
     */
    private boolean enableRawSourceMode;
    /**
     * Zero means unset; getRectWidth and getRectHeight then fall back to the original frame size.
     */
    private float rectWidth;
    private float rectHeight;
    private ThumbNailInfo thumbNailInfo;
    /**
     * Cached subset of videoFxs whose type is rawBuiltin or rawPackage; rebuilt by getRawFxCount
     * and lazily by getRawFxByIndex.
     */
    private transient List<MeicamVideoFx> rawBuildInFx;
    /**
     * Built lazily by getInternalTimeline from the engine clip's internal timeline and reused
     * afterwards.
     */
    private MeicamTimeline internalTimeline;

    /**
     * Accepts a null engine clip, which clone uses as a last resort; in that case only the video
     * type is set and paths and trims keep their defaults.
     */
    public MeicamVideoClip(NvsVideoClip fx, String videoType) {
        super(fx, "video");
        this.videoType = videoType;
        if (fx != null) {
            filePath = fx.getFilePath();
            inPoint = fx.getInPoint();
            trimIn = fx.getTrimIn();
            trimOut = fx.getTrimOut();
        }

    }

    @Override
    public void parseToResourceId(MeicamTimeline timeline) {
        if (timeline == null) {
            return;
        }
        if (TextUtils.isEmpty(reverseFilePath) && TextUtils.isEmpty(filePath)) {
            return;
        }


        MeicamResource meicamResource = new MeicamResource();
        if (!TextUtils.isEmpty(reverseFilePath)) {
            meicamResource.addPathInfo(new MeicamResource.PathInfo("reversePath", reverseFilePath, true));
        }
        if (!TextUtils.isEmpty(filePath)) {
            meicamResource.addPathInfo(new MeicamResource.PathInfo("path", filePath, true));
        }
        resourceId = timeline.getPlaceId(meicamResource);
    }

    @Override
    public void recoverFromTimelineData(com.meicam.sdk.NvsObject object) {
        if (!(object instanceof NvsVideoClip)){
            return;
        }
        setObject((NvsVideoClip) object);
        loadData();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void recoverFromLocalData(LMeicamVideoClip meicamVideoClip) {
        setId(meicamVideoClip.getId());
        setFilePath(meicamVideoClip.getFilePath());
        setReverseFilePath(meicamVideoClip.getReverseFilePath());
        setRemotePath(meicamVideoClip.getRemotePath());
        setLeftChannelUrl(meicamVideoClip.getLeftChannelUrl());
        setRightChannelUrl(meicamVideoClip.getRightChannelUrl());
        setFadeInDuration(meicamVideoClip.getFadeInDuration());
        setFadeOutDuration(meicamVideoClip.getFadeOutDuration());
        // Applies raw source mode to the engine clip now and keeps the flag for bindToTimeline.
        enableRawSourceMode(meicamVideoClip.isEnableRawSourceMode());
        // An empty stored video type leaves the one given to the constructor in place.
        if (!TextUtils.isEmpty(meicamVideoClip.getVideoType())) {
            setVideoType(meicamVideoClip.getVideoType());
        }
        setOrgDuration(meicamVideoClip.getOrgDuration());
        setVolume(meicamVideoClip.getVolume());
        // Restored before speed so that the changeSpeed calls below use the stored pitch setting.
        setKeepAudioPitch(meicamVideoClip.isKeepAudioPitch());
        // With no curve string, a constant speed of exactly 1.0 is skipped, since the clip already
        // plays at 1.0; any other value is applied and in/out points are re-read because a speed
        // change alters the clip's length on the timeline. With a curve string, the curve wins and
        // the constant speed is ignored.
        if (TextUtils.isEmpty(meicamVideoClip.getCurveSpeed())) {
            if (meicamVideoClip.getSpeed() != 1.0) {
                setSpeed(meicamVideoClip.getSpeed());
                updateInAndOutPoint();
            }
        } else {
            setCurveSpeed(meicamVideoClip.getCurveSpeed());
            setCurveSpeedName(meicamVideoClip.getCurveSpeedName());
            updateInAndOutPoint();
        }
        setVideoReverse(meicamVideoClip.getVideoReverse());
        setConvertSuccess(meicamVideoClip.isConvertSuccess());
        setImageMotionMode(meicamVideoClip.getImageDisplayMode());
        setSpan(meicamVideoClip.getSpan());
        setScan(meicamVideoClip.getScan());
        setOpacity(meicamVideoClip.getOpacity());
        setExtraRotation(meicamVideoClip.getExtraRotation());
        setReverse(meicamVideoClip.isReverse());
        setOriginalWidth(meicamVideoClip.getOriginalWidth());
        setOriginalHeight(meicamVideoClip.getOriginalHeight());
        setRoleInTheme(meicamVideoClip.getRoleInTheme());
        setBlendingMode(meicamVideoClip.getBlendingMode());
        setRectWidth(meicamVideoClip.getRectWidth());
        setRectHeight(meicamVideoClip.getRectHeight());

        // The list is cleared before replay so that recovering onto a clip that already has
        // wrappers does not duplicate them.
        if (meicamVideoClip.getVideoFxs() != null) {
            if (videoFxs.size() > 0) {
                videoFxs.clear();
            }

            for (LMeicamVideoFx lMeicamVideoFx : meicamVideoClip.getVideoFxs()) {
                MeicamVideoFx meicamVideoFx;
                // A stored effect with sub type "mask" is restored onto the clip's property effect
                // instead of appending a new engine effect.
                if ("mask".equals(lMeicamVideoFx.getSubType())) {
                    meicamVideoFx = findPropertyVideoFx();
                } else {
                    meicamVideoFx = appendVideoFx(lMeicamVideoFx.getType(), lMeicamVideoFx.getSubType(), lMeicamVideoFx.getDesc());
                }

                // appendVideoFx returns null when the engine clip is missing or the type is not
                // recognised; such entries are skipped.
                if (meicamVideoFx != null) {
                    meicamVideoFx.recoverFromLocalData(lMeicamVideoFx);
                }
            }
        }

        // Adjust values are restored per effect name from the NvsConstants table; getAdjustVideoFx
        // creates the raw effect when it is not there yet, so every table entry ends up with an
        // effect when an engine clip is attached.
        LMeicamAdjustData meicamAdjustData = meicamVideoClip.getMeicamAdjustData();
        if (meicamAdjustData != null) {
            Set<Map.Entry<String, List<String>>> fxList = NvsConstants.getAdjustFxAndKeyMap().entrySet();
            // 根据key遍历fxList
            Map<String, Float> map = meicamAdjustData.getKeyToValueMap();
            for (Map.Entry<String, List<String>> entry : fxList) {
                String fxId = entry.getKey();
                MeicamVideoFx meicamVideoFx = getAdjustVideoFx(fxId);
                if (meicamVideoFx != null) {
                    List<String> keyIds = entry.getValue();
                    for (String key : keyIds) {
                        // Keys absent from the stored map are written as 0, so an effect whose
                        // stored data is partial has its other keys reset rather than left at
                        // engine defaults.
                        Float value = map.get(key);
                        if (value != null) {
                            meicamVideoFx.setFloatVal(key, value);
                        } else {
                            meicamVideoFx.setFloatVal(key, 0);
                        }

                    }
                }


            }
        }
        // Beauty and shape values are pushed onto the AR Scene effect; see applyBeautyAndShape for
        // which maps are skipped.
        Map<String, Float> beautyShapeData = meicamVideoClip.getFaceEffectParameter();
        if (beautyShapeData != null) {
            applyBeautyAndShape(beautyShapeData);
        }
        // Storyboards are rebuilt after the ordinary effects because addStoryboards removes and
        // re-appends the "Transform 2D" effect restored above.
        addStoryboards(meicamVideoClip);

        // Keyframes are attached to the property effect; control points are recalculated once
        // after the whole list has been added rather than after each key.
        List<LMeicamKeyFrame> lMeicamKeyFrames = meicamVideoClip.getKeyFrameList();
        if (lMeicamKeyFrames != null) {

            MeicamVideoFx meicamVideoFx = findPropertyVideoFx();
            if (meicamVideoFx != null) {
                for (LMeicamKeyFrame lMeicamKeyFrame : lMeicamKeyFrames) {
                    MeicamKeyFrame keyFrame = meicamVideoFx.keyFrameProcessor().addKeyFrame(lMeicamKeyFrame.getAtTime());
                    if (keyFrame != null) {
                        keyFrame.recoverFromLocalData(lMeicamKeyFrame);
                    }

                }
                meicamVideoFx.keyFrameProcessor().updateKeyFrameControlPoints();
            }

        }

        // Only the builtin name of each stored audio effect is replayed, and each call to
        // appendAudioFx first removes the audio effect at index 0.
        List<LMeicamAudioFx> lMeicamAudioFxes = meicamVideoClip.getAudioFxList();
        if (!CommonUtils.isEmpty(lMeicamAudioFxes)) {
            for (LMeicamAudioFx lMeicamAudioFx : lMeicamAudioFxes) {
                String bultInName = lMeicamAudioFx.getDesc();
                appendAudioFx(bultInName);
            }
        }
        // Mask data is restored last, after the property effect and its keyframes exist.
        maskModel.recoverFromLocalData(meicamVideoClip.maskModel);

        // The stored thumbnail info is copied into this class's own ThumbNailInfo type.
        LMeicamVideoClip.ThumbNailInfo thumbNailInfo = meicamVideoClip.getThumbNailInfo();
        if (thumbNailInfo != null) {
            this.thumbNailInfo = new ThumbNailInfo(thumbNailInfo.urlPrefix, thumbNailInfo.interval, thumbNailInfo.extension);
        }


    }

    /**
     * Re-creates an engine raw effect for each adjust wrapper in mAdjustData, turns on "Video
     * Mode" and re-binds its stored values; wrappers whose engine append fails keep their old
     * object.
     */
    private void setAdjustEffects() {
        if (mAdjustData != null && !mAdjustData.isEmpty()) {
            Set<Map.Entry<String, MeicamVideoFx>> entries = mAdjustData.entrySet();
            for (Map.Entry<String, MeicamVideoFx> entry : entries) {
                MeicamVideoFx meicamVideoFx = entry.getValue();
                NvsVideoFx videoFx = appendNvsVideoFx("rawBuiltin", meicamVideoFx.getDesc());
                if (videoFx != null) {
                    meicamVideoFx.setObject(videoFx);
                    meicamVideoFx.setBooleanVal("Video Mode", true);
                    meicamVideoFx.bindToTimeline();
                }
            }
        }
    }

    /**
     * Finds the builtin fx tagged with the given name (appending it when missing)
     * and sets one float parameter on it.
     */
    private void setAdjustEffect(NvsVideoClip videoClip, float value, String key, String fxName) {
        int fxCount = videoClip.getFxCount();
        NvsVideoFx videoFx = null;
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx fx = videoClip.getFxByIndex(i);
            if (fx != null && fxName.equals(fx.getAttachment(fxName))) {
                videoFx = fx;
                break;
            }
        }
        if (videoFx == null) {
            videoFx = videoClip.appendBuiltinFx(fxName);
            videoFx.setAttachment(fxName, fxName);
        }
        videoFx.setFloatVal(key, value);
        videoFx.setBooleanVal("Video Mode", true);
        // The region is computed from this clip's original frame size against the stream size
        // passed in here.
        setRegionData(videoFx, 0, 0);
    }

    /**
     * Applies a stored map of beauty and shape parameters to the AR Scene effect. Example: for
     * {"Beauty Shape": 1.0, X: 0.5} where X appears in the beauty parameter table, the beauty
     * switch and the shape switches are turned on, X is set to 0.5, and the "Beauty Shape" entry
     * itself is not written as a float.
     */
    private void applyBeautyAndShape(@NonNull Map<String, Float> dataMap) {
        // Maps carrying the "Is New Beauty Shape Data" key are left untouched; presence of the key
        // is enough, whatever its value.
        if (dataMap.get("Is New Beauty Shape Data") != null) {
            return;
        }
        // getArSceneFxEx creates the AR Scene effect when absent, so this returns only when the
        // engine clip is missing or the append fails.
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx == null) {
            return;
        }
        // 先判断是否包含美颜数据，有的话打开美颜开关
        Set<String> stringSet = dataMap.keySet();
        // Stops at the first key found in the beauty table, since one match is enough to enable
        // the switch.
        for (String s : stringSet) {
            if (isBeautyParam(s)) {
                // 证明有美颜效果才打开
                openBeautyFx(meicamVideoFx);
                break;
            }
        }
        // 在判断是否有美型特效
        Float value = dataMap.get("Beauty Shape");
        // Shape is switched on only for a value of exactly 1.0; any other value, including 0.99,
        // leaves it untouched.
        if (value != null && value == 1.0f) {
            // 证明有美型特效才打开
            openShapeFx(meicamVideoFx);
        }
        // Every remaining non-null entry is written as a float parameter, whether or not it names
        // a known beauty or shape key.
        for (Map.Entry<String, Float> entry : dataMap.entrySet()) {
            if ("Beauty Shape".equals(entry.getKey())) {
                continue;
            }

            Float val = entry.getValue();
            if (val == null) {
                continue;
            }

            /*设置特效数据*/
            meicamVideoFx.setFloatVal(entry.getKey(), val);
        }
    }

    /**
     * Turns off the shape switch and face mesh, but leaves "Use Face Extra Info" as openShapeFx
     * set it.
     */
    private void closeShapeFx(MeicamVideoFx meicamVideoFx) {
        meicamVideoFx.setBooleanVal("Beauty Shape", false);
        meicamVideoFx.setBooleanVal("Face Mesh Internal Enabled", false);
    }

    /**
     * Shape needs three switches on together: the shape flag, the internal face mesh and the extra
     * face info.
     */
    private void openShapeFx(MeicamVideoFx meicamVideoFx) {
        meicamVideoFx.setBooleanVal("Beauty Shape", true);
        meicamVideoFx.setBooleanVal("Face Mesh Internal Enabled", true);
        meicamVideoFx.setBooleanVal("Use Face Extra Info", true);
    }

    /**
     * Compares the key with the second column of each row of the beauty table; the first column is
     * the value type used by resetBeautyFx and isDefaultBeauty.
     */
    private boolean isBeautyParam(String key) {
        for (String[] beauty : NvsConstants.getBeautyParam()) {
            if (beauty[1].equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LMeicamVideoClip parseToLocalData() {
        LMeicamVideoClip meicamVideoClip = new LMeicamVideoClip();

        // Fills the fields shared with other clip types, handled by the base class.
        setCommonData(meicamVideoClip);

        meicamVideoClip.setId(getId());
        meicamVideoClip.setFilePath(getFilePath());
        meicamVideoClip.setReverseFilePath(getReverseFilePath());
        meicamVideoClip.setVideoType(getVideoType());
        meicamVideoClip.setTrimIn(getTrimIn());
        meicamVideoClip.setTrimOut(getTrimOut());
        meicamVideoClip.setOrgDuration(getOrgDuration());
        meicamVideoClip.setVolume(getVolume());
        meicamVideoClip.setFadeInDuration(getFadeInDuration());
        meicamVideoClip.setFadeOutDuration(getFadeOutDuration());
        meicamVideoClip.setSpeed(getSpeed());

        meicamVideoClip.setCurveSpeed(getCurveSpeed());
        meicamVideoClip.setCurveSpeedName(getCurveSpeedName());

        meicamVideoClip.setVideoReverse(getVideoReverse());
        meicamVideoClip.setConvertSuccess(isConvertSuccess());
        meicamVideoClip.setmImageDisplayMode(getImageMotionMode());
        meicamVideoClip.setSpan(getSpan());
        meicamVideoClip.setScan(getScan());
        meicamVideoClip.setOpacity(getOpacity());
        meicamVideoClip.setExtraRotation(getExtraRotation());
        meicamVideoClip.setReverse(isReverse());
        meicamVideoClip.setResourceId(resourceId);
        meicamVideoClip.setKeepAudioPitch(isKeepAudioPitch());
        meicamVideoClip.setOriginalWidth(getOriginalWidth());
        meicamVideoClip.setOriginalHeight(getOriginalHeight());
        meicamVideoClip.setBlendingMode(getBlendingMode());
        meicamVideoClip.setImageMotionAnimationEnabled(isImageMotionAnimationEnabled());
        meicamVideoClip.setRemotePath(remotePath);
        meicamVideoClip.setLeftChannelUrl(leftChannelUrl);
        meicamVideoClip.setRightChannelUrl(rightChannelUrl);
        meicamVideoClip.setEnableRawSourceMode(enableRawSourceMode);
        meicamVideoClip.setRectWidth(rectWidth);
        meicamVideoClip.setRectHeight(rectHeight);
        ThumbNailInfo thumbNailInfo = getThumbNailInfo();
        if (thumbNailInfo != null) {
            meicamVideoClip.setThumbNailInfo(new LMeicamVideoClip.ThumbNailInfo(thumbNailInfo.urlPrefix, thumbNailInfo.interval, thumbNailInfo.extension));
        }
        //fx变成localData
        for (MeicamVideoFx meicamVideoFx : videoFxs) {
            // Each wrapper in videoFxs is converted in list order, so restore appends them in the
            // same order.
            LMeicamVideoFx lMeicamVideoFx = meicamVideoFx.parseToLocalData();
            meicamVideoClip.getVideoFxs().add(lMeicamVideoFx);
        }

        // adjust fx
        if (mAdjustData != null && !mAdjustData.isEmpty()) {
            // Written only when at least one adjust effect exists; the adjust block is then
            // complete, covering every key in the NvsConstants table.
            MeicamAdjustData meicamAdjustData = new MeicamAdjustData();
            Set<Map.Entry<String, List<String>>> fxList = NvsConstants.getAdjustFxAndKeyMap().entrySet();
            // 根据key遍历fxList
            for (Map.Entry<String, List<String>> entry : fxList) {
                String fxId = entry.getKey();
                MeicamVideoFx meicamVideoFx = mAdjustData.get(fxId);
                List<String> keyIdList = entry.getValue();
                if (meicamVideoFx != null) {
                    for (String keyId : keyIdList) {
                        float value = meicamVideoFx.getFloatVal(keyId);
                        // A read of -10000 is stored as 0.0. Example: a Sharpen key returning
                        // -10000 is saved as 0, while 0.4 is saved as 0.4.
                        if (value == -10000) {
                            value = 0.0f;
                        }
                        meicamAdjustData.setValue(keyId, value);
                    }
                } else {
                    // Effect names in the table with no wrapper get all their keys saved as 0.
                    for (String keyId : keyIdList) {
                        meicamAdjustData.setValue(keyId, 0);
                    }
                }

            }
            meicamVideoClip.setMeicamAdjustData(meicamAdjustData.parseToLocalData());
        }
        meicamVideoClip.setRoleInTheme(getRoleInTheme());
        // Iterates the TreeMap keys, so storyboards are written sorted by sub type.
        Set<String> stringSet = mStoryboardMap.keySet();
        for (String s : stringSet) {
            MeicamStoryboardInfo meicamStoryboardInfo = mStoryboardMap.get(s);
            if (meicamStoryboardInfo != null) {
                meicamVideoClip.getStoryboardInfos().add(meicamStoryboardInfo.parseToLocalData());
            }
        }

        // The inherited keyframe map is flattened in its own iteration order; recoverFromLocalData
        // later adds these keyframes to the property effect.
        if (keyFrameMap != null && keyFrameMap.size() > 0) {
            List<LMeicamKeyFrame> lMeicamKeyFrames = new ArrayList<>();
            for (Map.Entry<Long, MeicamKeyFrame> keyFrameEntry : keyFrameMap.entrySet()) {
                MeicamKeyFrame keyFrame = keyFrameEntry.getValue();
                if (keyFrame != null) {
                    lMeicamKeyFrames.add(keyFrame.parseToLocalData());
                }
            }
            meicamVideoClip.setKeyFrameList(lMeicamKeyFrames);
        }
        // Mask data is converted separately from the effect list.
        meicamVideoClip.maskModel = maskModel.parseToLocalData();
        // Audio effects are written in list order; restore keeps only their builtin names.
        if (!CommonUtils.isEmpty(audioFxList)) {
            for (MeicamAudioFx meicamAudioFx : audioFxList) {
                LMeicamAudioFx lMeicamAudioFx = meicamAudioFx.parseToLocalData();

                meicamVideoClip.getAudioFxList().add(lMeicamAudioFx);
            }
        }

        return meicamVideoClip;
    }

    public int getAudioFxCount() {
        // Null-tolerant count of tracked audio effects.
        return audioFxList == null ? 0 : audioFxList.size();
    }

    public MeicamAudioFx getAudioFx(int index) {
        // The list-bounds check runs first, then the search matches the wrapper's stored index,
        // not its position in the list. With an empty list, index 0 already fails the bounds check
        // and null is returned.
        if (!CommonUtils.isIndexAvailable(index, audioFxList)) {
            return null;
        }
        for (MeicamAudioFx variable : audioFxList) {
            if (variable.getIndex() == index) {
                return variable;
            }
        }
        return null;
    }

    public MeicamAudioFx appendAudioFx(String bultInName) {
        // Removes the audio effect at index 0 before appending, so a new effect takes its place
        // rather than adding a second one at that index.
        removeAudioFx(0);
        NvsAudioFx nvsAudioFx = appendNvsAudioFx(bultInName);
        if (nvsAudioFx == null) {
            return null;
        }
        // The new engine effect gets "Change Speed" turned off before being wrapped and tracked.
        nvsAudioFx.setBooleanVal("Change Speed", false);
        MeicamAudioFx meicamAudioFx = createAudioFx(bultInName, nvsAudioFx);
        audioFxList.add(meicamAudioFx);
        return meicamAudioFx;
    }

    /**
     * Null when no engine clip is attached; otherwise the engine appends the builtin audio effect
     * by name.
     */
    private NvsAudioFx appendNvsAudioFx(String bultInName) {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return null;
        }
        return videoClip.appendAudioFx(bultInName);
    }

    //create audio fx
    private MeicamAudioFx createAudioFx(String bultInName, NvsAudioFx nvsAudioFx) {
        // Wrappers are created with index 0, type "builtin" and the builtin name as desc.
        return new MeicamAudioFx(nvsAudioFx, 0, "builtin", bultInName);
    }

    public MeicamAudioFx removeAudioFx(int index) {
        // Removes from the engine by the engine effect's current index and then drops the wrapper;
        // a wrapper without an engine object is logged and kept in the list.
        MeicamAudioFx audioFx = getAudioFx(index);
        if (audioFx != null) {
            if (audioFx.getObject() != null) {
                getObject().removeAudioFx(audioFx.getObject().getIndex());
                audioFxList.remove(audioFx);
            } else {
                LogUtils.e("remove audio fx failed!!!");
            }
        }
        return audioFx;
    }


    public boolean changeFilePath(String path) {
        NvsClip videoClip = getObject();
        if (videoClip == null) {
            return false;
        }
        // The field changes before the engine call, so it holds the new path even when
        // changeFilePath reports failure.
        filePath = path;
        return videoClip.changeFilePath(path);
    }

    public boolean moveTrimPoint(long offset) {
        NvsClip videoClip = getObject();
        if (videoClip == null) {
            return false;
        }
        // trimOffSet records the requested offset regardless of the result; trimIn and trimOut are
        // refreshed from the engine only when the move succeeded.
        boolean result = videoClip.moveTrimPoint(offset);
        trimOffSet = offset;
        if (result) {
            trimIn = videoClip.getTrimIn();
            trimOut = videoClip.getTrimOut();
        }
        return result;
    }

    /**
     * Keeps at most one filter per scope: any existing wrapper with the timeline or clip filter
     * sub type is removed first, then the given wrapper is re-tagged and appended without a second
     * removal.
     */
    public MeicamVideoFx appendFilterFromFx(MeicamVideoFx meicamVideoFx, boolean isTimeline) {
        removeVideoFx(isTimeline ? "timelineFilter" : "clipFilter");
        meicamVideoFx.setSubType(isTimeline ? "timelineFilter" : "clipFilter");
        return appendVideoFxFromFx(meicamVideoFx, false);
    }

    /**
     * Same one-filter-per-scope rule as appendFilterFromFx, but creates a fresh wrapper from type
     * and desc.
     */
    public MeicamVideoFx appendFilter(String type, String desc, boolean isTimeline) {
        String subType = isTimeline ? "timelineFilter" : "clipFilter";
        removeVideoFx(subType);

        return appendVideoFx(type, subType, desc);
    }

    public MeicamVideoFx appendVideoFxFromFx(MeicamVideoFx meicamVideoFx, boolean isRemoveSameSubTypeVideoFx) {
        // A wrapper without desc cannot name an engine effect, so nothing is appended.
        if (meicamVideoFx == null || TextUtils.isEmpty(meicamVideoFx.getDesc())) {
            return null;
        }

        // removeVideoFx(type, desc) matches its second argument against the sub type, so this
        // removes the wrapper with the same type and sub type.
        if (isRemoveSameSubTypeVideoFx) {
            removeVideoFx(meicamVideoFx.getType(), meicamVideoFx.getSubType());
        }

        NvsVideoFx nvsFx = appendNvsVideoFx(meicamVideoFx.getType(), meicamVideoFx.getDesc());
        // When the engine append fails the wrapper is still returned, but it is neither bound nor
        // added to videoFxs.
        if (nvsFx != null) {
            meicamVideoFx.setObject(nvsFx);
            meicamVideoFx.setIndex(nvsFx.getIndex());
            meicamVideoFx.setInPoint(getInPoint());
            meicamVideoFx.setOutPoint(getOutPoint());
            meicamVideoFx.bindToTimeline();
            videoFxs.add(meicamVideoFx);
        }
        return meicamVideoFx;
    }

    /**
     * append fx
     */
    public MeicamVideoFx appendFx(String type, String subType, String desc) {
        // Alias of the three-argument appendVideoFx, which saves the wrapper.
        return appendVideoFx(type, subType, desc);
    }

    public MeicamVideoFx appendVideoFx(String type, String subType, String desc) {
        return appendVideoFx(type, subType, desc, true);
    }

    /**
     * Appends an engine effect and wraps it. With save true, the stored index of each listed
     * wrapper is refreshed from its engine object before the new one joins the list, and a sub
     * type of "adjust" also registers the wrapper in mAdjustData under its desc. With save false,
     * the bound wrapper is returned but tracked nowhere.
     */
    public MeicamVideoFx appendVideoFx(String type, String subType, String desc, boolean save) {
        NvsVideoFx nvsVideoFx = appendNvsVideoFx(type, desc);
        if (nvsVideoFx == null) {
            return null;
        }
        MeicamVideoFx meicamVideoFx = createVideoFx(type, subType, desc, nvsVideoFx);
        if (save) {
            for (MeicamVideoFx fx : videoFxs) {
                fx.setIndex(fx.getObject().getIndex());
            }
            videoFxs.add(meicamVideoFx);
            if ("adjust".equals(subType)) {
                mAdjustData.put(desc, meicamVideoFx);
            }

        }
        return meicamVideoFx;
    }

    /**
     * Wraps an engine effect that already exists on the clip, used by loadData; unlike the other
     * overload it never registers adjust wrappers in mAdjustData.
     */
    public MeicamVideoFx appendVideoFx(NvsVideoFx fx, String type, String subType, String desc, boolean save) {
        if (fx == null) {
            return null;
        }

        MeicamVideoFx meicamVideoFx = createVideoFx(type, subType, desc, fx);
        if (save) {
            for (MeicamVideoFx fx1 : videoFxs) {
                fx1.setIndex(fx1.getObject().getIndex());
            }
            videoFxs.add(meicamVideoFx);
        }
        return meicamVideoFx;
    }

    public MeicamStoryboardInfo appendStoryVideoFx(String type, String subType, String desc) {
        // Storyboard wrappers are kept only in mStoryboardMap under their sub type and do not
        // appear in videoFxs.
        NvsVideoFx nvsFx = appendNvsVideoFx(type, desc);
        if (nvsFx != null) {
            MeicamStoryboardInfo storyboardInfo = new MeicamStoryboardInfo(nvsFx, type, subType, desc);
            storyboardInfo.setIndex(nvsFx.getIndex());
            storyboardInfo.setSubType(subType);
            storyboardInfo.setAttachment();
            mStoryboardMap.put(subType, storyboardInfo);
            return storyboardInfo;
        }
        return null;
    }

    private void addStoryboards(LMeicamVideoClip meicamVideoClip) {
        // The "Transform 2D" wrapper is looked up by sub type, removed, and re-appended after the
        // storyboards so that it comes later in the clip's effect chain.
        MeicamVideoFx meicamVideoFx = getVideoFxByType("Transform 2D");
        removeVideoFx("Transform 2D");
        List<LMeicamStoryboardInfo> storyboardInfos = meicamVideoClip.getStoryboardInfos();
        if (!CommonUtils.isEmpty(storyboardInfos)) {
            for (LMeicamStoryboardInfo storyboardInfo : meicamVideoClip.getStoryboardInfos()) {
                // Background storyboards are deferred to the second pass below, which runs only
                // when the stored effects contain no Positioner.
                if ("background".equals(storyboardInfo.getSubType())) {
                    continue;
                }
                MeicamVideoFx meicamStoryboardInfo = appendStoryVideoFx("builtin", storyboardInfo.getSubType(), "Storyboard");
                if (meicamStoryboardInfo != null) {
                    meicamStoryboardInfo.recoverFromLocalData(storyboardInfo);
                }
            }
        }
        // The re-appended effect keeps the old wrapper's type, sub type, desc and intensity.
        if (meicamVideoFx != null) {
            MeicamVideoFx videoFx = appendVideoFx(meicamVideoFx.getType(), meicamVideoFx.getSubType(), meicamVideoFx.getDesc());
            videoFx.setIntensity(meicamVideoFx.getIntensity());
            videoFx.bindToTimeline();
        }


        // Looks for a stored Positioner by desc to decide how the background is restored.
        LMeicamVideoFx temp = null;
        for (LMeicamVideoFx fx : meicamVideoClip.getVideoFxs()) {
            if ("Positioner".equals(fx.getDesc())) {
                temp = fx;
                break;
            }
        }
        // Without a stored Positioner, background storyboards are rebuilt from local data; if none
        // was rebuilt, setDefaultBackground supplies one.
        if (temp == null) {
            boolean setFlag = true;
            if (!CommonUtils.isEmpty(storyboardInfos)) {
                for (LMeicamStoryboardInfo storyboardInfo : meicamVideoClip.getStoryboardInfos()) {
                    if ("background".equals(storyboardInfo.getSubType())) {
                        MeicamVideoFx meicamVideoFx1 = appendStoryVideoFx("builtin", storyboardInfo.getSubType(), "Storyboard");
                        if (meicamVideoFx1 != null) {
                            meicamVideoFx1.recoverFromLocalData(storyboardInfo);
                            setFlag = false;
                        }
                    }
                }
            }

            // Also reached when background storyboards exist but none could be appended.
            if (setFlag) {
                setDefaultBackground();
            }

        } else {
            // With a stored Positioner, the engine's property effect is enabled and restored from
            // that data instead of any background storyboard.
            MeicamVideoFx propertyVideoFx = findPropertyVideoFx();
            if (getObject() != null) {
                getObject().enablePropertyVideoFx(true);
            }
            if (propertyVideoFx != null) {
                propertyVideoFx.recoverFromLocalData(temp);
            }
        }
    }

    public MeicamVideoFx getOldStoryboardFx(String subType) {
        // Returns the storyboard wrapper for the sub type, or null when the map is empty or holds
        // no such key.
        if (mStoryboardMap.size() > 0) {
            return mStoryboardMap.get(subType);
        }
        return null;
    }

    @Deprecated
    public Map<String, MeicamStoryboardInfo> getStoryboardInfos() {
        return mStoryboardMap;
    }

    private MeicamStoryboardInfo getBackgroundInfo() {
        return mStoryboardMap.get("background");
    }

    /**
     * Removes the "background" storyboard effect from the engine and the map; nothing changes when
     * the wrapper has no engine object or no engine clip is attached.
     */
    public void removeOldBackground() {
        if (mStoryboardMap.isEmpty()) {
            return;
        }
        MeicamStoryboardInfo storyboardInfo = mStoryboardMap.get("background");
        if (storyboardInfo == null) {
            return;
        }
        NvsVideoFx nvsFx = storyboardInfo.getObject();
        if (nvsFx == null) {
            return;
        }
        if (getObject() != null) {
            getObject().removeFx(nvsFx.getIndex());
            mStoryboardMap.remove("background");
        }
    }

    /**
     * Maps a wrapper type and effect id to the engine call that creates it. Example: ("builtin",
     * "Mask Generator") becomes a raw builtin append, ("rawBuiltin", "AR Scene") a raw insert at
     * position 0, and any call with type or id "Positioner" returns the clip's property effect
     * without creating anything.
     */
    private NvsVideoFx appendNvsVideoFx(String type, String id) {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return null;
        }
        if ("builtin".equals(type)) {
            // "Mask Generator" requested as builtin is placed on the raw effect list instead.
            if ("Mask Generator".equals(id)) {
                return videoClip.appendRawBuiltinFx(id);
            }
            NvsVideoFx nvsVideoFx = videoClip.appendBuiltinFx(id);
            // "Master Keyer" gets its region coordinate system type set to 0 straight after
            // creation.
            if (nvsVideoFx != null && "Master Keyer".equals(id)) {
                nvsVideoFx.setIntVal("Region Coordinate System Type", 0);
            }
            return nvsVideoFx;
        } else if ("package".equals(type)) {
            return videoClip.appendPackagedFx(id);
        } else if ("rawPackage".equals(type)) {
            return videoClip.appendRawPackagedFx(id);
        } else if ("rawBuiltin".equals(type)) {
            // "Set Alpha" is inserted at raw position 1, not appended at the end of the raw list.
            if ("Set Alpha".equals(id)) {
                return videoClip.insertRawBuiltinFx(id, 1);
            } else if ("AR Scene".equals(id)) {
                NvsVideoFx nvsVideoFx = videoClip.insertRawBuiltinFx(id, 0);
                if (nvsVideoFx != null) {
                    nvsVideoFx.setBooleanVal("Single Buffer Mode", false);
                    NvsARSceneManipulate arSceneManipulate = nvsVideoFx.getARSceneManipulate();
                    if (arSceneManipulate != null) {
                        arSceneManipulate.setDetectionMode(32768);
                    }
                    nvsVideoFx.setAttachment("attachment_key_video_clip_ar_scene", "AR Scene");
                }
                return nvsVideoFx;
            }
            return videoClip.appendRawBuiltinFx(id);
        } else if ("Positioner".equals(type) || "Positioner".equals(id)) {
            NvsVideoFx nvsVideoFx = videoClip.getPropertyVideoFx();
            if (nvsVideoFx != null) {
                videoClip.enablePropertyVideoFx(true);
            }
            return nvsVideoFx;
        }
        // Unrecognised types give null, which callers treat as a failed append.
        return null;
    }

    /**
     * Supports only builtin, package and rawBuiltin; other types, rawPackage included, give null.
     */
    private NvsVideoFx insertNvsVideoFx(String type, String id, int index) {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return null;
        }
        if ("builtin".equals(type)) {
            return videoClip.insertBuiltinFx(id, index);
        } else if ("package".equals(type)) {
            return videoClip.insertPackagedFx(id, index);
        } else if ("rawBuiltin".equals(type)) {
            return videoClip.insertRawBuiltinFx(id, index);
        }
        return null;
    }

    /**
     * Lookup only: unlike getAdjustVideoFx, it never creates the effect.
     */
    public MeicamVideoFx findAdjustVideoFx(String fxId) {
        if (TextUtils.isEmpty(fxId)) {
            LogUtils.e("param error: fxId or resolution is null");
            return null;
        }
        return mAdjustData.get(fxId);
    }


    /**
     * Returns the adjust wrapper for the effect name, creating a raw builtin effect with "Video
     * Mode" on when absent. New wrappers go into mAdjustData only, not videoFxs, so
     * parseToLocalData saves them through the adjust block.
     */
    public MeicamVideoFx getAdjustVideoFx(String fxId) {
        if (TextUtils.isEmpty(fxId)) {
            LogUtils.e("param error: fxId or resolution is null");
            return null;
        }
        MeicamVideoFx meicamVideoFx = mAdjustData.get(fxId);
        if (meicamVideoFx != null) {
            return meicamVideoFx;
        }
        NvsVideoFx nvsVideoFx = appendNvsVideoFx("rawBuiltin", fxId);
        if (nvsVideoFx != null) {
            meicamVideoFx = createVideoFx("rawBuiltin", "adjust", fxId, nvsVideoFx);
            nvsVideoFx.setBooleanVal("Video Mode", true);
            mAdjustData.put(fxId, meicamVideoFx);
        }
        return meicamVideoFx;
    }

    /**
     * The second parameter is passed to the constructor and also set as the sub type. The wrapper
     * takes the engine effect's current index and the clip's in/out points, then writes its
     * attachment to the engine effect.
     */
    private MeicamVideoFx createVideoFx(String type, String desc, String id, NvsVideoFx nvsVideoFx) {
        MeicamVideoFx meicamVideoFx = new MeicamVideoFx(nvsVideoFx, type, desc, id);
        meicamVideoFx.setIndex(nvsVideoFx.getIndex());
        meicamVideoFx.setSubType(desc);
        meicamVideoFx.setInPoint(getInPoint());
        meicamVideoFx.setOutPoint(getOutPoint());
        meicamVideoFx.setAttachment();
        return meicamVideoFx;
    }

    /**
     * Inserting at a position can move the engine index of effects already there, so after adding,
     * every listed wrapper re-reads its stored index from its engine object.
     */
    public MeicamVideoFx insertVideoFxFromFx(MeicamVideoFx meicamVideoFx, int index, boolean isRemoveSameSubTypeVideoFx) {
        if (meicamVideoFx == null || TextUtils.isEmpty(meicamVideoFx.getDesc())) {
            return null;
        }

        if (isRemoveSameSubTypeVideoFx) {
            removeVideoFx(meicamVideoFx.getType(), meicamVideoFx.getSubType());
        }

        // When the insert fails, nothing is removed beyond the optional same-sub-type removal, and
        // null is returned.
        NvsVideoFx nvsFx = insertNvsVideoFx(meicamVideoFx.getType(), meicamVideoFx.getDesc(), index);
        if (nvsFx != null) {
            meicamVideoFx.setObject(nvsFx);
            meicamVideoFx.setIndex(nvsFx.getIndex());
            meicamVideoFx.setOutPoint(getOutPoint());
            meicamVideoFx.setInPoint(getInPoint());
            meicamVideoFx.bindToTimeline();
            videoFxs.add(meicamVideoFx);
            for (MeicamVideoFx fx1 : videoFxs) {
                fx1.setIndex(fx1.getObject().getIndex());
            }
            return meicamVideoFx;
        }
        return null;
    }

    /**
     * Like appendVideoFx with save, but stored indices are refreshed before the new wrapper is
     * added, so the new wrapper keeps the index it had at creation.
     */
    public MeicamVideoFx insertVideoFx(String type, String subType, String desc, int index, boolean save) {
        NvsVideoFx nvsVideoFx = insertNvsVideoFx(type, desc, index);
        if (nvsVideoFx == null) {
            return null;
        }

        MeicamVideoFx meicamVideoFx = createVideoFx(type, subType, desc, nvsVideoFx);
        if (save) {
            for (MeicamVideoFx fx1 : videoFxs) {
                fx1.setIndex(fx1.getObject().getIndex());
            }
            videoFxs.add(meicamVideoFx);
        }
        return meicamVideoFx;
    }

    /**
     * Returns the first wrapper whose desc matches, after syncing its in/out points to the clip
     * and tagging it with "trackIndex|clipIndex"; for track 1, clip 3 the tag is "1|3".
     */
    public MeicamVideoFx getVideoFxById(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (desc.equals(fx.getDesc())) {
                fx.setInPoint(getInPoint());
                fx.setOutPoint(getOutPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, this matches the sub type; the first match wins and is synced
     * and tagged like getVideoFxById.
     */
    public MeicamVideoFx getVideoFxByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (type.equals(fx.getSubType())) {
                fx.setOutPoint(getOutPoint());
                fx.setInPoint(getInPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    /**
     * Reuses an existing Positioner wrapper and re-applies its background; otherwise appends one,
     * which returns the engine property effect, and gives it the default background. Without an
     * engine clip nothing happens.
     */
    public void setDefaultBackground() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        MeicamVideoFx propertyFx = getVideoFxById("Positioner");
        if (propertyFx == null) {
            propertyFx = appendVideoFx("Positioner", "Positioner", "Positioner");
            if (propertyFx != null) {
                propertyFx.setDefaultBackground();
            }
        } else {
            propertyFx.setBackground();
        }
    }

    /**
     * The cache is built only when it is null; add and remove calls do not refresh it, so callers
     * get fresh data by calling getRawFxCount first. An index past the cached size throws from
     * List.get.
     */
    public MeicamVideoFx getRawFxByIndex(int i) {
        if(rawBuildInFx == null){
            addRawFxInTempList();
        }
        return rawBuildInFx.get(i);
    }

    /**
     * Keeps rawBuiltin and rawPackage wrappers in their videoFxs order.
     */
    private void addRawFxInTempList() {
        rawBuildInFx = new ArrayList<>();
        for (MeicamVideoFx fx : videoFxs) {
            if (!("rawBuiltin".equals(fx.getType()) )&& !("rawPackage".equals(fx.getType()))) {
                continue;
            }
            rawBuildInFx.add(fx);
        }
    }

    /**
     * Discards and rebuilds the cache on each call, so the count and later getRawFxByIndex calls
     * see the current list.
     */
    public int getRawFxCount() {
        //表示动态添加的RAWFX
        rawBuildInFx = null;
        addRawFxInTempList();
        return rawBuildInFx.size();
    }

    /**
     * Position-based access into videoFxs; out-of-range indices give null, and a hit is synced and
     * tagged like the other lookups.
     */
    public MeicamVideoFx getVideoFx(int index) {
        if ((index >= 0) && (index < videoFxs.size())) {
            MeicamVideoFx fx = videoFxs.get(index);
            fx.setInPoint(getInPoint());
            fx.setOutPoint(getOutPoint());
            fx.setExtraTag(getTrackIndex() + "|" + getIndex());
            return fx;
        }
        return null;
    }

    /**
     * Requires both sub type and desc to match; the first match wins.
     */
    public MeicamVideoFx getVideoFx(String subType, String desc) {
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(desc)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (desc.equals(fx.getDesc()) && subType.equals(fx.getSubType())) {
                fx.setInPoint(getInPoint());
                fx.setOutPoint(getOutPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    /**
     * Also matches the wrapper's stored index, which is the engine index captured at its last
     * refresh, not the list position.
     */
    public MeicamVideoFx getVideoFx(String subType, String desc, int index) {
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(desc)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (desc.equals(fx.getDesc()) && subType.equals(fx.getSubType()) && fx.getIndex() == index) {
                fx.setInPoint(getInPoint());
                fx.setOutPoint(getOutPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    /**
     * Matches type, desc, sub type and stored index together; any empty string argument gives
     * null.
     */
    public MeicamVideoFx getVideoFx(String type, String subType, String desc, int index) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(subType) || TextUtils.isEmpty(desc)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (type.equals(fx.getType()) && desc.equals(fx.getDesc()) && subType.equals(fx.getSubType()) && fx.getIndex() == index) {
                fx.setInPoint(getInPoint());
                fx.setOutPoint(getOutPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    /**
     * Removes the fx with the given sub type; returns true when there was none to remove.
     */
    public boolean removeVideoFx(String subType) {
        // Starts as true when no wrapper matches, so a missing wrapper reports success. With a
        // wrapper, the result is the engine's removal result, or false when no engine clip is
        // attached.
        MeicamVideoFx meicamVideoFx = getVideoFxByType(subType);
        boolean isRemove = meicamVideoFx == null;
        try {
            NvsVideoClip videoClip = getObject();
            if (!isRemove && videoClip != null) {
                // "Mask Generator" sits on the raw effect list, so it is removed by raw index.
                if ("Mask Generator".equals(subType)) {
                    isRemove = videoClip.removeRawFx(meicamVideoFx.getObject().getIndex());
                } else {
                    isRemove = videoClip.removeFx(meicamVideoFx.getObject().getIndex());
                }
                // Unlike the other removal overload, stored indices of remaining wrappers are not
                // refreshed here.
                if (isRemove) {
                    videoFxs.remove(meicamVideoFx);
                }
            }
            return isRemove;
        } catch (Exception exception) {
            LogUtils.e("removeVideoFx:error:" + exception.fillInStackTrace());
            return isRemove;
        }
    }

    /**
     * The second argument is matched against the sub type; the wrapper found, or null, is returned
     * whether or not removal succeeded.
     */
    public MeicamVideoFx removeVideoFx(String type, String desc) {
        MeicamVideoFx meicamVideoFx = getVideoFxByType(type, desc);
        removeVideoFx(meicamVideoFx);
        return meicamVideoFx;
    }

    /**
     * Removes the wrapper's engine effect and drops it from the list, then refreshes the stored
     * index of each remaining wrapper. Exceptions from the engine calls are logged and the wrapper
     * is still returned.
     */
    public MeicamVideoFx removeVideoFx(MeicamVideoFx meicamVideoFx) {
        if (meicamVideoFx != null) {
            try {
                // A detached wrapper, such as one built from local data, is swapped for the
                // tracked wrapper with the same stored index, type and desc, so the engine object
                // to remove is known.
                if (meicamVideoFx.getObject() == null) {
                    // Look up the bound instance with the same index, type and desc
                    for (MeicamVideoFx fx : videoFxs) {
                        if ((fx.getIndex() == meicamVideoFx.getIndex()) && (fx.getType().equals(meicamVideoFx.getType())) && (fx.getDesc().equals(meicamVideoFx.getDesc()))) {
                            meicamVideoFx = fx;
                            break;
                        }
                    }
                }
                boolean isRemove;
                // Raw types are removed from the raw effect list; everything else from the
                // ordinary list.
                if ("rawBuiltin".equals(meicamVideoFx.getType()) || "rawPackage".equals(meicamVideoFx.getType())) {
                    isRemove = getObject().removeRawFx(meicamVideoFx.getObject().getIndex());
                } else {
                    isRemove = getObject().removeFx(meicamVideoFx.getObject().getIndex());
                }
                if (isRemove) {
                    videoFxs.remove(meicamVideoFx);
                    for (MeicamVideoFx fx1 : videoFxs) {
                        fx1.setIndex(fx1.getObject().getIndex());
                    }
                }
            } catch (Exception exception) {
                LogUtils.e("removeVideoFx:error:" + exception.fillInStackTrace());
            }
        }
        return meicamVideoFx;
    }

    /**
     * The second argument is compared with the sub type; the first wrapper matching type and sub
     * type wins and is synced and tagged.
     */
    public MeicamVideoFx getVideoFxByType(String type, String desc) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(desc)) {
            return null;
        }
        for (MeicamVideoFx fx : videoFxs) {
            if (type.equals(fx.getType()) && desc.equals(fx.getSubType())) {
                fx.setOutPoint(getOutPoint());
                fx.setInPoint(getInPoint());
                fx.setExtraTag(getTrackIndex() + "|" + getIndex());
                return fx;
            }
        }
        return null;
    }

    public int getVideoFxCount() {
        return videoFxs.size();
    }

    /**
     * Rejects values the base class's invalidDouble flags. The field changes even without an
     * engine clip; the engine's in/out points are not re-read here, so callers follow with
     * updateInAndOutPoint as recoverFromLocalData does.
     */
    public void setSpeed(double speed) {
        if (invalidDouble(speed)) {
            return;
        }
        this.speed = speed;
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.changeSpeed(speed, isKeepAudioPitch());
        }
    }

    public String getVideoType() {
        return videoType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getTrimOffSet() {
        return trimOffSet;
    }

    public long getOrgDuration() {
        return orgDuration;
    }

    public void setOrgDuration(long orgDuration) {
        this.orgDuration = orgDuration;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * The same gain goes to both channels; loadData reads back only the left one. Without an
     * engine clip the field keeps its old value.
     */
    public void setVolume(float volume) {
        if (invalidFloat(volume)) {
            return;
        }
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        videoClip.setVolumeGain(volume, volume);
        this.volume = volume;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    /**
     * Field and engine stay in step: without an engine clip neither changes.
     */
    public void setFadeInDuration(long fadeInDuration) {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        videoClip.setAudioFadeInDuration(fadeInDuration);
        this.fadeInDuration = fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    /**
     * Same rule as setFadeInDuration: nothing is stored unless the engine clip exists.
     */
    public void setFadeOutDuration(long fadeOutDuration) {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        videoClip.setAudioFadeOutDuration(fadeOutDuration);
        this.fadeOutDuration = fadeOutDuration;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    public boolean getVideoReverse() {
        return isVideoReverse;
    }

    /**
     * Field only; the engine's reverse playback state is read in loadData and not set here.
     */
    public void setVideoReverse(boolean videoReverse) {
        isVideoReverse = videoReverse;
    }

    public String getReverseFilePath() {
        return reverseFilePath;
    }

    public void setReverseFilePath(String reverseFilePath) {
        this.reverseFilePath = reverseFilePath;
    }

    public boolean isConvertSuccess() {
        return isConvertSuccess;
    }

    public void setConvertSuccess(boolean convertSuccess) {
        isConvertSuccess = convertSuccess;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getImageMotionMode() {
        return mImageMotionMode;
    }

    /**
     * Stored only after the engine clip accepts the mode; without an engine clip the old mode
     * remains.
     */
    public void setImageMotionMode(int imageDisplayMode) {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.setImageMotionMode(imageDisplayMode);
            this.mImageMotionMode = imageDisplayMode;
        }
    }

    public float getSpan() {
        return mSpan;
    }

    /**
     * Pan and scan are sent to the engine together, so the stored scan is reused; without an
     * engine clip the new pan is discarded.
     */
    public void setSpan(float span) {
        if (invalidFloat(span)) {
            return;
        }

        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            mSpan = span;
            videoClip.setPanAndScan(span, mScan);
        }
    }

    public float getScan() {
        return mScan;
    }

    /**
     * Mirrors setSpan, reusing the stored pan.
     */
    public void setScan(float scan) {
        if (invalidFloat(scan)) {
            return;
        }
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            mScan = scan;
            videoClip.setPanAndScan(mSpan, scan);
        }
    }

    /**
     * Falls back to the original width while unset. Example: rectWidth 0 with originalWidth 1920
     * gives 1920; rectWidth 1280 gives 1280.
     */
    public float getRectWidth() {
        if (rectWidth == 0) {
            return originalWidth;
        }
        return rectWidth;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    /**
     * Same fallback as getRectWidth, using originalHeight.
     */
    public float getRectHeight() {
        if (rectHeight == 0) {
            return originalHeight;
        }
        return rectHeight;
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
    }

    public int getExtraRotation() {
        return extraRotation;
    }

    /**
     * AV EXTRA ROTATION
     */
    public void setExtraRotation(int extraRotation) {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.setExtraVideoRotation(extraRotation);
        }
        this.extraRotation = extraRotation;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Opacity is written to the "Opacity" parameter of the property effect, created on demand; the
     * field changes only when that effect is available.
     */
    public void setOpacity(float opacity) {
        if (invalidFloat(opacity)) {
            return;
        }
        MeicamVideoFx meicamVideoFx = findPropertyVideoFx();
        if (meicamVideoFx != null) {
            meicamVideoFx.setFloatVal("Opacity", opacity);
            this.opacity = opacity;
        }
    }

    /**
     * Video fx data detect and opt
     */
    public boolean isPropertyVideoFxEnabled() {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            return videoClip.isPropertyVideoFxEnabled();
        }
        return false;
    }

    /**
     * Searches raw effects by builtin name and never creates one; hasBeautyShape and
     * setDetectionMode depend on this read-only behaviour.
     */
    public NvsVideoFx findSceneFx() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return null;
        }

        int rawCount = videoClip.getRawFxCount();
        for (int i = 0; i < rawCount; i++) {
            NvsVideoFx videoFx = videoClip.getRawFxByIndex(i);
            if ("AR Scene".equals(videoFx.getBuiltinVideoFxName())) {
                return videoFx;
            }
        }
        return null;
    }

    /**
     * Finds the Positioner wrapper or appends one, which wraps the engine property effect and
     * enables it; the result is tagged with this clip's track and clip index.
     */
    public MeicamVideoFx findPropertyVideoFx() {
        MeicamVideoFx meicamVideoFx = getVideoFxById("Positioner");
        if (meicamVideoFx == null) {
            meicamVideoFx = appendVideoFx("Positioner", "Positioner", "Positioner");
        }
        if (meicamVideoFx != null) {
            meicamVideoFx.setExtraTag(getTrackIndex() + "|" + getIndex());
        }
        return meicamVideoFx;
    }

    /**
     * With an engine clip, the stored value is the trim point the engine reports after the change,
     * which can differ from the request; without one, the request is stored as is.
     */
    public void setTrimIn(long trimIn, boolean keepConsistent) {
        NvsClip videoClip = getObject();
        if (videoClip != null) {
            this.trimIn = videoClip.changeTrimInPoint(trimIn, keepConsistent);
        } else {
            this.trimIn = trimIn;
        }

    }

    /**
     * Same rule as setTrimIn, for the out point.
     */
    public void setTrimOut(long trimOut, boolean keepConsistent) {

        NvsClip videoClip = getObject();
        if (videoClip != null) {
            this.trimOut = videoClip.changeTrimOutPoint(trimOut, keepConsistent);
        } else {
            this.trimOut = trimOut;
        }
    }

    /**
     * 0 when no engine clip is attached; otherwise the engine's video type.
     */
    public int getNvsVideoType() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return 0;
        }
        return videoClip.getVideoType();
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoClip{" +
                "index=" + getIndex() +
                ",inPoint=" + inPoint +
                ",outPoint=" + outPoint +
                ",trimIn=" + trimIn +
                ",trimOut=" + trimOut +
                '}';
    }

    @Override
    @NonNull
    public Object clone() {
        MeicamVideoClip clip = (MeicamVideoClip) DeepCopyUtil.deepClone(this);
        if (clip == null) {
            // Fall back to a json round trip when the deep copy fails
            String json = GsonContext.getInstance().toJson(this);
            if (!TextUtils.isEmpty(json)) {
                clip = GsonContext.getInstance().fromJson(json, MeicamVideoClip.class);
            }
        }
        return clip == null ? new MeicamVideoClip(null, getVideoType()) : clip;
    }

    @Override
    public void loadData() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        setObject(videoClip);
        // Captions are walked as an engine linked sequence, first to next, until null.
        NvsClipCaption nvsClipCaption = videoClip.getFirstCaption();
        while (nvsClipCaption != null) {
            MeicamCaptionClip captionClip = new MeicamCaptionClip(nvsClipCaption, nvsClipCaption.getText(), nvsClipCaption.getInPoint(), nvsClipCaption.getOutPoint());
            captionClip.loadData();
            captionList.add(captionClip);
            nvsClipCaption = videoClip.getNextCaption(nvsClipCaption);
        }
        // Compound captions are collected the same way as plain captions.
        NvsClipCompoundCaption compoundCaption = videoClip.getFirstCompoundCaption();
        while (compoundCaption != null) {
            MeicamCompoundCaptionClip compoundCaptionClip = new MeicamCompoundCaptionClip(compoundCaption);
            compoundCaptionClip.loadData();
            compoundCaptionList.add(compoundCaptionClip);
            compoundCaption = videoClip.getNextCompoundCaption(compoundCaption);
        }

        setInPoint(videoClip.getInPoint());
        setOutPoint(videoClip.getOutPoint());
        // A reversed clip reports its reverse file as its path, so the engine path goes to
        // reverseFilePath and filePath keeps its earlier value.
        isVideoReverse = videoClip.getPlayInReverse();
        if (isVideoReverse) {
            reverseFilePath = videoClip.getFilePath();
        } else {
            filePath = videoClip.getFilePath();
        }
        internalTimeline = getInternalTimeline();

        //文件信息
        FileInfoBridge.FileInfo fileInfo = FileInfoBridge.getFileInfo(getFilePath());
        // File info is looked up by the forward path; when nothing is found, duration, size,
        // remote path, channel URLs and thumbnail info keep their previous values.
        if (fileInfo != null) {
            orgDuration = fileInfo.duration;
            originalHeight = fileInfo.height;
            originalWidth = fileInfo.width;
            remotePath = fileInfo.remotePath;
            leftChannelUrl = fileInfo.getLeftChannelUrl();
            rightChannelUrl = fileInfo.getRightChannelUrl();
            FileInfoBridge.ThumbNailInfo nvsThumbNailInfo = fileInfo.getThumbNailInfo();
            if (nvsThumbNailInfo != null) {
                thumbNailInfo = new ThumbNailInfo(nvsThumbNailInfo.urlPrefix, nvsThumbNailInfo.interval, nvsThumbNailInfo.extension);
            }
        }

        // Only the left channel gain is read, matching setVolume, which writes the same gain to
        // both channels.
        volume = videoClip.getVolumeGain().leftVolume;
        trimIn = videoClip.getTrimIn();
        trimOut = videoClip.getTrimOut();
        speed = videoClip.getSpeed();
        fadeInDuration = videoClip.getAudioFadeInDuration();
        fadeOutDuration = videoClip.getAudioFadeOutDuration();
        extraRotation = videoClip.getExtraVideoRotation();
        mRoleInTheme = videoClip.getRoleInTheme();
        opacity = videoClip.getOpacity();
        this.imageMotionAnimationEnabled = videoClip.getImageMotionAnimationEnabled();
        this.mImageMotionMode = videoClip.getImageMotionMode();
        NvsPanAndScan nvsPanAndScan = videoClip.getPanAndScan();
        mSpan = nvsPanAndScan.pan;
        mScan = nvsPanAndScan.scan;
        this.curveSpeed = videoClip.getClipVariableSpeedCurvesString();
        this.blendingMode = videoClip.getBlendingMode();
        // The property effect's "Opacity" overrides the clip-level opacity read just above.
        MeicamVideoFx meicamVideoFx = findPropertyVideoFx();
        if (meicamVideoFx != null) {
            meicamVideoFx.setInPoint(getInPoint());
            meicamVideoFx.setOutPoint(getOutPoint());
            NvsFx nvsVideoFx = (NvsFx) meicamVideoFx.getObject();
            if (nvsVideoFx != null) {
                opacity = (float) nvsVideoFx.getFloatVal("Opacity");
            }
            meicamVideoFx.recoverFromTimelineData(nvsVideoFx);
        }
        // First pass over raw effects of engine type 0 classifies "Mask Generator" and "Crop"
        // effects. One immediately preceded by "Transform 2D" marks a crop pair; otherwise it is
        // the mask. Example: raw list [AR Scene, Transform 2D, Crop, Mask Generator] gives
        // cropTransformIndex 1, cropIndex 2 and maskIndex 3. A later match of the same kind
        // overwrites an earlier one.
        int clsFxCount = videoClip.getRawFxCount();
        int maskIndex = -1, cropTransformIndex = -1, cropIndex = -1;
        if (clsFxCount > 0) {
            for (int i = 0; i < clsFxCount; i++) {
                NvsVideoFx videoFx = videoClip.getRawFxByIndex(i);
                if (videoFx.getVideoFxType() != 0) {
                    continue;
                }
                String fxName = videoFx.getBuiltinVideoFxName();
                boolean isMaskFx = "Mask Generator".equals(fxName);
                boolean isCropFx = "Crop".equals(fxName);
                if (isMaskFx || isCropFx) {
                    int transformIndex = i - 1;
                    // The bounds check guards the lookup at i - 1, which is -1 for the first raw
                    // effect.
                    if (!(transformIndex >= 0 && transformIndex < clsFxCount &&
                            "Transform 2D".equals(
                                    videoClip.getRawFxByIndex(transformIndex).getBuiltinVideoFxName()))) {
                        maskIndex = i;
                    } else {
                        cropTransformIndex = transformIndex;
                        cropIndex = i;
                    }
                }
            }
        }

        if (clsFxCount > 0) {
            for (int i = 0; i < clsFxCount; i++) {
                NvsVideoFx videoFx = videoClip.getRawFxByIndex(i);
                MeicamVideoFx meicamVideoFx1;
                // Raw effects of engine type 1 are wrapped as package clip filters, keyed by
                // package id.
                if (videoFx.getVideoFxType() == 1) {
                    //package
                    meicamVideoFx1 = appendVideoFx(videoFx, "package",
                            "clipFilter", videoFx.getVideoFxPackageId(), true);
                } else {
                    String fxName = videoFx.getBuiltinVideoFxName();
                    String subType;
                    // Sub types come from the first pass, else from getSubType. A "Mask Generator"
                    // that was classified as a crop gets "cropper", and a "Crop" gets
                    // "cropper_ext".
                    if (i == maskIndex) {
                        subType = "mask";
                    } else if (i == cropTransformIndex) {
                        subType = "cropper_transform";
                    } else if (i == cropIndex) {
                        subType = "Crop".equals(fxName) ? "cropper_ext" : "cropper";
                    } else {
                        subType = getSubType(fxName);
                    }
                    meicamVideoFx1 = appendVideoFx(videoFx, "rawBuiltin", subType, fxName, true);
                }
                // Parameters are read back from the engine effect, then in/out points are synced
                // to the clip.
                meicamVideoFx1.recoverFromTimelineData(videoFx);
                meicamVideoFx1.setInPoint(getInPoint());
                meicamVideoFx1.setOutPoint(getOutPoint());
            }
        }

        int fxCount = videoClip.getFxCount();
        if (fxCount > 0) {
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = videoClip.getFxByIndex(i);
                // 这里通过这个方法判断是自定义的，还是内置的
                String id = videoFx.getVideoFxPackageId();
                // An empty package id marks a builtin effect, which is then identified by its
                // builtin name.
                boolean isBuiltin = TextUtils.isEmpty(id);
                String type = isBuiltin ? "builtin" : "package";
                String subType = "clipFilter";
                if (isBuiltin) {
                    id = videoFx.getBuiltinVideoFxName();
                }
                // Package effects whose file info has category 2 become clip effects; others,
                // including those without file info, stay clip filters.
                if ("package".equals(type)) {
                    FileInfoBridge.FileInfo fileInfo1 = FileInfoBridge.getFileInfo(id);
                    if (fileInfo1 != null && fileInfo1.category == 2) {
                        subType = "clipEffect";
                    }
                }
                MeicamVideoFx meicamVideoFx2 = appendVideoFx(videoFx, type, subType, id, true);
                meicamVideoFx2.recoverFromTimelineData(videoFx);
                meicamVideoFx2.setInPoint(getInPoint());
                meicamVideoFx2.setOutPoint(getOutPoint());
            }
        }

        // Audio effects are wrapped by builtin name with index 0, as createAudioFx does.
        int audioCount = videoClip.getAudioFxCount();
        if (audioCount > 0) {
            for (int i = 0; i < audioCount; i++) {
                NvsAudioFx audioFx = videoClip.getAudioFxByIndex(i);
                MeicamAudioFx meicamAudioFx = createAudioFx(audioFx.getBuiltinAudioFxName(), audioFx);
                audioFxList.add(meicamAudioFx);
            }
        }
    }

    public List<MeicamCaptionClip> getCaptionList() {
        return captionList;
    }

    public List<MeicamCompoundCaptionClip> getCompoundCaptionList() {
        return compoundCaptionList;
    }

    public int getRoleInTheme() {
        return mRoleInTheme;
    }

    public void setRoleInTheme(int roleInTheme) {
        mRoleInTheme = roleInTheme;
    }

    public List<CurveSpeed> getCurveSpeedList() {
        return curveSpeedList;
    }

    public String getCurveSpeedName() {
        return curveSpeedName;
    }

    public void setCurveSpeedName(String curveSpeedName) {
        this.curveSpeedName = curveSpeedName;
    }

    public void setCurveSpeedList(List<CurveSpeed> curveSpeedList) {
        this.curveSpeedList = curveSpeedList;
    }

    public String getCurveSpeed() {
        return curveSpeed;
    }

    /**
     * The field is set before the engine call, so it holds the new curve even when the engine
     * rejects it or no engine clip is attached. On success, an empty curve resets speed to 1.0 and
     * a non-empty one takes the engine's reported speed.
     */
    public boolean setCurveSpeed(String curveSpeed) {
        NvsVideoClip videoClip = getObject();
        this.curveSpeed = curveSpeed;
        if (videoClip != null && videoClip.changeCurvesVariableSpeed(curveSpeed, true)) {
            if (TextUtils.isEmpty(curveSpeed)) {
                speed = 1.0;
            } else {
                speed = videoClip.getSpeed();
            }

            return true;
        }
        return false;
    }

    /**
     * Sums the property effect's static translation with the "Transform 2D" translation at the
     * given time. Example: property Trans X 10 plus transform Trans X 5 at that time gives x 15;
     * with neither effect the result is (0, 0).
     */
    public float[] getTranslation(long time) {
        float[] xy = new float[2];

        float x = 0.0f, y = 0.0f;
        MeicamVideoFx meicamVideoFx = findPropertyVideoFx();
        if (meicamVideoFx != null) {
            x = meicamVideoFx.getFloatVal("Trans X", 0.0f);
            y = meicamVideoFx.getFloatVal("Trans Y", 0.0f);
        }
        MeicamVideoFx meicamVideoFx1 = getVideoFxById("Transform 2D");
        if (meicamVideoFx1 != null) {
            x += meicamVideoFx1.getFloatValAtTime("Trans X", time);
            y += meicamVideoFx1.getFloatValAtTime("Trans Y", time);
        }
        xy[0] = x;
        xy[1] = y;
        return xy;
    }

    /**
     * Multiplies the X scales of the property and "Transform 2D" effects, each defaulting to 1.0;
     * for example 2.0 × 0.5 gives 1.0. Y scale is not considered.
     */
    public float getScale() {
        float scale = 1.0f;
        MeicamVideoFx meicamVideoFx = findPropertyVideoFx();
        if (meicamVideoFx != null) {
            scale *= meicamVideoFx.getFloatVal("Scale X", 1.0f);
        }
        MeicamVideoFx meicamVideoFx1 = getVideoFxById("Transform 2D");
        if (meicamVideoFx1 != null) {
            scale *= meicamVideoFx1.getFloatVal("Scale X", 1.0f);
        }
        return scale;
    }

    /**
     * Without an engine clip the list is left as is; otherwise wrappers without an engine object
     * are skipped and the list is cleared after the loop.
     */
    public void removeAllAudioFx() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return;
        }
        for (MeicamAudioFx meicamAudioFx : audioFxList) {
            NvsAudioFx nvsAudioFx = meicamAudioFx.getObject();
            if (nvsAudioFx == null) {
                continue;
            }
            videoClip.removeAudioFx(nvsAudioFx.getIndex());
        }
        audioFxList.clear();
    }

    /**
     * Computes a region that fits the frame's aspect ratio inside the stream in normalised
     * coordinates, shrinking the axis that overflows. Example: frame 1920×1080 in stream 1080×1920
     * keeps sx 1 and gives sy = 1080 × (1080/1920) / 1920 ≈ 0.316. Corners are listed as (-sx,
     * sy), (sx, sy), (sx, -sy), (-sx, -sy). A zero dimension is logged and gives null.
     */
    private float[] getRegionData(int frameWidth, int frameHeight, int streamWidth, int streamHeight) {
        if (!(frameWidth == 0 || frameHeight == 0 || streamWidth == 0 || streamHeight == 0)) {
            float sx = 1.0f, sy = 1.0f;
            if ((1.0f * frameWidth) / frameHeight > (1.0f * streamWidth) / streamHeight) {
                sy = frameHeight * (streamWidth * 1.0f / frameWidth) / streamHeight;
            } else {
                sx = frameWidth * (streamHeight * 1.0f / frameHeight) / streamWidth;
            }
            return new float[]{-sx, sy, sx, sy, sx, -sy, -sx, -sy};
        } else {
            LogUtils.e("setRegionData originalWidth =" + frameWidth + ", originalHeight =" + frameHeight + ", timelineWidth = " + streamWidth + ", timelineHeight = " + streamHeight);
            return null;
        }
    }

    /**
     * The clip's original size is the frame and the arguments are the stream size; a null or
     * odd-length region is not applied.
     */
    private void setRegionData(NvsVideoFx videoFx, int frameWidth, int frameHeight) {
        if (videoFx == null) {
            return;
        }

        float[] regionData = getRegionData(originalWidth, originalHeight, frameWidth, frameHeight);
        if (regionData == null || regionData.length % 2 != 0) {
            return;
        }

        videoFx.setRegion(regionData);
        videoFx.setRegional(true);
    }

    /**
     * Operate the AR scene template
     */
    public boolean setProp(String path, String id) {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx == null) {
            return false;
        }
        meicamVideoFx.setStringVal("Scene Id", id);
        meicamVideoFx.setAttachment("attachment_key_video_package_path", path);
        return true;
    }

    public void deleteProp() {
        // Clears the prop by writing an empty path and a null scene id.
        setProp("", null);
    }

    /**
     * Finds the raw effect tagged as the clip's AR scene, otherwise inserts one at raw position 0
     * with the same setup appendNvsVideoFx uses, so both paths produce effects the tag search
     * recognises.
     */
    private NvsVideoFx getArSceneFx() {
        NvsVideoClip videoClip = getObject();
        if (videoClip == null) {
            return null;
        }

        int count = videoClip.getRawFxCount();
        for (int i = 0; i < count; i++) {
            NvsVideoFx videoFx = videoClip.getRawFxByIndex(i);
            if (videoFx.getAttachment("attachment_key_video_clip_ar_scene") != null) {
                return videoFx;
            }
        }

        NvsVideoFx videoFx = videoClip.insertRawBuiltinFx("AR Scene", 0);
        if (videoFx != null) {
            videoFx.setBooleanVal("Single Buffer Mode", false);
            NvsARSceneManipulate arSceneManipulate = videoFx.getARSceneManipulate();
            if (arSceneManipulate != null) {
                arSceneManipulate.setDetectionMode(32768);
            }
            videoFx.setAttachment("attachment_key_video_clip_ar_scene", "AR Scene");
        }
        return videoFx;
    }

    /**
     * Finds the wrapper whose desc is "AR Scene", otherwise appends a tracked raw builtin one with
     * sub type "AR Scene"; null only when the engine append fails.
     */
    public MeicamVideoFx getArSceneFxEx() {
        MeicamVideoFx meicamVideoFx = getVideoFxById("AR Scene");
        if (meicamVideoFx == null) {
            meicamVideoFx = appendVideoFx("rawBuiltin", "AR Scene", "AR Scene");
        }
        return meicamVideoFx;
    }

    /**
     * Reads the scene id from the AR Scene effect; calling it creates that effect when absent.
     */
    public String getPropId() {
        MeicamVideoFx arSceneFx = getArSceneFxEx();
        String result = null;
        if (arSceneFx != null) {
            result = arSceneFx.getStringVal("Scene Id");
        }
        return result;
    }

    /**
     * Reads the package path attachment written by setProp; null when there is no AR Scene
     * wrapper.
     */
    public String getPropPath() {
        MeicamVideoFx arSceneFx = getArSceneFxEx();
        String result = null;
        if (arSceneFx != null) {
            result = (String) arSceneFx.getAttachment("attachment_key_video_package_path");
        }
        return result;
    }

    /**
     * Works on the engine effect directly and does not create one; false means no AR Scene raw
     * effect exists yet.
     */
    public boolean setDetectionMode(int detectionMode) {
        NvsFx sceneFx = findSceneFx();
        if (sceneFx == null) {
            return false;
        }
        NvsARSceneManipulate arSceneManipulate = sceneFx.getARSceneManipulate();
        if (arSceneManipulate != null) {
            arSceneManipulate.setDetectionMode(detectionMode);
        }
        return true;
    }

    public boolean closeShapeFx() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            closeShapeFx(meicamVideoFx);
            return true;
        }
        return false;
    }

    public boolean openShapeFx() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            openShapeFx(meicamVideoFx);
            return true;
        }
        return false;
    }

    /**
     * Turns the shape switches on first, then writes the package id under keyStr only when both
     * are non-null, and always writes the float value.
     */
    public boolean applyShapeFx(String keyStr, String packageId, String key, float value) {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx == null) {
            return false;
        }
        openShapeFx(meicamVideoFx);
        if (keyStr != null && packageId != null) {
            meicamVideoFx.setStringVal(keyStr, packageId);
        } else {
            LogUtils.e("The package id is null");
        }
        meicamVideoFx.setFloatVal(key, value);
        return true;
    }

    /**
     * Zeroes every shape-table entry typed "float", using the key in its second column; switches
     * are left as they are.
     */
    public void resetShapeFx() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            String[][] shapeParams = NvsConstants.getShapeParam();
            for (String[] param : shapeParams) {
                if ("float".equals(param[0])) {
                    meicamVideoFx.setFloatVal(param[1], 0);
                }
            }
        }
    }

    /**
     * Turns the beauty switch on before writing, so a single parameter change makes the effect
     * visible.
     */
    public boolean setBeautyAndShapeFxParam(String id, float value) {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            openBeautyFx(meicamVideoFx);
            meicamVideoFx.setFloatVal(id, value);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as resetShapeFx, over the beauty table.
     */
    public void resetBeautyFx() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            String[][] beautyParams = NvsConstants.getBeautyParam();
            for (String[] param : beautyParams) {
                if ("float".equals(param[0])) {
                    meicamVideoFx.setFloatVal(param[1], 0);
                }
            }
        }
    }

    private void openBeautyFx(MeicamVideoFx fx) {
        fx.setBooleanVal("Beauty Effect", true);
    }

    /**
     * A read of -10000 is reported as 0; null means no AR Scene wrapper could be obtained.
     */
    public Float getBeautyOrShapeFxValue(String id) {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx != null) {
            float value = meicamVideoFx.getFloatVal(id);
            return value == -10000 ? 0.0F : value;
        }
        return null;
    }

    /**
     * True when each float beauty parameter is 0 or reads -10000; the first other non-zero value
     * gives false. A missing AR Scene wrapper also counts as default.
     */
    public boolean isDefaultBeauty() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx == null) {
            return true;
        }
        String[][] beautyParams = NvsConstants.getBeautyParam();
        for (String[] param : beautyParams) {
            if ("float".equals(param[0])) {
                float tempValue = meicamVideoFx.getFloatVal(param[1]);
                if (tempValue == -10000) {
                    continue;
                }
                if (Math.abs(tempValue) > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same test as isDefaultBeauty, applied to the shape table.
     */
    public boolean isDefaultBeautyShape() {
        MeicamVideoFx meicamVideoFx = getArSceneFxEx();
        if (meicamVideoFx == null) {
            return true;
        }
        String[][] beautyParams = NvsConstants.getShapeParam();
        for (String[] param : beautyParams) {
            if ("float".equals(param[0])) {
                float tempValue = meicamVideoFx.getFloatVal(param[1]);
                if (tempValue == -10000) {
                    continue;
                }
                if (Math.abs(tempValue) > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the engine effect without creating it: true when the shape switch is on or a non-empty
     * scene id is set.
     */
    public boolean hasBeautyShape() {
        NvsFx nvsFx = findSceneFx();
        if (nvsFx == null) {
            return false;
        }

        if (nvsFx.getBooleanVal("Beauty Shape")) {
            return true;
        }

        String packageId = nvsFx.getStringVal("Scene Id");
        if (TextUtils.isEmpty(packageId)) {
            return false;
        }
        return true;
    }

    /**
     * adjust video fx data opt
     */

    public void setAdjustItemValue(@NonNull String fxId, @NonNull String keyId, float value) {
        MeicamVideoFx meicamVideoFx = findAdjustVideoFx(fxId);
        if (meicamVideoFx == null) {
            return;
        }
        meicamVideoFx.setFloatVal(keyId, value);
    }

    /**
     * Returns 0 when the adjust effect does not exist; a raw engine read, including -10000, is
     * passed through unchanged.
     */
    public Float getAdjustItemValue(@NonNull String fxId, @NonNull String keyId) {
        MeicamVideoFx meicamVideoFx = findAdjustVideoFx(fxId);
        if (meicamVideoFx == null) {
            return 0.0f;
        }
        return meicamVideoFx.getFloatVal(keyId);
    }

    /**
     * The flag is kept even without an engine clip, so bindToTimeline applies it later.
     */
    public void enableRawSourceMode(boolean enable) {

        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.enableRawSourceMode(enable);
        }
        enableRawSourceMode = enable;
    }

    /**
     * Returns null whenever the engine clip or its internal timeline is missing, even if a
     * timeline was cached; otherwise the cached wrapper, built on first call.
     */
    public MeicamTimeline getInternalTimeline() {
        NvsVideoClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return null;
        }
        NvsTimeline nvsTimeline = videoClip.getInternalTimeline();
        if (nvsTimeline == null) {
            return null;
        }
        if (internalTimeline == null) {
            internalTimeline = new MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 5)
                    .recoverMeicamTimeline(nvsTimeline);
        }
        return internalTimeline;
    }

    public void setInternalTimeline(MeicamTimeline internalTimeline) {
        this.internalTimeline = internalTimeline;
    }

    public void disableAmbiguousCrop(boolean disable) {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.disableAmbiguousCrop(disable);
        }
    }

    public void enableROI(boolean enable) {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
           videoClip.enableVideoClipROI(enable);
        }
    }

    @Override
    public void setInPoint(long point) {
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip != null) {
            super.setInPoint(videoClip.getInPoint());
        }
    }

    @Override
    public void setOutPoint(long point) {
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip != null) {
            super.setOutPoint(videoClip.getOutPoint());
        }
    }

    /**
     * Re-reads both points from the engine after changes that move them, such as speed or curve
     * changes.
     */
    public void updateInAndOutPoint() {
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip != null) {
            super.setInPoint(videoClip.getInPoint());
            super.setOutPoint(videoClip.getOutPoint());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public long getInPoint() {
        return super.getInPoint();
    }

    @Override
    public long getOutPoint() {
        return super.getOutPoint();
    }


    /**
     * Re-applies the stored state to the engine clip in a fixed order: raw source mode, removal of
     * every effect, re-creation from videoFxs, type-specific settings, rotation, opacity, trims,
     * background and blending, then audio effects. Only wrappers in videoFxs are re-created by
     * applyVideoFx. Audio effects are re-attached even when no engine clip is attached, in which
     * case each is dropped from the list.
     */
    public void bindToTimeline() {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.enableRawSourceMode(enableRawSourceMode);
            videoClip.removeAllFx();
            //移除所有的rawFx
            int clsFxCount = videoClip.getRawFxCount();
            if (clsFxCount > 0) {
                // Raw effects are removed from the end so that each removal leaves lower indices
                // in place.
                for (int i = clsFxCount - 1; i >= 0; i--) {
                    videoClip.removeRawFx(i);
                }
            }
            applyVideoFx();

            // For engine video type 1, the stored trim out is applied when it lies past the
            // current trim in, the image motion mode is restored and motion animation is turned
            // off; volume, fades, speed and pan/scan are not applied on this branch.
            if (videoClip.getVideoType() == 1) {
                long mineDuration = videoClip.getTrimIn();
                if (trimOut > 0 && trimOut > mineDuration) {
                    videoClip.changeTrimOutPoint(trimOut, true);
                }

                videoClip.setImageMotionMode(getImageMotionMode());
                videoClip.setImageMotionAnimationEnabled(false);
            } else {
                videoClip.setVolumeGain(volume, volume);
                videoClip.setAudioFadeInDuration(fadeInDuration);
                videoClip.setAudioFadeOutDuration(fadeOutDuration);

                // Constant speed is applied only when positive, and in/out points are re-read
                // because the new speed changes the clip's length.
                if (TextUtils.isEmpty(getCurveSpeed())) {
                    if (speed > 0) {
                        videoClip.changeSpeed(speed);
                        videoClip.changeSpeed(speed, isKeepAudioPitch());
                        super.setInPoint(videoClip.getInPoint());
                        super.setOutPoint(videoClip.getOutPoint());
                    }
                } else {
                    // A non-empty curve replaces constant speed; setCurveSpeed reapplies it and
                    // updates speed from the engine.
                    setCurveSpeed(getCurveSpeed());
                    super.setInPoint(videoClip.getInPoint());
                    super.setOutPoint(videoClip.getOutPoint());
                }

                videoClip.setPanAndScan(getSpan(), getScan());
            }

            videoClip.setExtraVideoRotation(extraRotation);
            // Clips of the "holder" video type are made fully transparent through the property
            // effect; others get the stored opacity.
            if ("holder".equals(getVideoType())) {
                videoClip.getPropertyVideoFx().setFloatVal("Opacity", 0);
            } else {
                videoClip.getPropertyVideoFx().setFloatVal("Opacity", getOpacity());
            }

            // Trims are applied after speed. Trim out is applied only when it lies past trim in;
            // for example trimIn 2000 and trimOut 1000 leaves the engine's trim out alone.
            if (trimIn > 0) {
                videoClip.changeTrimInPoint(trimIn, true);
            }
            if (trimOut > 0 && trimOut > trimIn) {
                videoClip.changeTrimOutPoint(trimOut, true);
            }
            // Ensures the property effect and its background exist after the effect list was
            // rebuilt.
            setDefaultBackground();

            videoClip.setBlendingMode(blendingMode);
        }

        if (!CommonUtils.isEmpty(audioFxList)) {
            // Walks backwards so that removing a failed entry does not skip the next one.
            for (int i = audioFxList.size() - 1; i >= 0; i--) {
                MeicamAudioFx meicamAudioFx = audioFxList.get(i);
                NvsAudioFx nvsAudioFx = appendNvsAudioFx(meicamAudioFx.getDesc());
                if (nvsAudioFx == null) {
                    audioFxList.remove(i);
                    continue;
                }
                meicamAudioFx.setObject(nvsAudioFx);
            }
        }


    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Thumbnail location info built from a URL prefix, an interval and a file extension; loadData
     * fills it from file info and local data copies it in both directions.
     */
    public static class ThumbNailInfo {
        public String extension;
        public long interval;
        public String urlPrefix;

        public ThumbNailInfo(String urlPrefix, long interval, String extension) {
            this.urlPrefix = urlPrefix;
            this.interval = interval;
            this.extension = extension;
        }
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isEnableRawSourceMode() {
        return enableRawSourceMode;
    }

    /**
     * Re-applies the current speed with the new pitch setting; without an engine clip the field
     * keeps its old value.
     */
    public void setKeepAudioPitch(boolean keepAudioPitch) {
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return;
        }
        videoClip.changeSpeed(speed, keepAudioPitch);
        this.keepAudioPitch = keepAudioPitch;
    }

    /**
     * Sets speed and pitch together in one engine call; both fields keep their old values when the
     * speed is invalid or no engine clip is attached.
     */
    public void setSpeed(double speed, boolean keepAudioPitch) {
        if (invalidDouble(speed)) {
            return;
        }
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return;
        }
        videoClip.changeSpeed(speed, keepAudioPitch);
        this.speed = speed;
        this.keepAudioPitch = keepAudioPitch;
    }

    public void setLeftChannelUrl(String leftChannelUrl) {
        this.leftChannelUrl = leftChannelUrl;
    }

    public void setRightChannelUrl(String rightChannelUrl) {
        this.rightChannelUrl = rightChannelUrl;
    }

    public void setThumbNailInfo(ThumbNailInfo thumbNailInfo) {
        this.thumbNailInfo = thumbNailInfo;
    }

    public String getLeftChannelUrl() {
        return leftChannelUrl;
    }

    public String getRightChannelUrl() {
        return rightChannelUrl;
    }

    public ThumbNailInfo getThumbNailInfo() {
        return thumbNailInfo;
    }

    /**
     * Stored only when an engine clip accepts it; bindToTimeline turns animation off on the engine
     * for video type 1 without changing this field.
     */
    public void setImageMotionAnimationEnabled(boolean imageMotionAnimationEnabled) {
        NvsVideoClip videoClip =  getObject();
        if (videoClip != null) {
            videoClip.setImageMotionAnimationEnabled(imageMotionAnimationEnabled);
            this.imageMotionAnimationEnabled = imageMotionAnimationEnabled;
        }
    }

    public boolean isImageMotionAnimationEnabled() {
        return imageMotionAnimationEnabled;
    }

    public boolean isKeepAudioPitch() {
        return keepAudioPitch;
    }

    public int getBlendingMode() {
        return blendingMode;
    }

    /**
     * The field changes only alongside the engine call, so without an engine clip the old mode is
     * kept.
     */
    public void setBlendingMode(int blendingMode) {
        NvsVideoClip videoClip = getObject();
        if (videoClip != null) {
            videoClip.setBlendingMode(blendingMode);
            this.blendingMode = blendingMode;
        }
    }

    /**
     * Maps builtin names found by loadData to sub types; the four adjust effect names share
     * "adjust", and unknown names give an empty sub type.
     */
    private String getSubType(String fxName) {
        if ("AR Scene".equals(fxName)) {
            return "AR Scene";
        } else if ("Set Alpha".equals(fxName)) {
            return "alpha";
        } else if ("BasicImageAdjust".equals(fxName) ||
                "Sharpen".equals(fxName) ||
                "Vignette".equals(fxName) ||
                "Tint".equals(fxName)) {
            return "adjust";
        } else if ("Mask Generator".equals(fxName)) {
            return "mask";
        }
        return "";
    }

    /**
     * Each wrapper gets a fresh engine effect and re-binds its stored values; if appendNvsVideoFx
     * does not handle the wrapper's type, the wrapper's object becomes null.
     */
    private void applyVideoFx() {
        for (MeicamVideoFx videoFx : videoFxs) {
            NvsVideoFx fx = appendNvsVideoFx(videoFx.getType(), videoFx.getDesc());
            videoFx.setObject(fx);
            videoFx.setAttachment();
            videoFx.setInPoint(getInPoint());
            videoFx.setOutPoint(getOutPoint());
            videoFx.bindToTimeline();
        }
    }

    /**
     * Converts a clip position to a timeline position under a variable-speed curve; without an
     * engine clip the input is returned unchanged.
     */
    public long getTimelinePosByClipPosCurvesVariableSpeed(long dstpts){
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return dstpts;
        }
       return  videoClip.GetTimelinePosByClipPosCurvesVariableSpeed(dstpts);


    }

    /**
     * The inverse conversion; again the input is returned unchanged without an engine clip.
     */
    public long getClipPosByTimelinePosCurvesVariableSpeed(long srcpts) {
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return srcpts;
        }
        return videoClip.GetClipPosByTimelinePosCurvesVariableSpeed(srcpts);
    }

    /**
     * 设置模板内部属性
     * @param key
     * @param value
     */
    public void setTemplateAttachment(String key,String value){

        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return ;
        }
        videoClip.setTemplateAttachment(key,value);

    }

    /**
     * 获取模板属性
     * @param key
     * @return
     */
    public String  getTemplateAttachment(String key){
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return "";
        }
        return videoClip.getTemplateAttachment(key);
    }

    /**
     * Reads the curve string live from the engine, unlike getCurveSpeed, which returns the stored
     * field; empty without an engine clip.
     */
    public String getClipVariableSpeedCurvesString(){
        NvsClip videoClip = (NvsVideoClip) getObject();
        if (videoClip == null) {
            return "";
        }
        return videoClip.getClipVariableSpeedCurvesString();
    }
}

/*
 * A mutable holder for everything needed to save and restore one video clip: source and reverse
 * paths, trim range, audio settings, speed, display and transform values, mask and thumbnails. It
 * also holds the clip's video effects, storyboards, audio effects and key frames. It extends
 * LClipInfo, so the fields that clips share live there. The three effect lists start empty and are
 * reached only through their getters, so callers fill them in place. The key frame list, the
 * adjust data and the face parameters start as null.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.NvMaskModel;
import com.veltatix.engine.local.background.LMeicamStoryboardInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saved form of a video clip (see MeicamVideoClip.parseToLocalData / recoverFromLocalData).
 */
public class LMeicamVideoClip extends LClipInfo {
    private String id;
    /**
     * The clip's own path and the path of its reversed copy are stored separately. Setting one
     * never changes the other, so a reversed clip needs both kept up to date.
     */
    private String filePath;
    private String reverseFilePath;
    private String videoType;
    private String resourceId;
    /**
     * trimIn and trimOut are stored exactly as given. Nothing here keeps trimIn below trimOut or
     * keeps either one within orgDuration, so the code that fills this object must hold to those
     * rules.
     */
    private long trimIn;
    private long trimOut;
    private long orgDuration;
    /**
     * No range is checked on volume or on the two fade durations below. Negative or oversized
     * values are saved unchanged.
     */
    private float volume;
    private long fadeInDuration;
    private long fadeOutDuration;
    /**
     * A constant speed and a curve speed (a text plus its name) are held side by side. This class
     * does not decide which one applies.
     */
    private double speed;
    private String curveSpeed;
    private String curveSpeedName;
    /**
     * Public and created with the object, so it is not null unless someone assigns it. Unlike the
     * other fields, it is read and written directly rather than through accessors.
     */
    public NvMaskModel maskModel = new NvMaskModel();
    /**
     * videoReverse and reverse are two separate flags with their own accessors, getVideoReverse
     * and isReverse. Setting one leaves the other unchanged.
     */
    private boolean videoReverse;
    private boolean convertSuccess;
    /**
     * Read through getImageDisplayMode but written through setmImageDisplayMode. Callers must use
     * those exact names.
     */
    private int mImageDisplayMode;
    private float span;
    private float scan;
    /**
     * The opacity is stored as given, with no clamping to any range.
     */
    private float opacity;
    private int extraRotation;
    private boolean reverse;
    private boolean keepAudioPitch;
    /**
     * The source's width and height are kept as ints. Zero is their value until the setters are
     * called.
     */
    private int originalWidth;
    private int originalHeight;
    private int roleInTheme;
    private int blendingMode;
    private boolean imageMotionAnimationEnabled;
    /**
     * The remote path and the two channel URLs are plain texts. Each one is null until set.
     */
    private String remotePath;
    private String leftChannelUrl;
    private String rightChannelUrl;
    private boolean enableRawSourceMode;
    /**
     * The rectangle's width and height are floats, with no check that they are positive.
     */
    private float rectWidth;
    private float rectHeight;
    /**
     * Uses the nested ThumbNailInfo type declared below, not MeicamVideoClip's own type.
     */
    private ThumbNailInfo thumbNailInfo;
    /**
     * None of the three lists has a setter, so none is ever null. Their getters return the live
     * lists, so anything added to them goes straight into this clip.
     */
    private List<LMeicamVideoFx> videoFxs = new ArrayList<>();
    private List<LMeicamStoryboardInfo> storyboardInfos = new ArrayList<>();
    private List<LMeicamAudioFx> audioFxList = new ArrayList<>();
    /**
     * Null until setKeyFrameList is called. Callers reading it must allow for that.
     */
    private List<LMeicamKeyFrame> keyFrameList;
    private LMeicamAdjustData meicamAdjustData;
    /**
     * Has a getter but no setter here, so nothing in this class gives it a value. It stays null
     * unless it is filled in some other way.
     */
    private Map<String, Float> faceEffectParameter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getReverseFilePath() {
        return reverseFilePath;
    }

    public void setReverseFilePath(String reverseFilePath) {
        this.reverseFilePath = reverseFilePath;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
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

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getCurveSpeed() {
        return curveSpeed;
    }

    public void setCurveSpeed(String curveSpeed) {
        this.curveSpeed = curveSpeed;
    }

    public String getCurveSpeedName() {
        return curveSpeedName;
    }

    public void setCurveSpeedName(String curveSpeedName) {
        this.curveSpeedName = curveSpeedName;
    }

    /**
     * Returns the videoReverse flag, not the reverse flag that isReverse reads.
     */
    public boolean getVideoReverse() {
        return videoReverse;
    }

    public void setVideoReverse(boolean videoReverse) {
        this.videoReverse = videoReverse;
    }

    public boolean isConvertSuccess() {
        return convertSuccess;
    }

    public void setConvertSuccess(boolean convertSuccess) {
        this.convertSuccess = convertSuccess;
    }

    public int getImageDisplayMode() {
        return mImageDisplayMode;
    }

    public void setmImageDisplayMode(int mImageDisplayMode) {
        this.mImageDisplayMode = mImageDisplayMode;
    }

    public float getSpan() {
        return span;
    }

    public void setSpan(float span) {
        this.span = span;
    }

    public float getScan() {
        return scan;
    }

    public void setScan(float scan) {
        this.scan = scan;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getExtraRotation() {
        return extraRotation;
    }

    public void setExtraRotation(int extraRotation) {
        this.extraRotation = extraRotation;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isKeepAudioPitch() {
        return keepAudioPitch;
    }

    public void setKeepAudioPitch(boolean keepAudioPitch) {
        this.keepAudioPitch = keepAudioPitch;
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

    public int getRoleInTheme() {
        return roleInTheme;
    }

    public void setRoleInTheme(int roleInTheme) {
        this.roleInTheme = roleInTheme;
    }

    public int getBlendingMode() {
        return blendingMode;
    }

    public void setBlendingMode(int blendingMode) {
        this.blendingMode = blendingMode;
    }

    public void setImageMotionAnimationEnabled(boolean imageMotionAnimationEnabled) {
        this.imageMotionAnimationEnabled = imageMotionAnimationEnabled;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLeftChannelUrl() {
        return leftChannelUrl;
    }

    public void setLeftChannelUrl(String leftChannelUrl) {
        this.leftChannelUrl = leftChannelUrl;
    }

    public String getRightChannelUrl() {
        return rightChannelUrl;
    }

    public void setRightChannelUrl(String rightChannelUrl) {
        this.rightChannelUrl = rightChannelUrl;
    }

    public boolean isEnableRawSourceMode() {
        return enableRawSourceMode;
    }

    public void setEnableRawSourceMode(boolean enableRawSourceMode) {
        this.enableRawSourceMode = enableRawSourceMode;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public float getRectHeight() {
        return rectHeight;
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
    }

    public ThumbNailInfo getThumbNailInfo() {
        return thumbNailInfo;
    }

    public void setThumbNailInfo(ThumbNailInfo thumbNailInfo) {
        this.thumbNailInfo = thumbNailInfo;
    }

    /**
     * Returns the list itself rather than a copy, so a caller's changes to it change this clip.
     */
    public List<LMeicamVideoFx> getVideoFxs() {
        return videoFxs;
    }

    public List<LMeicamStoryboardInfo> getStoryboardInfos() {
        return storyboardInfos;
    }

    public List<LMeicamAudioFx> getAudioFxList() {
        return audioFxList;
    }

    public List<LMeicamKeyFrame> getKeyFrameList() {
        return keyFrameList;
    }

    public void setKeyFrameList(List<LMeicamKeyFrame> keyFrameList) {
        this.keyFrameList = keyFrameList;
    }

    public LMeicamAdjustData getMeicamAdjustData() {
        return meicamAdjustData;
    }

    public void setMeicamAdjustData(LMeicamAdjustData meicamAdjustData) {
        this.meicamAdjustData = meicamAdjustData;
    }

    public Map<String, Float> getFaceEffectParameter() {
        return faceEffectParameter;
    }

    /**
     * Adds no members of its own. It only passes urlPrefix, interval and extension on to
     * MeicamVideoClip.ThumbNailInfo, so a saved clip refers to a type in this package.
     */
    public static class ThumbNailInfo extends MeicamVideoClip.ThumbNailInfo {
        public ThumbNailInfo(String urlPrefix, long interval, String extension) {
            super(urlPrefix, interval, extension);
        }
    }
}

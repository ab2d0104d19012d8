/*
 * Holds one keyframe for an SDK effect, caption or animated sticker as a local list of typed
 * parameter values, and mirrors that list into the bound NvsFx. Effects are written through
 * time-keyed setters at atTime plus offsetTime; captions and stickers are written through direct
 * property setters, after first selecting the current keyframe time. The neighbour keyframes mNext
 * and mFont, together with MeicamKeyframeControlPoints, describe curve handles as ratios of the
 * time and value span to each neighbour. bindCurveToTimeline turns those ratios into absolute
 * points and writes them as SDK control points, and updateControlPoint reads SDK points back into
 * ratios. parseToLocalData and recoverFromLocalData copy the frame, its neighbours and its points
 * to and from the local beans. recoverFromTimelineData rebuilds the list from an SDK object that
 * already exists.
 */
package com.veltatix.engine.bean;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsCompoundCaption;
import com.meicam.sdk.NvsControlPointModePair;
import com.meicam.sdk.NvsControlPointPair;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPointD;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.base.bean.FloatPoint;
import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.engine.adapter.TimelineDataParserAdapter;
import com.veltatix.engine.local.LMeicamFxParam;
import com.veltatix.engine.local.LMeicamKeyFrame;
import com.veltatix.engine.local.LMeicamKeyframeControlPoints;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.engine.util.gson.GsonContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getObject() and setObject() from the base class hold the SDK object that every SDK call here
 * goes through; when it is null, the SDK step is skipped.
 */
public class MeicamKeyFrame extends NvsObject<NvsFx> implements
        Cloneable, Serializable, TimelineDataParserAdapter<LMeicamKeyFrame> {

    /**
     * Keys for caption properties; they serve both as keys in paramList and as the parameter names
     * passed to the caption's keyframe control-point calls.
     */
    public static final String CAPTION_SCALE_X = "Caption ScaleX";
    public static final String CAPTION_SCALE_Y = "Caption ScaleY";
    public static final String CAPTION_TRANS_X = "Caption TransX";
    public static final String CAPTION_TRANS_Y = "Caption TransY";
    public static final String CAPTION_ROTATION_Z = "Caption RotZ";

    /**
     * Keys for animated sticker properties, used the same way as the caption keys; a sticker has
     * one uniform scale rather than separate X and Y scales.
     */
    public static final String STICKER_SCALE = "Sticker Scale";
    public static final String STICKER_TRANS_X = "Sticker TransX";
    public static final String STICKER_TRANS_Y = "Sticker TransY";
    public static final String STICKER_ROTATION_Z = "Sticker RotZ";

    /**
     * Keys for effect parameters, read and written with getFloatValAtTime and setFloatValAtTime on
     * NvsVideoFx objects.
     */
    public static final String SCALE_X = "Scale X";
    public static final String SCALE_Y = "Scale Y";
    public static final String TRANS_X = "Trans X";
    public static final String TRANS_Y = "Trans Y";
    public static final String ROTATION = "Rotation";

    /**
     * Neighbour keyframe after this one; addControlPoints stores a clone here, so later edits to
     * the original neighbour do not reach it.
     */
    private MeicamKeyFrame mNext;
    /**
     * Neighbour keyframe before this one, also stored as a clone by addControlPoints; getFont and
     * setFont expose it.
     */
    private MeicamKeyFrame mFont;
    /**
     * 关键帧的操作点集合
     */
    private MeicamKeyframeControlPoints mControlPoints;
    /**
     * Added to atTime for every time-keyed SDK call on effect parameters and for control-point
     * times, while caption and sticker keyframe selection in bindToTimeline and setKeyFrameValue
     * uses atTime alone.
     */
    private long offsetTime;
    /**
     * Local mirror of this keyframe's parameters, one entry per key as kept by the typed set*Param
     * helpers. It may stay null until checkParamList or getParamList creates it.
     */
    private List<MeicamFxParam<?>> paramList;

    private long atTime;

    /**
     * Linear search that returns the first entry whose key matches; it returns null for an empty
     * key, a null list or no match.
     */
    public MeicamFxParam<?> getFxParam(String key) {
        if (paramList != null&&!TextUtils.isEmpty(key)) {
            for (MeicamFxParam<?> meicamFxParam : paramList
            ) {
                if (key.equals(meicamFxParam.getKey())) {
                    return meicamFxParam;
                }
            }
        }
        return null;
    }

    public MeicamFxParam<?> getFxParam(int index) {
        // Bounds-checked positional access: a negative index or one past the end returns null
        // instead of throwing.
        if (paramList != null && index >= 0 && index < paramList.size()) {
            return paramList.get(index);
        }
        return null;
    }

    /**
     * 移除指定时间的关键帧
     *
     */
    public void removeKeyframeAtTime(String key, long time) {
        // Removes at two times: removeKeyFrame(key) removes at atTime + offsetTime, then the SDK
        // removes at the given time.
        if (getObject() != null) {
            // Removing the local entry first keeps paramList from still listing a key whose SDK
            // keyframe is gone.
            removeKeyFrame(key);
            getObject().removeKeyframeAtTime(key, time);
        }
    }
    /**
     * 移除当前时间的关键帧
     *
     * @param clearList 是否清空关键帧
     */
    public void removeKeyFrame(boolean clearList) {
        // A null key set means every parameter in paramList has its SDK keyframe removed at this
        // frame's time.
        removeKeyFrame(null, clearList);
    }
    /**
     * 移除当前时间的关键帧
     */
    public void removeKeyFrame(String key) {
        // Drops the local entry and removes the SDK keyframe at atTime + offsetTime.
        if (getObject() != null) {
            deleteFxParam(key);
            getObject().removeKeyframeAtTime(key, atTime + offsetTime);
        }
    }

    /**
     * 移除多个参数的当前时间的关键帧
     *
     * @param keys      list 为空则移除所有参数
     * @param clearList 是否清空关键帧
     */
    public void removeKeyFrame(Set<String> keys, boolean clearList) {
        // Nothing is removed, and the list is not cleared even when clearList is true, if either
        // the local list or the SDK object is missing.
        NvsFx nvsFx = getObject();
        if (paramList == null) {
            return;
        }
        if (nvsFx == null) {
            return;
        }
        for (MeicamFxParam<?> param : paramList) {
            String key = param.getKey();
            // With keys null, every listed parameter is removed; otherwise only the listed
            // parameters whose keys are in the set, and keys in the set that are not in paramList
            // are ignored.
            if (keys == null) {
                nvsFx.removeKeyframeAtTime(key, atTime + offsetTime);
            } else {
                if (keys.contains(key)) {
                    nvsFx.removeKeyframeAtTime(key, atTime + offsetTime);
                }
            }
        }
        // Without clearList the local entries survive, so a later bindToTimeline would write them
        // back to the SDK.
        if (clearList) {
            paramList.clear();
        }
    }

    /**
     * 移除指定key的参数
     */
    public void removeParam(@NonNull Set<String> keys) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. Only the local list changes, the SDK keyframes stay, and paramList must already
        // exist.
        for (int i = paramList.size() - 1; i >= 0; i--) {
            if (keys.contains(paramList.get(i).getKey())) {
                paramList.remove(i);
            }
        }
    }

    /**
     * Removes only the first entry with the key, which is enough because the set*Param helpers
     * never add a second entry for an existing key.
     */
    private void deleteFxParam(String key){
        if (paramList != null&&!TextUtils.isEmpty(key)) {
            for (int i = 0;i<paramList.size();i++) {
               MeicamFxParam<?> meicamFxParam = paramList.get(i);
                if (key.equals(meicamFxParam.getKey())) {
                    paramList.remove(i);
                    return;
                }
            }
        }
    }
    /**
     * 获取设置的点信息
     *
     * @param next   设置的关键帧
     * @param curve  控制点比例
     * @param isNext 是否为与后一帧之间的控制点
     */
    public MeicamKeyframeControlPoints addControlPoints(MeicamKeyFrame next, FloatPoint curve, boolean isNext) {

        // A missing neighbour or ratio is logged and returns null, leaving both neighbours and
        // both ratios unchanged.
        if (next == null || curve == null) {
            LogUtils.e("params are error!");
            return null;
        }
        // Fetched before either branch; getControlPoints creates the holder lazily, so it is never
        // null here.
        MeicamKeyframeControlPoints meicamKeyframeControlPoints = getControlPoints();
        // isNext true makes the argument the following neighbour and the ratio the forward handle;
        // false makes it the preceding neighbour and the ratio the backward handle.
        if (isNext) {
            this.mNext = next.clone();
            meicamKeyframeControlPoints.setForwardControlPoint(curve);
        } else {
            this.mFont = next.clone();
            meicamKeyframeControlPoints.setBackwardControlPoint(curve);
        }
        // Recomputes absolute points for both sides, not only the side just set, and pushes them
        // to the SDK object when one is bound.
        bindCurveToTimeline();
        return meicamKeyframeControlPoints;
    }

    /**
     * 只设置字幕或贴纸的当前关键帧时间
     */
    public void bindOnlyKeyFrame() {
        // Only captions and animated stickers select a current keyframe time; compound captions
        // and every other object type are left untouched.
        if (getObject() == null) {
            return;
        }
        NvsFx nvsFx = getObject();
        if (nvsFx instanceof NvsTimelineCaption) {
            NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) nvsFx;
            // Uses atTime without offsetTime, unlike the control-point and effect calls.
            nvsTimelineCaption.setCurrentKeyFrameTime(atTime);
        } else if (nvsFx instanceof NvsCompoundCaption) {
            //复合字幕不处理
        } else if (nvsFx instanceof NvsTimelineAnimatedSticker) {
            NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) nvsFx;
            nvsTimelineAnimatedSticker.setCurrentKeyFrameTime(atTime);
        }
    }

    /**
     * 将控制点信息同步到时间线对象
     */
    public void bindCurveToTimeline() {
        // The forward ratio is applied towards mNext and the backward ratio towards mFont, the
        // spans that updateControlPoint measures them on.
        if (mNext != null) {
            //与后一帧有关的控制点
            FloatPoint nextFloatPoint = getControlPoints().getForwardControlPoint();
            // Fills the forward map with one absolute point per parameter that both this frame and
            // mNext hold as a number.
            fillControlPointData(this, mNext, nextFloatPoint, true);
        } else {
            // With no following neighbour, stale forward points are dropped so they are not
            // written again as handles.
            getControlPoints().getForwardControlPointMap().clear();
        }
        if (mFont != null) {
            //与前一帧有关的控制点
            FloatPoint preBackFloatPoint = getControlPoints().getBackwardControlPoint();
            fillControlPointData(mFont, this, preBackFloatPoint, false);
        } else {
            // Same for the backward side when there is no preceding neighbour.
            getControlPoints().getBackwardControlPointMap().clear();
        }
        MeicamKeyframeControlPoints meicamKeyframeControlPoints = getControlPoints();
        // SDK control points are written only when an object is bound and there is at least one
        // parameter to write them for.
        if (meicamKeyframeControlPoints != null && getObject() != null
                && (paramList != null && paramList.size() > 0)) {
            NvsFx nvsFx = getObject();
            // Each SDK type has its own overload because the control-point getters and setters
            // differ: captions and stickers select a current keyframe first, while effects take
            // the time directly.
            if (nvsFx instanceof NvsTimelineCaption) {
                NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) nvsFx;
                addControlPoint(meicamKeyframeControlPoints, nvsTimelineCaption);
            } else if (nvsFx instanceof NvsCompoundCaption) {
                //复合字幕不处理
            } else if (nvsFx instanceof NvsTimelineAnimatedSticker) {
                NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) nvsFx;
                addControlPoint(meicamKeyframeControlPoints, nvsTimelineAnimatedSticker);
            } else if (nvsFx instanceof NvsVideoFx) {
                NvsVideoFx nvsVideoFx = (NvsVideoFx) nvsFx;
                addControlPoint(meicamKeyframeControlPoints, nvsVideoFx);
            } else if (nvsFx instanceof NvsTimelineVideoFx) {
                NvsTimelineVideoFx nvsTimelineVideoFx = (NvsTimelineVideoFx) nvsFx;
                addControlPoint(meicamKeyframeControlPoints, nvsTimelineVideoFx);
            }
        }
    }


    /**
     * Turns a ratio pair into absolute points between pre and next: x lies on the time axis and y
     * on each parameter's value axis. For example, with pre value 1.0, next value 2.0 and ratio y
     * 0.5, y becomes 1.5.
     */
    private MeicamKeyframeControlPoints fillControlPointData(MeicamKeyFrame pre, MeicamKeyFrame next, FloatPoint pointRatio, boolean isNext) {
        // Returns null without touching the maps when either frame or the ratio is missing.
        if ((pre == null || next == null || pointRatio == null)) {
            return null;
        }
        MeicamKeyframeControlPoints meicamKeyframeControlPoints = getControlPoints();
        // x = pre + ratio.x * (next - pre), on atTime + offsetTime. For example, pre 1000, next 3000
        // and ratio.x 0.25 give 1500.
        float x = (float) linearScale(next.getAtTime() + next.getOffsetTime(), pre.getAtTime() + pre.getOffsetTime(), pointRatio.x);
        // Collects next's numeric values by key so each of pre's parameters can be paired with the
        // same key; values that are neither Double nor Float are skipped.
        Map<String, Float> paramMap = new HashMap<>();
        List<MeicamFxParam<?>> paramsNext = next.getParamList();
        // Goes through getParamList, which creates an empty list when needed, so a frame without
        // parameters yields no points instead of failing.
        for (MeicamFxParam<?> param : paramsNext) {
            Object obj = param.getValue();
            float value;
            if (obj instanceof Double) {
                value = ((Double) obj).floatValue();
            } else if (obj instanceof Float) {
                value = (float) obj;
            } else {
                continue;
            }
            paramMap.put(param.getKey(), value);
        }
        List<MeicamFxParam<?>> paramsPre = pre.getParamList();
        for (MeicamFxParam<?> preParam : paramsPre) {
            Object preobj = preParam.getValue();
            float preValue;
            if (preobj instanceof Double) {
                preValue = ((Double) preobj).floatValue();
            } else if (preobj instanceof Float) {
                preValue = (float) preobj;
            } else {
                continue;
            }
            // Only keys present in both frames get a point; a key that exists on one side only
            // produces nothing.
            Float nextValue = paramMap.get(preParam.getKey());
            if (nextValue != null) {
                float y = (float) linearScale(nextValue, preValue, pointRatio.y);
                // The same computed point goes to the forward map when pre is this frame, and to
                // the backward map when this frame is next.
                if (isNext) {
                    meicamKeyframeControlPoints.addForwardControlPoint(preParam.getKey(), new FloatPoint(x, y));
                } else {
                    meicamKeyframeControlPoints.addBackwardControlPoint(preParam.getKey(), new FloatPoint(x, y));
                }
            }
        }
        return meicamKeyframeControlPoints;
    }


    /**
     * Finds the SDK control point used to derive the ratios. It returns the first key in mulParam
     * that both frames hold with values differing by more than 1e-6, and for which the SDK has a
     * pair at currentTime. vlaue is an output: index 1 receives preKeyframe's value and index 0
     * nextKeyframe's.
     */
    private NvsControlPointPair findFrameControlPoint(MeicamKeyFrame preKeyframe, MeicamKeyFrame nextKeyframe, long curretntTime, String[] mulParam, float[] vlaue) {
        NvsControlPointPair nvsControlPointPair;
        NvsFx nvsFx = getObject();
        if (nvsFx == null) {
            return null;
        }
        for (String param : mulParam) {
            MeicamFxParam preFxParam = preKeyframe.getFxParam(param);
            MeicamFxParam nextFxParam = nextKeyframe.getFxParam(param);
            if (preFxParam != null && nextFxParam != null) {
                vlaue[1] = preFxParam.getFloatValue();
                vlaue[0] = nextFxParam.getFloatValue();
                // Equal values are skipped because a zero value span gives no usable y ratio, and
                // linearScale_y_x would divide by that span.
                if (!isFloatEqual(vlaue[1], vlaue[0])) {
                    nvsControlPointPair = nvsFx.getKeyFrameControlPoint(param, curretntTime);
                    if (nvsControlPointPair != null) {
                        return nvsControlPointPair;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将参数值同步到时间线对象
     *
     * @param isPlaytime 是否先设置当前关键帧时间
     */
    public void bindToTimeline(boolean isPlaytime) {
        if (getObject() == null) {
            return;
        }
        if (paramList == null || paramList.size() <= 0) {
            return;
        }
        NvsFx nvsFx = getObject();
        if (nvsFx instanceof NvsTimelineCaption) {
            NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) nvsFx;
            // Translation is gathered from two separate keys and applied once after the loop, so a
            // missing TransX or TransY key is written as 0.
            PointF captionTranslate = new PointF();
            if (isPlaytime) {
                // Selecting the keyframe time first makes the property setters below act on the
                // keyframe at atTime; without it they act on whatever keyframe the caption already
                // has selected.
                nvsTimelineCaption.setCurrentKeyFrameTime(atTime);
            }
            for (MeicamFxParam<?> param : paramList) {
                Object p = param.getValue();
                float value;
                // Values may arrive as Double after JSON round trips, so both Double and Float are
                // accepted; any other value type is skipped.
                if (p instanceof Double) {
                    value = ((Double) p).floatValue();
                } else if (p instanceof Float) {
                    value = (float) param.getValue();
                } else {
                    continue;
                }
                if (CAPTION_SCALE_X.equals(param.getKey())) {
                    nvsTimelineCaption.setScaleX(value);
                } else if (CAPTION_SCALE_Y.equals(param.getKey())) {
                    nvsTimelineCaption.setScaleY(value);
                } else if (CAPTION_TRANS_X.equals(param.getKey())) {
                    captionTranslate.x = value;
                } else if (CAPTION_TRANS_Y.equals(param.getKey())) {
                    captionTranslate.y = value;
                } else if (CAPTION_ROTATION_Z.equals(param.getKey())) {
                    nvsTimelineCaption.setRotationZ(value);
                }
            }
            // Called even when neither translation key is present, in which case the caption
            // translation becomes (0, 0).
            nvsTimelineCaption.setCaptionTranslation(captionTranslate);
        } else if (nvsFx instanceof NvsCompoundCaption) {
            //复合字幕不处理
        } else if (nvsFx instanceof NvsTimelineAnimatedSticker) {
            NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) nvsFx;
            if (isPlaytime) {
                nvsTimelineAnimatedSticker.setCurrentKeyFrameTime(atTime);
            }
            PointF stickerTranslate = new PointF();
            for (MeicamFxParam<?> param : paramList) {
                float value;
                // The sticker branch accepts the same value types as the caption branch; only
                // STICKER_SCALE is applied as a scale, and it sets both axes together.
                if (param.getValue() instanceof Double) {
                    value = ((Double) param.getValue()).floatValue();
                } else if (param.getValue() instanceof Float) {
                    value = (float) param.getValue();
                } else {
                    continue;
                }
                if (STICKER_SCALE.equals(param.getKey())) {
                    nvsTimelineAnimatedSticker.setScale(value);
                } else if (STICKER_TRANS_X.equals(param.getKey())) {
                    stickerTranslate.x = value;
                } else if (STICKER_TRANS_Y.equals(param.getKey())) {
                    stickerTranslate.y = value;
                } else if (STICKER_ROTATION_Z.equals(param.getKey())) {
                    nvsTimelineAnimatedSticker.setRotationZ(value);
                }
            }
            // As with captions, missing translation keys write 0 on that axis.
            nvsTimelineAnimatedSticker.setTranslation(stickerTranslate);
        } else if (nvsFx instanceof NvsVideoFx || nvsFx instanceof NvsTimelineVideoFx) {
            for (MeicamFxParam<?> param : paramList) {
                String type = param.getType();
                String key = param.getKey();
                Object value = param.getValue();
                if ("Object".equals(type)) {
                    // Converts the stored value, whatever its runtime class, into a
                    // MeicamMaskRegionInfo by serialising it to JSON and parsing it back. A null
                    // result skips the write.
                    MeicamMaskRegionInfo meicamMaskRegionInfo = (MeicamMaskRegionInfo) GsonUtils.fromJson(GsonUtils.toJson(value), MeicamMaskRegionInfo.class);
                    if (meicamMaskRegionInfo != null) {
                        nvsFx.setArbDataValAtTime(key, meicamMaskRegionInfo.getMaskRegionInfo(), atTime + offsetTime);
                    }
                } else if ("boolean".equals(type)) {
                    if (value instanceof Boolean) {
                        nvsFx.setBooleanValAtTime(key, (Boolean) value, atTime + offsetTime);
                    }
                } else if ("float".equals(type)) {
                    // A float parameter may hold a Double after deserialisation; it is narrowed to
                    // float before being written.
                    if (param.getValue() instanceof Double) {
                        nvsFx.setFloatValAtTime(key, (float) (double) value, atTime + offsetTime);
                    } else if (param.getValue() instanceof Float) {
                        nvsFx.setFloatValAtTime(key, (float) value, atTime + offsetTime);
                    }
                } else if ("Position2D".equals(type)) {
                    // Position2D values are cast directly, so they must already be
                    // MeicamPosition2D objects and not generic deserialised data.
                    MeicamPosition2D meicamPosition2D = (MeicamPosition2D) param.getValue();
                    nvsFx.setPosition2DValAtTime(key, new NvsPosition2D(meicamPosition2D.x, meicamPosition2D.y), atTime + offsetTime);
                } else if ("int".equals(type)) {
                    // A Double value is truncated towards zero by the int cast, so 2.9 is written
                    // as 2.
                    if (param.getValue() instanceof Double) {
                        nvsFx.setIntValAtTime(key, (int) (double) value, atTime + offsetTime);
                    } else if (param.getValue() instanceof Integer) {
                        nvsFx.setIntValAtTime(key, (int) value, atTime + offsetTime);
                    }
                } else if ("color".equals(type)) {
                    // The colour is kept as a string locally and converted to NvsColor only when
                    // written.
                    nvsFx.setColorValAtTime(key, ColorUtil.colorToNvsColor((String) value), atTime + offsetTime);
                }
            }
        }
    }


    /**
     * Pushes this frame's handles for every parameter onto a caption. It reads the SDK's existing
     * pair and mode, replaces the sides that have local points, and writes both back.
     */
    private void addControlPoint(@NonNull MeicamKeyframeControlPoints meicamKeyframeControlPoints, @NonNull NvsCaption nvsTimelineCaption) {
        long curretntTime = getAtTime() + offsetTime;
        String param;
        for (MeicamFxParam<?> meicamFxParam : paramList) {
            param = meicamFxParam.getKey();
            // Set again inside the loop before each get, so every parameter's point is read and
            // written on the keyframe at atTime plus offsetTime.
            nvsTimelineCaption.setCurrentKeyFrameTime(curretntTime);
            NvsControlPointPair controlPointPair = nvsTimelineCaption.getKeyFrameControlPoint(param, curretntTime);
            NvsControlPointModePair frameControlPointMode = nvsTimelineCaption.getKeyFrameControlPointMode(param, curretntTime);
            NvsControlPointPair newControlPointPair = handleNvsControlPoints(meicamKeyframeControlPoints, param, controlPointPair, frameControlPointMode);
            // The caption's setControlPoint takes no time, so it relies on the keyframe selected
            // just above.
            nvsTimelineCaption.setControlPoint(param, newControlPointPair);
            nvsTimelineCaption.setKeyFrameControlPointMode(param, curretntTime, frameControlPointMode);
        }
    }


    /**
     * Sticker version of the caption overload, except that the existing pair is read with
     * getControlPoint(param), which depends on the keyframe time selected on the line before.
     */
    private void addControlPoint(@NonNull MeicamKeyframeControlPoints meicamKeyframeControlPoints, @NonNull NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker) {
        long curretntTime = getAtTime() + offsetTime;
        String param;
        for (MeicamFxParam<?> meicamFxParam : paramList) {
            param = meicamFxParam.getKey();
            nvsTimelineAnimatedSticker.setCurrentKeyFrameTime(curretntTime);
            NvsControlPointPair controlPointPair = nvsTimelineAnimatedSticker.getControlPoint(param);
            NvsControlPointModePair frameControlPointMode = nvsTimelineAnimatedSticker.getKeyFrameControlPointMode(param, curretntTime);
            NvsControlPointPair newControlPointPair = handleNvsControlPoints(meicamKeyframeControlPoints, param, controlPointPair, frameControlPointMode);
            nvsTimelineAnimatedSticker.setControlPoint(param, newControlPointPair);
            nvsTimelineAnimatedSticker.setKeyFrameControlPointMode(param, curretntTime, frameControlPointMode);
        }
    }

    /**
     * Effect version: getters and setters take the time directly, so no current keyframe needs to
     * be selected.
     */
    private void addControlPoint(@NonNull MeicamKeyframeControlPoints meicamKeyframeControlPoints, @NonNull NvsVideoFx nvsVideoFx) {
        long curretntTime = getAtTime() + offsetTime;
        String param;
        for (MeicamFxParam<?> meicamFxParam : paramList) {
            param = meicamFxParam.getKey();
            NvsControlPointPair controlPointPair = nvsVideoFx.getKeyFrameControlPoint(param, curretntTime);
            NvsControlPointModePair frameControlPointMode = nvsVideoFx.getKeyFrameControlPointMode(param, curretntTime);
            NvsControlPointPair newControlPointPair = handleNvsControlPoints(meicamKeyframeControlPoints, param, controlPointPair, frameControlPointMode);
            nvsVideoFx.setKeyFrameControlPoint(param, curretntTime, newControlPointPair);
            nvsVideoFx.setKeyFrameControlPointMode(param, curretntTime, frameControlPointMode);
        }
    }

    /**
     * Same steps as the NvsVideoFx overload for a timeline-level effect, which has its own SDK
     * type.
     */
    private void addControlPoint(@NonNull MeicamKeyframeControlPoints meicamKeyframeControlPoints, @NonNull NvsTimelineVideoFx nvsVideoFx) {
        long curretntTime = getAtTime() + offsetTime;
        String param;
        for (MeicamFxParam<?> meicamFxParam : paramList) {
            param = meicamFxParam.getKey();
            NvsControlPointPair controlPointPair = nvsVideoFx.getKeyFrameControlPoint(param, curretntTime);
            NvsControlPointModePair frameControlPointMode = nvsVideoFx.getKeyFrameControlPointMode(param, curretntTime);
            NvsControlPointPair newControlPointPair = handleNvsControlPoints(meicamKeyframeControlPoints, param, controlPointPair, frameControlPointMode);
            nvsVideoFx.setKeyFrameControlPoint(param, curretntTime, newControlPointPair);
            nvsVideoFx.setKeyFrameControlPointMode(param, curretntTime, frameControlPointMode);
        }
    }

    /**
     * Merges the local handle points into the SDK pair for one key and updates the mode pair in
     * place, because callers pass the same mode object back to the SDK. A null pair or mode from
     * the SDK is replaced with zero points and mode 0.
     */
    @NonNull
    private NvsControlPointPair handleNvsControlPoints(@NonNull MeicamKeyframeControlPoints
                                                               meicamKeyframeControlPoints, String key, NvsControlPointPair controlPointPair, NvsControlPointModePair frameControlPointMode) {
        if (controlPointPair == null) {
            controlPointPair = new NvsControlPointPair(new NvsPointD(0, 0), new NvsPointD(0, 0));
        }
        if (frameControlPointMode == null) {
            frameControlPointMode = new NvsControlPointModePair(0, 0);
        }
        FloatPoint forward = meicamKeyframeControlPoints.getForwardControlPointMap().get(key);
        // Mode 1 is set only where a local point exists; without one the mode becomes 0 and the
        // SDK's existing point is left in the pair as it was.
        if (forward != null) {
            controlPointPair.forwardControlPoint = new NvsPointD(forward.x, forward.y);
            frameControlPointMode.forwardControlPointMode = 1;
        } else {
            frameControlPointMode.forwardControlPointMode = 0;
        }

        FloatPoint backward = meicamKeyframeControlPoints.getBackwardControlPointMap().get(key);
        if (backward != null) {
            controlPointPair.backwardControlPoint = new NvsPointD(backward.x, backward.y);
            frameControlPointMode.backwardControlPointMode = 1;
        } else {
            frameControlPointMode.backwardControlPointMode = 0;
        }
        // Logging only; it does not affect the returned pair.
        if (controlPointPair.forwardControlPoint != null) {
            LogUtils.d("addControlPoint:NvsVideoFx >>>> atTime = " + atTime + ", key = " + key + ",forwardControlPoint X = " + controlPointPair.forwardControlPoint.x + ", Y = " + controlPointPair.forwardControlPoint.y);
        }
        if (controlPointPair.backwardControlPoint != null) {
            LogUtils.d("addControlPoint:NvsVideoFx >>>> atTime = " + atTime + ", key = " + key + ", backwardControlPoint X = " + controlPointPair.backwardControlPoint.x + ", Y = " + controlPointPair.backwardControlPoint.y);
        }
        return controlPointPair;
    }

    /**
     * Interpolates from start towards end: start + ratio * (end - start); ratio 0 gives start and
     * ratio 1 gives end.
     */
    private double linearScale(float end, float start, float ratio) {
        return start + ratio * (end - start);
    }

    /**
     * Inverse of linearScale: it returns where ratio lies between start and end, as a fraction of
     * the span. For start 1.0, end 2.0 and ratio 1.5 it returns 0.5; equal end and start make the
     * denominator zero.
     */
    private double linearScale_y_x(float end, float start, float ratio) {
        return (ratio - start) / (end - start);
    }

    /**
     * The long arguments are mixed with a float ratio, so the arithmetic runs in float and is
     * widened to double only on return; times above 2^24 are not exact in float.
     */
    private double linearScale(long end, long start, float ratio) {
        return start + ratio * (end - start);
    }

    /**
     * Time version of the inverse. For start 1000, end 3000 and value 1500 it returns 0.25; the
     * arithmetic again runs in float.
     */
    private double linearScale_y_x(long end, long start, float ratio) {
        return (ratio - start) / (end - start);
    }

    /**
     * Absolute tolerance of 1e-6, independent of magnitude.
     */
    private boolean isFloatEqual(float f1, float f2) {
        return Math.abs(f1 - f2) <= 1e-6;
    }

    /**
     * Updates the existing entry for the key if there is one, otherwise appends a new entry, so
     * paramList never holds two entries for a key. Only the local list changes. The unchecked cast
     * assumes any existing entry for the key has the same value type.
     */
    private void setFloatParam(String key, float value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<Float>("float", key, value));
        } else {
            ((MeicamFxParam<Float>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Same update-or-append rule for int values, stored with type "int".
     */
    private void setIntParam(String key, int value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<Integer>("int", key, value));
        } else {
            ((MeicamFxParam<Integer>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Same rule for boolean values, stored with type "boolean".
     */
    private void setBooleanParam(String key, boolean value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<Boolean>("boolean", key, value));
        } else {
            ((MeicamFxParam<Boolean>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Same rule for colour strings, stored with type "color" and converted to NvsColor only when
     * written to the SDK.
     */
    private void setColorParam(String key, String value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<String>("color", key, value));
        } else {
            ((MeicamFxParam<String>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Same rule for arbitrary objects, stored with type "Object"; bindToTimeline later treats such
     * values as mask region info.
     */
    private void setObjectParam(String key, Object value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<Object>("Object", key, value));
        } else {
            ((MeicamFxParam<Object>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Same rule for positions, stored with type "Position2D".
     */
    private void setPosition2DParam(String key, MeicamPosition2D value) {
        MeicamFxParam<?> meicamFxParam = getFxParam(key);
        if (meicamFxParam == null) {
            checkParamList();
            paramList.add(new MeicamFxParam<MeicamPosition2D>("Position2D", key, value));
        } else {
            ((MeicamFxParam<MeicamPosition2D>) meicamFxParam).setValue(value);
        }
    }

    /**
     * Creates the list lazily; every path that appends calls this first.
     */
    private void checkParamList() {
        if (paramList == null) {
            paramList = new ArrayList<>();
        }
    }

    /**
     * 获取指定时间的double参数值
     */
    public double getFloatValue(String key, long atTime) {
        // Reads from the SDK at the given time, not from paramList, and not at this frame's own
        // time.
        if (getObject() != null) {
            return getObject().getFloatValAtTime(key, atTime);
        }
        // Without an SDK object this returns Double.MIN_VALUE, which is the smallest positive
        // double, not a negative number.
        return Double.MIN_VALUE;
    }

    /**
     * 设置指定时间的float参数值
     */
    public void setFloatValAtTime(String key, float value, long atTime) {
        // The SDK write uses the given time, but the local entry has no time, so paramList just
        // keeps the last value set for the key.
        if (getObject() != null) {
            getObject().setFloatValAtTime(key, value, atTime);
        }
        setFloatParam(key, value);
    }

    /**
     * 设置当前时间的float参数值
     */
    public void setFloatVal(String key, float value) {
        // Writes at this frame's own time and records the value locally even when no SDK object is
        // bound.
        if (getObject() != null) {
            getObject().setFloatValAtTime(key, value, atTime + offsetTime);
        }
        setFloatParam(key, value);
    }

    /**
     * 获取指定时间的int参数值
     */
    public int getIntValue(String key, long atTime) {
        if (getObject() != null) {
            return getObject().getIntValAtTime(key, atTime);
        }
        // Returns 0 without an SDK object.
        return 0;
    }

    /**
     * 设置当前时间的int参数值
     */
    public void setIntVal(String key, int value) {
        // As with floats, the local value is recorded whether or not the SDK write happened.
        if (getObject() != null) {
            getObject().setIntValAtTime(key, value, atTime + offsetTime);
        }
        setIntParam(key, value);
    }

    /**
     * 获取指定时间bool参数值
     */
    public boolean getBooleanValue(String key, long atTime) {
        if (getObject() != null) {
            return getObject().getBooleanValAtTime(key, atTime);
        }
        // Returns false without an SDK object.
        return false;
    }

    /**
     * 设置当前时间bool参数值
     */
    public void setBooleanVal(String key, boolean value) {
        if (getObject() != null) {
            getObject().setBooleanValAtTime(key, value, atTime + offsetTime);
        }
        // The local list is updated even when no SDK object is bound.
        setBooleanParam(key, value);
    }


    /**
     * 获取指定时间color参数值
     */
    public String getColorValue(String key, long time) {
        // Returns a hex string converted by ColorUtil, or null when there is no object or the SDK
        // returns no colour.
        if (getObject() != null) {
            NvsColor value = getObject().getColorValAtTime(key, time);
            if (value == null) {
                return null;
            }
            return ColorUtil.nvsColorToHexString(value);
        }
        return null;
    }

    /**
     * 设置当前时间color参数值
     */
    public void setColor(String key, String color) {
        // An empty key or colour does nothing. Unlike the other setters, the local entry is
        // recorded only when the SDK write succeeded, that is when an object is bound.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(color)) {
            if (setColor(key, ColorUtil.colorToNvsColor(color))) {
                setColorParam(key, color);
            }
        }
    }

    /**
     * Reports through its return value whether an SDK object was bound and written, which decides
     * whether the public setColor records the value.
     */
    private boolean setColor(String key, NvsColor color) {
        if (getObject() != null) {
            getObject().setColorValAtTime(key, color, atTime + offsetTime);
            return true;
        }
        return false;
    }

    /**
     * 获取当前对象指定时间Position2D参数值
     */
    public MeicamPosition2D getPosition2DVal(String key, long atTime) {
        // Returns null when there is no object or the SDK returns no position; otherwise the
        // result is copied into a MeicamPosition2D.
        if (getObject() != null) {
            NvsPosition2D nvsPosition2D = getObject().getPosition2DValAtTime(key, atTime);
            if (nvsPosition2D != null) {
                return new MeicamPosition2D(nvsPosition2D.x, nvsPosition2D.y);
            }
        }
        return null;
    }

    /**
     * 获取当前对象指定时间Position2D参数值
     */
    public MeicamPosition2D getMeicamPosition2DValue(String key, long atTime) {
        // Returns null when no SDK object is bound; otherwise the SDK position is copied into a
        // new MeicamPosition2D.
        if (getObject() != null) {
            NvsPosition2D nvsPosition2D = getObject().getPosition2DValAtTime(key, atTime);
            return new MeicamPosition2D(nvsPosition2D.x, nvsPosition2D.y);
        }
        return null;
    }

    /**
     * 设置当前时间Position2D参数值
     */
    public void setPosition2DVal(String key, MeicamPosition2D value) {
        if (getObject() != null) {
            // value must be non-null here because its coordinates are read for the SDK call.
            getObject().setPosition2DValAtTime(key, new NvsPosition2D(value.x, value.y), atTime + offsetTime);
        }
        setPosition2DParam(key, value);
    }

    /**
     * 查找指定时间前或后一帧的时间戳
     */
    public long findKeyframeTime(String key, long time, int forwardOrBackward) {
        // The direction flag is passed straight to the SDK; without a bound object the result is
        // -1.
        NvsFx nvsFx = getObject();
        if (nvsFx != null) {
            return nvsFx.findKeyframeTime(key, time, forwardOrBackward);
        }
        return -1;
    }

    /**
     * 获取指定时间maskRegionInfo参数值
     */
    public MeicamMaskRegionInfo getArbValue(String key, long time) {
        if (getObject() != null) {
            // A fresh NvsMaskRegionInfo is handed to the SDK as the target type, and the returned
            // object is wrapped in a new MeicamMaskRegionInfo.
            NvsMaskRegionInfo nvsObject = new NvsMaskRegionInfo();
            nvsObject = (NvsMaskRegionInfo) getObject().getArbDataValAtTime(key, nvsObject, time);
            MeicamMaskRegionInfo meicamMaskRegionInfo = new MeicamMaskRegionInfo();
            meicamMaskRegionInfo.setRegionInfo(nvsObject);
            return meicamMaskRegionInfo;
        }
        return null;
    }

    /**
     * 设置当前时间maskRegionInfo参数值
     */
    public void setArbDataVal(String key, MeicamMaskRegionInfo maskRegionInfo) {
        if (getObject() != null) {
            // maskRegionInfo must be non-null when an object is bound; it is stored locally under
            // type "Object".
            getObject().setArbDataValAtTime(key, maskRegionInfo.getMaskRegionInfo(), atTime + offsetTime);
        }
        setObjectParam(key, maskRegionInfo);
    }

    /**
     * 设置字幕或贴纸的当前关键帧时间
     */
    public void setCurrentKeyFrameTime(long time) {
        // Only captions and animated stickers take a current keyframe time; a null object or any
        // other type is a no-op.
        NvsFx nvsFx = getObject();
        if (nvsFx instanceof NvsTimelineCaption) {
            ((NvsTimelineCaption) nvsFx).setCurrentKeyFrameTime(time);
        } else if (nvsFx instanceof NvsTimelineAnimatedSticker) {
            ((NvsTimelineAnimatedSticker) nvsFx).setCurrentKeyFrameTime(time);
        }
    }

    /**
     * 更新关键帧信息
     *
     * @param firstFrame 是否先设置当前关键帧时间
     */
    public void update(boolean firstFrame) {
        // Kept as a separate entry point that does exactly what setKeyFrameValue does.
        setKeyFrameValue(firstFrame);
    }

    /**
     * 设置关键帧信息
     */
    public void setDefaultKeyFrameValue() {
        // Always selects this frame's keyframe time before capturing values.
        setKeyFrameValue(true);
    }

    /**
     * 设置指定时间的关键帧信息
     */
    public void setKeyFrameValue(boolean firstFrame) {
        // Captures the object's present transform as this keyframe's values and writes them back,
        // so the SDK stores them at this keyframe.
        NvsFx nvsObject = getObject();
        if (nvsObject instanceof NvsTimelineCaption) {
            NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) nvsObject;
            // For captions, the properties are read before the keyframe time is selected, so the
            // values captured are those of the keyframe that was current before the call.
            float scaleX = nvsTimelineCaption.getScaleX();
            float scaleY = nvsTimelineCaption.getScaleY();
            PointF transition = nvsTimelineCaption.getCaptionTranslation();
            transition = transition != null ? transition : new PointF();
            float rotation = nvsTimelineCaption.getRotationZ();
            LogUtils.d("scaleX=" + scaleX + ",scaleY=" + scaleY + ",transition=" + transition + ",rotation=" + rotation + ",atTime=" + atTime + ",caption=" + nvsTimelineCaption);
            if (firstFrame) {
                nvsTimelineCaption.setCurrentKeyFrameTime(atTime);
            }
            setFloatParam(CAPTION_SCALE_X, scaleX);
            // Each value is written straight back after being recorded; when firstFrame has
            // selected this keyframe, that stores the captured values on it.
            nvsTimelineCaption.setScaleX(scaleX);
            setFloatParam(CAPTION_SCALE_Y, scaleY);
            nvsTimelineCaption.setScaleY(scaleY);
            setFloatParam(CAPTION_TRANS_X, transition.x);
            setFloatParam(CAPTION_TRANS_Y, transition.y);
            nvsTimelineCaption.setCaptionTranslation(transition);
            setFloatParam(CAPTION_ROTATION_Z, rotation);
            nvsTimelineCaption.setRotationZ(rotation);
            // The list is then replaced with exactly the five caption keys, so any other
            // parameters held before are discarded.
            List<MeicamFxParam<?>> keyParamList = new ArrayList<>();
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_SCALE_X, scaleX));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_SCALE_Y, scaleY));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_TRANS_X, transition.x));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_TRANS_Y, transition.y));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_ROTATION_Z, rotation));
            paramList = keyParamList;
            LogUtils.d("scaleX=" + scaleX + ",scaleY=" + scaleY + ",transition=" + transition + ",rotation=" + rotation + ",atTime=" + atTime);
        } else if (nvsObject instanceof NvsCompoundCaption) {
            //复合字幕不处理
        } else if (nvsObject instanceof NvsTimelineAnimatedSticker) {
            NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) nvsObject;
            // For stickers, the keyframe time is selected before reading, so the values captured
            // are those at atTime.
            if (firstFrame) {
                nvsTimelineAnimatedSticker.setCurrentKeyFrameTime(atTime);
            }
            PointF transition = nvsTimelineAnimatedSticker.getTranslation();
            transition = transition != null ? transition : new PointF();
            setFloatParam(STICKER_SCALE, nvsTimelineAnimatedSticker.getScale());
            nvsTimelineAnimatedSticker.setScale(nvsTimelineAnimatedSticker.getScale());
            setFloatParam(STICKER_TRANS_X, transition.x);
            setFloatParam(STICKER_TRANS_Y, transition.y);
            nvsTimelineAnimatedSticker.setTranslation(transition);
            setFloatParam(STICKER_ROTATION_Z, nvsTimelineAnimatedSticker.getRotationZ());
            nvsTimelineAnimatedSticker.setRotationZ(nvsTimelineAnimatedSticker.getRotationZ());
            // As with captions, the list is replaced with exactly the four sticker keys.
            List<MeicamFxParam<?>> keyParamList = new ArrayList<>();
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_SCALE, nvsTimelineAnimatedSticker.getScale()));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_TRANS_X, transition.x));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_TRANS_Y, transition.y));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_ROTATION_Z, nvsTimelineAnimatedSticker.getRotationZ()));
            paramList = keyParamList;
        } else if (nvsObject instanceof NvsVideoFx) {
            // Effects read each value at this frame's time and write it back through setFloatVal,
            // which also updates the local list; other parameters in the list are kept.
            setFloatVal(SCALE_X, (float) nvsObject.getFloatValAtTime(SCALE_X, atTime + offsetTime));
            setFloatVal(SCALE_Y, (float) nvsObject.getFloatValAtTime(SCALE_Y, atTime + offsetTime));
            setFloatVal(TRANS_X, (float) nvsObject.getFloatValAtTime(TRANS_X, atTime + offsetTime));
            setFloatVal(TRANS_Y, (float) nvsObject.getFloatValAtTime(TRANS_Y, atTime + offsetTime));
            setFloatVal(ROTATION, (float) nvsObject.getFloatValAtTime(ROTATION, atTime + offsetTime));
        }
    }


    /**
     * Returns a new list holding the same parameter objects, so adding or removing entries does
     * not change this frame, but changing an entry does.
     */
    public List<MeicamFxParam<?>> getParams() {
        if (paramList == null) {
            return null;
        }
        return new ArrayList<>(paramList);
    }

    /**
     * Builds copies of the parameters whose values are read again from the SDK at the given time.
     * It returns null when there is no list; an exception stops the loop, is logged, and the
     * entries collected so far are returned.
     */
    public List<MeicamFxParam<?>> getParamsFromAtTime(long atTime) {
        if (paramList == null) {
            return null;
        }
        List<MeicamFxParam<?>> newParams = new ArrayList<>();
        try {
            for (MeicamFxParam<?> oldParam : paramList) {
                MeicamFxParam<?> param = oldParam.copy();
                Object value = oldParam.getValue();
                String key = oldParam.getKey();
                String type = oldParam.getType();
                // A float entry is refreshed only when its stored value is numeric; otherwise the
                // copy keeps its stored value.
                if ("float".equals(type)) {
                    if (value instanceof Double || value instanceof Float) {
                        ((MeicamFxParam<Float>) param).setValue((float) getFloatValue(key, atTime));
                    }
                } else if ("boolean".equals(type)) {
                    ((MeicamFxParam<Boolean>) param).setValue(getBooleanValue(key, atTime));

                } else if ("string".equals(type)) {
                    //string 不支持
                } else if ("int".equals(type)) {
                    ((MeicamFxParam<Integer>) param).setValue(getIntValue(key, atTime));

                } else if ("color".equals(type)) {
                    ((MeicamFxParam<String>) param).setValue(getColorValue(key, atTime));
                } else if ("Object".equals(type)) {
                    // Under type "Object" a stored MeicamPosition2D is refreshed as a position,
                    // and anything else as mask region info; entries typed "Position2D" reach the
                    // final branch and are left out.
                    if (value instanceof MeicamPosition2D) {
                        ((MeicamFxParam<MeicamPosition2D>) param).setValue(getMeicamPosition2DValue(key, atTime));
                    } else {
                        ((MeicamFxParam<MeicamMaskRegionInfo>) param).setValue(getArbValue(key, atTime));
                    }
                } else {
                    //其他类型不加入
                    continue;
                }
                newParams.add(param);
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return newParams;
    }

    /**
     * Returns -1 when the list was never created and 0 when it is empty, so callers can tell the
     * two apart.
     */
    public int getFxParamCount() {
        if (paramList == null) {
            return -1;
        }
        return paramList.size();
    }

    /**
     * Reads default values from an object without changing it or any keyframe. Captions and
     * stickers use their present properties, and only effects use atTime; any other type yields an
     * empty list.
     */
    public static List<MeicamFxParam<?>> getDefaultKeyFrameValue(NvsObject<?> nvsObject, long atTime) {
        Object obj = nvsObject.getObject();
        List<MeicamFxParam<?>> keyParamList = new ArrayList<>();
        if (obj instanceof NvsTimelineCaption) {
            NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) obj;
            float scaleX = nvsTimelineCaption.getScaleX();
            float scaleY = nvsTimelineCaption.getScaleY();
            PointF transition = nvsTimelineCaption.getCaptionTranslation();
            transition = transition != null ? transition : new PointF();
            float rotation = nvsTimelineCaption.getRotationZ();
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_SCALE_X, scaleX));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_SCALE_Y, scaleY));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_TRANS_X, transition.x));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_TRANS_Y, transition.y));
            keyParamList.add(new MeicamFxParam<Float>("float", CAPTION_ROTATION_Z, rotation));
        } else if (obj instanceof NvsTimelineAnimatedSticker) {
            NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) obj;
            PointF transition = nvsTimelineAnimatedSticker.getTranslation();
            transition = transition != null ? transition : new PointF();
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_SCALE, nvsTimelineAnimatedSticker.getScale()));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_TRANS_X, transition.x));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_TRANS_Y, transition.y));
            keyParamList.add(new MeicamFxParam<Float>("float", STICKER_ROTATION_Z, nvsTimelineAnimatedSticker.getRotationZ()));
        } else if (obj instanceof NvsVideoFx) {
            NvsFx nvsObject1 = (NvsVideoFx) obj;
            keyParamList.add(new MeicamFxParam<Float>("float", SCALE_X, (float) nvsObject1.getFloatValAtTime(SCALE_X, atTime)));
            keyParamList.add(new MeicamFxParam<Float>("float", SCALE_Y, (float) nvsObject1.getFloatValAtTime(SCALE_Y, atTime)));
            keyParamList.add(new MeicamFxParam<Float>("float", TRANS_X, (float) nvsObject1.getFloatValAtTime(TRANS_X, atTime)));
            keyParamList.add(new MeicamFxParam<Float>("float", TRANS_Y, (float) nvsObject1.getFloatValAtTime(TRANS_Y, atTime)));
            keyParamList.add(new MeicamFxParam<Float>("float", ROTATION, (float) nvsObject1.getFloatValAtTime(ROTATION, atTime)));
        }
        return keyParamList;
    }

    /**
     * 根据sdk中的控制点，计算与前后关键帧之间的控制点比例
     */
    public void updateControlPoint() {
        // Inverse of fillControlPointData: it reads the SDK handle at this frame's time and
        // converts it back into ratios of the spans to mNext and mFont. Only captions, stickers
        // and NvsVideoFx have a key set, so other types change nothing.
        NvsFx nvsFx = getObject();
        long curretntTime = getAtTime() + getOffsetTime();
        String[] mulParam = null;
        if (nvsFx instanceof NvsTimelineCaption) {
            mulParam = new String[]{CAPTION_SCALE_X, CAPTION_SCALE_Y, CAPTION_TRANS_X, CAPTION_TRANS_Y, CAPTION_ROTATION_Z};
        } else if (nvsFx instanceof NvsTimelineAnimatedSticker) {
            mulParam = new String[]{STICKER_SCALE, STICKER_TRANS_X, STICKER_TRANS_Y, STICKER_ROTATION_Z};
        } else if (nvsFx instanceof NvsVideoFx) {
            mulParam = new String[]{SCALE_X, SCALE_Y, TRANS_X, TRANS_Y, ROTATION};
        }
        if (mulParam != null) {
            MeicamKeyframeControlPoints meicamKeyframeControlPoints = getControlPoints();
            // Shared output buffer filled by findFrameControlPoint: index 1 holds the preKeyframe
            // argument's value and index 0 the nextKeyframe argument's.
            float[] value = new float[2];
            if (mNext != null) {
                // Arguments are passed as (mNext, this), so value[1] is mNext's value and value[0]
                // this frame's. The y ratio below is then (handle.y - this) / (mNext - this),
                // which matches how fillControlPointData computed it.
                NvsControlPointPair nvsControlPointPair = findFrameControlPoint(mNext, this, curretntTime, mulParam, value);
                if (nvsControlPointPair != null) {
                    NvsPointD forward = nvsControlPointPair.forwardControlPoint;
                    // Time ratio of the forward handle. With this frame at 1000, mNext at 3000 and
                    // forward.x 1500, x is 0.25; with values 1.0 here, 2.0 there and forward.y
                    // 1.5, y is 0.5.
                    float x = (float) linearScale_y_x(mNext.getAtTime() + mNext.getOffsetTime(), curretntTime, (float) forward.x);
                    float y = (float) linearScale_y_x(value[1], value[0], (float) forward.y);
                    meicamKeyframeControlPoints.setForwardControlPoint(new FloatPoint(x, y));
                }
            }
            if (mFont != null) {
                // Arguments are passed as (this, mFont), so value[1] is this frame's value and
                // value[0] mFont's, giving (handle.y - mFont) / (this - mFont).
                NvsControlPointPair nvsControlPointPair = findFrameControlPoint(this, mFont, curretntTime, mulParam, value);
                if (nvsControlPointPair != null) {
                    NvsPointD backward = nvsControlPointPair.backwardControlPoint;
                    // Time ratio of the backward handle, measured from mFont's time up to this
                    // frame's time.
                    float x = (float) linearScale_y_x(curretntTime, mFont.getAtTime() + mFont.getOffsetTime(), (float) backward.x);
                    float y = (float) linearScale_y_x(value[1], value[0], (float) backward.y);
                    meicamKeyframeControlPoints.setBackwardControlPoint(new FloatPoint(x, y));
                }
            }
        }
    }

    public void setAtTime(long atTime) {
        this.atTime = atTime;
    }

    /**
     * Only replaces the reference; the backward handle points stay until bindCurveToTimeline runs
     * again.
     */
    public void setFont(MeicamKeyFrame font) {
        mFont = font;
    }

    public MeicamKeyFrame getFont() {
        return mFont;
    }

    public MeicamKeyFrame getNext() {
        return mNext;
    }

    /**
     * Only replaces the reference; the forward handle points stay until bindCurveToTimeline runs
     * again.
     */
    public void setNext(MeicamKeyFrame next) {
        mNext = next;
    }

    @Override
    @NonNull
    public MeicamKeyFrame clone() {
        // Deep copy through a JSON round trip, so the clone shares no parameter or control-point
        // objects with this frame.
        String json = GsonContext.getInstance().toJson(this);
        if (!TextUtils.isEmpty(json)) {
            MeicamKeyFrame keyFrame = GsonContext.getInstance().fromJson(json, MeicamKeyFrame.class);
            return keyFrame;
        }

        // The fallback copies only atTime and each parameter, so offsetTime, neighbours and
        // control points stay at their defaults.
        MeicamKeyFrame frame = new MeicamKeyFrame();
        frame.setAtTime(getAtTime());
        frame.paramList = new ArrayList<>();
        for (MeicamFxParam<?> meicamFxParam : paramList) {
            frame.paramList.add(meicamFxParam.copy());
        }
        return frame;
    }


    public long getAtTime() {
        return atTime;
    }

    /**
     * Created lazily, so this never returns null and callers can chain calls on the result.
     */
    public MeicamKeyframeControlPoints getControlPoints() {
        if (mControlPoints == null) {
            mControlPoints = new MeicamKeyframeControlPoints();
        }
        return mControlPoints;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * Returns the live list, creating it when needed, so callers that change it change this frame
     * directly, unlike getParams.
     */
    public List<MeicamFxParam<?>> getParamList() {
        checkParamList();
        return paramList;
    }

    /**
     * Replaces the list and writes it into the SDK at once, selecting this frame's keyframe time
     * for captions and stickers; with no bound object only the field changes.
     */
    public void setParamList(List<MeicamFxParam<?>> paramList) {
        this.paramList = paramList;
        bindToTimeline(true);
    }

    /**
     * Clears the backward ratio and drops mFont, so the next bindCurveToTimeline empties the
     * backward point map as well.
     */
    public void removeBackwardControlPoints() {
        getControlPoints().setBackwardControlPoint(null);
        mFont = null;
    }

    /**
     * Forward counterpart: it clears the forward ratio and drops mNext.
     */
    public void removeForwardControlPoints() {
        getControlPoints().setForwardControlPoint(null);
        mNext = null;
    }

    @Override
    public LMeicamKeyFrame parseToLocalData() {
        LMeicamKeyFrame lMeicamKeyFrame = new LMeicamKeyFrame();
        lMeicamKeyFrame.setAtTime(getAtTime());
        lMeicamKeyFrame.setExtraTag(getExtraTag());
        lMeicamKeyFrame.setOffsetTime(getOffsetTime());
        // Neighbours are converted recursively, so a neighbour that holds its own neighbours
        // brings those along too.
        MeicamKeyFrame next = getNext();
        if (next != null) {
            lMeicamKeyFrame.setNext(next.parseToLocalData());
        }
        MeicamKeyFrame font = getFont();
        if (font != null) {
            lMeicamKeyFrame.setFont(font.parseToLocalData());
        }
        // getControlPoints never returns null, so control points are always written, even when
        // empty.
        MeicamKeyframeControlPoints controlPoints = getControlPoints();
        if (controlPoints != null) {
            lMeicamKeyFrame.setControlPoints(controlPoints.parseToLocalData());
        }
        // An empty or missing parameter list is left unset on the local bean.
        if (paramList != null && paramList.size() > 0) {
            List<LMeicamFxParam<?>> lParams = new ArrayList<>();
            for (MeicamFxParam<?> param : paramList) {
                lParams.add(param.parseToLocalData());
            }
            lMeicamKeyFrame.setParamList(lParams);
        }
        return lMeicamKeyFrame;
    }

    @Override
    public void recoverFromLocalData(LMeicamKeyFrame beanLocalData) {
        // A null bean leaves this frame unchanged.
        if (beanLocalData == null) {
            return;
        }
        setExtraTag(beanLocalData.getExtraTag());
        setOffsetTime(beanLocalData.getOffsetTime());
        setAtTime(beanLocalData.getAtTime());
        LMeicamKeyFrame next = beanLocalData.getNext();
        if (next != null) {
            // Neighbours are rebuilt as new, unbound frames; they get no SDK object.
            MeicamKeyFrame nextframe = new MeicamKeyFrame();
            nextframe.recoverFromLocalData(next);
            setNext(nextframe);
        }
        LMeicamKeyFrame font = beanLocalData.getFont();
        if (font != null) {
            MeicamKeyFrame frontFrame = new MeicamKeyFrame();
            frontFrame.recoverFromLocalData(font);
            setFont(frontFrame);
        }
        LMeicamKeyframeControlPoints lControlPoints = beanLocalData.getControlPoints();
        if (lControlPoints != null) {
            MeicamKeyframeControlPoints controlPoints = new MeicamKeyframeControlPoints();
            controlPoints.recoverFromLocalData(lControlPoints);
            mControlPoints = controlPoints;
        }
        List<LMeicamFxParam<?>> lParams = beanLocalData.getParamList();
        if (lParams != null) {
            List<MeicamFxParam<?>> params = new ArrayList<>(lParams.size());
            for (LMeicamFxParam<?> param : lParams) {
                // Each parameter is rebuilt with Object as its value type, so the value keeps
                // whatever runtime class the local bean holds, and the typed branches of
                // bindToTimeline then check that class.
                MeicamFxParam<Object> param1 = new MeicamFxParam<>(param.getType(), param.getKey(), param.getValue());
                params.add(param1);
            }
            // Goes through setParamList, so values reach the SDK only if an object is already
            // bound; with none, the list is just stored.
            setParamList(params);
        }
    }

    @Override
    public void recoverFromTimelineData(com.meicam.sdk.NvsObject data) {
        // Binds the SDK object and merges its present values into paramList through the set*Param
        // helpers, so entries for other keys are kept. A data object of any other type leaves the
        // frame unbound.
        if (data instanceof NvsTimelineCaption) {
            NvsTimelineCaption nvsTimelineCaption = (NvsTimelineCaption) data;
            setObject(nvsTimelineCaption);
            // Selecting this keyframe before reading makes the getters return the values stored at
            // atTime.
            nvsTimelineCaption.setCurrentKeyFrameTime(atTime);
            float scaleX = nvsTimelineCaption.getScaleX();
            float scaleY = nvsTimelineCaption.getScaleY();
            PointF transition = nvsTimelineCaption.getCaptionTranslation();
            transition = transition != null ? transition : new PointF();
            float rotation = nvsTimelineCaption.getRotationZ();
            setFloatParam(CAPTION_SCALE_X, scaleX);
            setFloatParam(CAPTION_SCALE_Y, scaleY);
            setFloatParam(CAPTION_TRANS_X, transition.x);
            setFloatParam(CAPTION_TRANS_Y, transition.y);
            setFloatParam(CAPTION_ROTATION_Z, rotation);
        } else if (data instanceof NvsTimelineAnimatedSticker) {
            NvsTimelineAnimatedSticker nvsTimelineAnimatedSticker = (NvsTimelineAnimatedSticker) data;
            setObject(nvsTimelineAnimatedSticker);
            nvsTimelineAnimatedSticker.setCurrentKeyFrameTime(atTime);
            PointF transition = nvsTimelineAnimatedSticker.getTranslation();
            transition = transition != null ? transition : new PointF();
            setFloatParam(STICKER_SCALE, nvsTimelineAnimatedSticker.getScale());
            setFloatParam(STICKER_TRANS_X, transition.x);
            setFloatParam(STICKER_TRANS_Y, transition.y);
            setFloatParam(STICKER_ROTATION_Z, nvsTimelineAnimatedSticker.getRotationZ());
        } else if (data instanceof NvsVideoFx) {
            // Effects are read at atTime plus offsetTime, since effect parameters are keyframed by
            // time rather than by a selected keyframe.
            NvsVideoFx nvsVideoFx = (NvsVideoFx) data;
            setObject(nvsVideoFx);
            setFloatParam(SCALE_X, (float) nvsVideoFx.getFloatValAtTime(SCALE_X, atTime + offsetTime));
            setFloatParam(SCALE_Y, (float) nvsVideoFx.getFloatValAtTime(SCALE_Y, atTime + offsetTime));
            setFloatParam(TRANS_X, (float) nvsVideoFx.getFloatValAtTime(TRANS_X, atTime + offsetTime));
            setFloatParam(TRANS_Y, (float) nvsVideoFx.getFloatValAtTime(TRANS_Y, atTime + offsetTime));
            setFloatParam(ROTATION, (float) nvsVideoFx.getFloatValAtTime(ROTATION, atTime + offsetTime));
            // Two built-in effects carry extra parameters under different names; their region info
            // is also written back to the SDK through setArbDataVal, because the object is bound
            // by this point.
            String type = nvsVideoFx.getBuiltinVideoFxName();
            if ("Mask Generator".equals(type)) {
                NvsMaskRegionInfo maskRegionInfo = new NvsMaskRegionInfo();
                maskRegionInfo = (NvsMaskRegionInfo) nvsVideoFx.getArbDataValAtTime("Region Info", maskRegionInfo, atTime + offsetTime);
                if (maskRegionInfo != null) {
                    MeicamMaskRegionInfo meicamMaskRegionInfo = new MeicamMaskRegionInfo();
                    meicamMaskRegionInfo.setRegionInfo(maskRegionInfo);
                    setArbDataVal("Region Info", meicamMaskRegionInfo);
                }
                // The float and boolean mask settings are recorded only locally, with the values
                // just read from the SDK.
                setFloatParam("Feather Width", (float) nvsVideoFx.getFloatValAtTime("Feather Width", atTime + offsetTime));
                setBooleanParam("Inverse Region", nvsVideoFx.getBooleanValAtTime("Inverse Region", atTime + offsetTime));
                setBooleanParam("Keep RGB", nvsVideoFx.getBooleanValAtTime("Keep RGB", atTime + offsetTime));
            } else if ("Positioner".equals(type)) {
                NvsMaskRegionInfo maskRegionInfo = new NvsMaskRegionInfo();
                maskRegionInfo = (NvsMaskRegionInfo) nvsVideoFx.getArbDataValAtTime("Mask Region Info", maskRegionInfo, atTime + offsetTime);
                if (maskRegionInfo != null) {
                    MeicamMaskRegionInfo meicamMaskRegionInfo = new MeicamMaskRegionInfo();
                    meicamMaskRegionInfo.setRegionInfo(maskRegionInfo);
                    setArbDataVal("Mask Region Info", meicamMaskRegionInfo);
                }
                setFloatParam("Mask Feather Width", (float) nvsVideoFx.getFloatValAtTime("Mask Feather Width", atTime + offsetTime));
                setBooleanParam("Mask Inverse Region", nvsVideoFx.getBooleanValAtTime("Mask Inverse Region", atTime + offsetTime));
            }

        }
    }
}

/*
 * Supplies the data behind the editor's bottom menus. It reads menu lists from assets and
 * resources, and reads the current state of clips, timeline effects and key frames to work out
 * slider values and which list entry should appear selected. The adjust path runs from an adjust
 * item's effect id, through getFxNameByEffectName to the effect that stores it, then through a
 * Float-to-slider mapping to a 0 to 100 strength. getEffectTargetInfo builds a list whose first
 * entry is the "all" target, and getEffectTargetSelection searches that same list by the effect's
 * tag. Many lookups fall back to a fixed index or a sentinel value instead of failing, and the
 * class keeps no state beyond one asset folder constant.
 */
package com.veltatix.myvideo.activity.presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.veltatix.base.bean.FloatPoint;
import com.veltatix.base.model.BaseModel;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.MaskInfoData;
import com.veltatix.engine.bean.MeicamAdjustData;
import com.veltatix.engine.bean.MeicamKeyFrame;
import com.veltatix.engine.bean.MeicamKeyframeControlPoints;
import com.veltatix.engine.bean.MeicamTheme;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFilterAndAdjustClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.CanvasStyleInfo;
import com.veltatix.myvideo.bean.EditAdjustInfo;
import com.veltatix.myvideo.edit.record.AudioFxInfo;
import com.veltatix.myvideo.manager.MenuDataManager;
import com.veltatix.myvideo.view.MYEffectTargetMenuView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomViewModel extends BaseModel {

    /**
     * Asset folder scanned by getCanvasStyleList and also used to build each style's cover URI, so
     * it has to match the folder layout under assets.
     */
    private static final String IMAGE_ASSETS_PATH = "background/image";

    /**
     * Reads one adjust item's current value and turns it into a slider strength. With a clip, the
     * value comes from the clip's adjust effect named by getFxNameByEffectName, and a stored 0 is
     * replaced by the default, which is also 0. Without a clip, the timeline adjust effect is
     * read, with the default as its fallback. If that effect is absent, the value stays null and
     * the Float overload gives 0 or 50 depending on the item.
     */
    public float getAdjustStrength(IBaseInfo iBaseInfo, MeicamVideoClip meicamVideoClip,
                                   MeicamTimelineVideoFilterAndAdjustClip adjustTimelineFilter) {
        if (iBaseInfo == null) {
            return 0;
        }
        float strength = 0;
        String effectName = iBaseInfo.getEffectId();
        String fxName = getFxNameByEffectName(effectName);
        Float adjustItemValue = null;
        if (meicamVideoClip != null) {
            adjustItemValue = meicamVideoClip.getAdjustItemValue(fxName, effectName);
            if (adjustItemValue == 0) {
                adjustItemValue = getDefaultStrengthParam(effectName);
            }
        } else {
            // adjustTimelineFilter is used here without a check, so a caller passing a null clip
            // must pass a non-null timeline clip.
            MeicamTimelineVideoFxClip meicamTimelineVideoFxClip = adjustTimelineFilter.getAdjustTimelineFx(fxName);
            if (meicamTimelineVideoFxClip != null) {
                adjustItemValue = meicamTimelineVideoFxClip.getFloatVal(effectName, getDefaultStrengthParam(effectName));
            }
        }
        strength = getAdjustStrength(adjustItemValue, effectName);
        return strength;
    }

    /**
     * Maps an adjust data object's fields to a 0 to 100 slider. Amount, Blackpoint and Degree
     * scale by 100, so 0.3 gives 30. The signed fields map -1..1 linearly, so Brightness 0.2 gives
     * (0.2 + 1) * 50 = 60. With no data, those three items start at 0 and every other item at 50.
     * An unknown item also returns 50, and the cast requires the item to be an EditAdjustInfo.
     */
    private float getAdjustStrength(MeicamAdjustData meicamModit, IBaseInfo selectedAdjustItem) {
        if (selectedAdjustItem == null) {
            return 0;
        }
        float strength = 50;
        String effectName = ((EditAdjustInfo) selectedAdjustItem).getEffectId();
        if (meicamModit == null) {
            if ("Blackpoint".equals(effectName)) {
                return 0;
            } else if ("Degree".equals(effectName)) {
                return 0;
            } else if ("Amount".equals(effectName)) {
                return 0;
            }
            return 50;
        }
        if ("Amount".equals(effectName)) {
            return meicamModit.getAmount() * 100;
        } else if ("Blackpoint".equals(effectName)) {
            return meicamModit.getBlackPoint() * 100;
        } else if ("Degree".equals(effectName)) {
            return meicamModit.getDegree() * 100;
        } else if ("Brightness".equals(effectName)) {
            strength = (meicamModit.getBrightness() + 1) * 50;
        } else if ("Contrast".equals(effectName)) {
            strength = (meicamModit.getContrast() + 1) * 50;
        } else if ("Saturation".equals(effectName)) {
            strength = (meicamModit.getSaturation() + 1) * 50;
        } else if ("Highlight".equals(effectName)) {
            strength = (meicamModit.getHighlight() + 1) * 50;
        } else if ("Shadow".equals(effectName)) {
            strength = (meicamModit.getShadow() + 1) * 50;
        } else if ("Temperature".equals(effectName)) {
            strength = (meicamModit.getTemperature() + 1) * 50;
        } else if ("Tint".equals(effectName)) {
            strength = (meicamModit.getTint() + 1) * 50;
        }
        return strength;
    }

    /**
     * Float-to-slider mapping shared by both adjust paths. Amount and Degree give value * 100, so
     * 0.45 gives 45. Blackpoint gives value * -10, so -5 gives 50. Every other item is treated as
     * -1..1 and shifted to 0..100: -1 gives 0, 0 gives 50 and 1 gives 100. An empty item name
     * gives 0.
     */
    private float getAdjustStrength(Float value, String adjustItem) {
        float strength = 50;
        if (TextUtils.isEmpty(adjustItem)) {
            return 0;
        }
        // With no stored value, items whose neutral point is the bottom of the slider start at 0,
        // and the rest start at the centre.
        if (value == null) {
            if ("Blackpoint".equals(adjustItem)) {
                return 0;
            } else if ("Degree".equals(adjustItem)) {
                return 0;
            } else if ("Amount".equals(adjustItem)) {
                return 0;
            }
            return strength;
        }
        if ("Amount".equals(adjustItem) || "Degree".equals(adjustItem)) {
            return value * 100;
        } else if ("Blackpoint".equals(adjustItem)) {
            return value * -10;
        }
        return (value + 1) * 50;
    }

    //调节默认值
    private float getDefaultStrengthParam(String adjustItem) {
        float strength = 0;
        if ("Sharpen".equals(adjustItem)) {
            strength = 0;
        } else if ("Vignette".equals(adjustItem)) {
            strength = 0;
        } else if ("Blackpoint".equals(adjustItem)) {
            strength = 0;
        } else if ("Tint".equals(adjustItem)) {
            strength = 0;
        } else if ("Temperature".equals(adjustItem)) {
            strength = 0;
        } else if ("Highlight".equals(adjustItem)) {
            strength = 0;
        } else if ("Saturation".equals(adjustItem)) {
            strength = 0;
        } else if ("Contrast".equals(adjustItem)) {
            strength = 0;
        } else if ("Shadow".equals(adjustItem)) {
            strength = 0;
        } else if ("Brightness".equals(adjustItem)) {
            strength = 0;
        }
        return strength;
    }

    //根据调节项获取对应的FXName
    private String getFxNameByEffectName(String adjustItem) {
        if (TextUtils.isEmpty(adjustItem)) {
            return null;
        }
        String fxName = null;
        if ("Amount".equals(adjustItem)) {
            fxName = "Sharpen";
        } else if ("Degree".equals(adjustItem)) {
            fxName = "Vignette";
        } else if ("Blackpoint".equals(adjustItem)) {
            fxName = "BasicImageAdjust";
        } else if ("Tint".equals(adjustItem)) {
            fxName = "Tint";
        } else if ("Temperature".equals(adjustItem)) {
            fxName = "Tint";
        } else if ("Highlight".equals(adjustItem) || "Saturation".equals(adjustItem) || "Contrast".equals(adjustItem) ||
                "Shadow".equals(adjustItem) || "Brightness".equals(adjustItem)) {
            fxName = "BasicImageAdjust";
        }
        return fxName;
    }

    /**
     * True when [start, end] overlaps [rangeStart, rangeEnd): either endpoint falls inside the
     * range, or the pair covers the whole range. With a range of 100 to 200, an effect from 150 to
     * 300 matches by its start. One from 0 to 100 matches because its end equals the range start.
     * One from 200 to 300 does not match, since 200 is not below 200.
     */
    private boolean isCrossTheRange(long rangeStart, long rangeEnd, long start, long end) {
        boolean isInRange = (start >= rangeStart && start < rangeEnd)
                || (end >= rangeStart && end < rangeEnd)
                || (start <= rangeStart && end >= rangeEnd);
        return isInRange;
    }

    /**
     * 获取调节数据
     *
     * @param context 上下文
     */
    public List<IBaseInfo> getAdjustData(Context context) {
        List<IBaseInfo> data = MenuDataManager.getAdjustMenuData(context.getApplicationContext());
        return data;
    }

    /**
     * 获取变声的数据
     *
     * @return 数据
     */
    public List<AudioFxInfo> getAudioChangeVoiceList() {
        // Picks the Chinese voice-change list when Utils.isZh() holds and the English file
        // otherwise; both files must decode to a JSON array of AudioFxInfo.
        String jsonPath = "record/record.json";
        if (!Utils.isZh()) {
            jsonPath = "record/record_en.json";
        }
        String json = ResourceUtils.readAssets2String(jsonPath, "UTF-8");
        // The anonymous TypeToken keeps the generic List<AudioFxInfo> type for Gson, which would
        // otherwise build untyped maps for the elements.
        List<AudioFxInfo> list = GsonUtils.fromJson(json, new TypeToken<List<AudioFxInfo>>() {
        }.getType());
        return list;
    }

    /**
     * 获取画布模糊,有值就是高斯模糊
     *
     * @return 模糊半径，非模糊模式时为-1
     */
    public float getCanvasBlur(MeicamVideoClip clip) {
        if (clip != null) {
            MeicamVideoFx videoFx = clip.findPropertyVideoFx();
            // Only the Blur background mode has a radius; any other mode, or a missing property
            // effect, falls through to the -1 sentinel.
            if (videoFx != null && "Blur".equals(videoFx.getMenuVal("Background Mode"))) {
                float value = videoFx.getFloatVal("Background Blur Radius");
                return value;
            }
        }
        return -1;
    }

    /**
     * 获取画布颜色
     *
     * @return 十六进制的颜色数据
     */
    public String getCanvasColor(MeicamVideoClip clip) {
        if (clip != null) {
            MeicamVideoFx videoFx = clip.findPropertyVideoFx();
            // An empty string, not null, marks a background that is not a solid colour.
            if (videoFx != null && "Color Solid".equals(videoFx.getMenuVal("Background Mode"))) {
                String color = videoFx.getColor("Background Color");
                return color;
            }
        }
        return "";
    }

    /**
     * 获取画布样式
     *
     * @return 目前图片文件名作为风格的唯一标识
     */
    public String getCanvasStyle(MeicamVideoClip clip) {
        if (clip == null) {
            return null;
        }
        MeicamVideoFx videoFx = clip.findPropertyVideoFx();
        if (videoFx == null) {
            return null;
        }
        // Three results are possible. Null means there is no clip, no property effect or no image
        // mode. An empty string means image mode has no usable path. Otherwise the result is the
        // name from FileUtils.getFileName cut at its first dot, so "wood.v2.png" gives "wood".
        if ("Image File".equals(videoFx.getMenuVal("Background Mode"))) {
            String imagePath = videoFx.getStringVal("Background Image");
            String result = "";
            if (!TextUtils.isEmpty(imagePath)) {
                String imageName = FileUtils.getFileName(imagePath);
                if (!TextUtils.isEmpty(imageName)) {
                    result = imageName.split("\\.")[0];
                }
            }

            return result;
        }
        return null;
    }

    /**
     * 获取画布样式的列表数据
     *
     * @return 画布样式列表，没有图片资源时为null
     */
    public List<IBaseInfo> getCanvasStyleList() {
        AssetManager assetManager = Utils.getApp().getAssets();
        try {
            String[] pictures = assetManager.list(IMAGE_ASSETS_PATH);
            if (pictures != null && pictures.length > 0) {
                List<IBaseInfo> data = new ArrayList<>();
                IBaseInfo canvasStyleFirstInfo = new CanvasStyleInfo();
                canvasStyleFirstInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_add_resource));
                data.add(canvasStyleFirstInfo);
                // The second entry is a plain BaseInfo, while every other entry in the list is a
                // CanvasStyleInfo.
                IBaseInfo canvasStyleSecondInfo = new BaseInfo();
                canvasStyleSecondInfo.setCoverPath(ResourceUtils.getMipmapToUri(R.mipmap.ic_canvas_style_no));
                data.add(canvasStyleSecondInfo);
                for (String picture : pictures) {
                    IBaseInfo canvasStyleInfo = new CanvasStyleInfo();
                    canvasStyleInfo.setCoverPath("file:///android_asset/" + IMAGE_ASSETS_PATH + "/" + picture);
                    canvasStyleInfo.setAssetPath(picture);
                    data.add(canvasStyleInfo);
                }
                return data;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取字幕字体
     *
     * @param context 上下文
     * @return 目前支持的字体列表
     */
    public List<IBaseInfo> getCaptionFontList(Context context) {
        List<IBaseInfo> data = MenuDataManager.getCaptionFontList(context);
        return data;
    }

    /**
     * 获取曲线变速的选中位置
     */
    public int getCurveSpeedSelectPosition(List<IBaseInfo> data, MeicamVideoClip clip) {
        // Returns the index of the entry whose name equals the clip's curve speed name. Position 0
        // is returned when the clip has no curve speed or no entry matches, so a missing match and
        // a match at 0 look the same.
        int selectPosition = 0;
        if (clip != null && !TextUtils.isEmpty(clip.getCurveSpeedName())) {
            for (int i = 0; i < data.size(); i++) {
                IBaseInfo curveSpeedInfo = data.get(i);
                if (clip.getCurveSpeedName().equals(curveSpeedInfo.getName())) {
                    selectPosition = i;
                    break;
                }
            }
        }
        return selectPosition;
    }

    /**
     * 特效应用目标数据
     *
     * @param clipTimelineFx 时间线上的特效片段
     * @return 特效应用工具按钮“目标”所需数据
     */
    public List<MYEffectTargetMenuView.TargetInfo> getEffectTargetInfo(MeicamTimelineVideoFxClip clipTimelineFx, boolean isAdd) {
        // Builds the target list for an effect. Entry 0 is always the "all" target, with track and
        // clip index -1, and it is the only entry returned when the effect or timeline is missing.
        // After it come at most one main-track entry and at most one entry per picture-in-picture
        // track. Each carries its track index and clip index so getEffectTargetSelection can look
        // it up.
        List<MYEffectTargetMenuView.TargetInfo> list = new ArrayList<>();
        Context context = Utils.getApp();
        MYEffectTargetMenuView.TargetInfo allItemInfo = new MYEffectTargetMenuView.TargetInfo(null, context.getString(R.string.menu_effect_target_all), -1, -1);
        allItemInfo.coverResId = R.mipmap.sub_menu_icon_edit_target;
        list.add(allItemInfo);

        if (clipTimelineFx == null) {
            LogUtils.d("param is null !");
            return list;
        }

        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        if (timeline == null) {
            LogUtils.d("timeline is null !");
            return list;
        }

        // The effect bounds and the play head are read once, so every track is tested against the
        // same window.
        long timelineFxInPoint = clipTimelineFx.getInPoint();
        long timelineFxOutPoint = clipTimelineFx.getOutPoint();
        long currentPos = timeline.getCurrentPosition();

        // 遍历主轨上的视频，依次过滤
        int trackCnt = timeline.videoTrackCount();
        String TargetMainClip = context.getString(R.string.menu_effect_target_main_clip);
        if (trackCnt >= 1) {
            MeicamVideoTrack mainTrack = timeline.getVideoTrack(0);
            int clipCnt = mainTrack.getClipCount();
            for (int i = 0; i < clipCnt; i++) {
                MeicamVideoClip clip = mainTrack.getVideoClip(i);
                // Only the first main-track clip that overlaps the effect is offered, whatever the
                // play head position, and its track index is fixed at 0.
                if (clip != null && isCrossTheRange(clip.getInPoint(), clip.getOutPoint(), timelineFxInPoint, timelineFxOutPoint)) {
                    // 主轨相对特殊，只要有交叉的数据即可添加
                    MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(clip.getFilePath(), TargetMainClip, 0, clip.getIndex());
                    list.add(info);
                    break;
                }
            }

            // 遍历画中画上的视频，依次过滤
            String TargetPipClip = context.getString(R.string.menu_effect_target_pip_clip);
            List<MeicamVideoClip> tempList = new ArrayList<>();
            for (int j = 1; j < trackCnt; j++) {
                // Cleared for each track so that clips gathered on one track are never picked for
                // the next.
                tempList.clear();
                MeicamVideoTrack pipTrack = timeline.getVideoTrack(j);
                if (pipTrack == null) {
                    continue;
                }
                int pipClipCnt = pipTrack.getClipCount();
                if (pipClipCnt > 0) {
                    for (int k = 0; k < pipClipCnt; k++) {
                        MeicamVideoClip pipClip = pipTrack.getVideoClip(k);
                        if (pipClip == null) {
                            continue;
                        }
                        long pipClipInPoint = pipClip.getInPoint();
                        long pipClipOutPoint = pipClip.getOutPoint();
                        if (isCrossTheRange(pipClipInPoint, pipClipOutPoint, timelineFxInPoint, timelineFxOutPoint)) {
                            if (isAdd) {
                                // When adding, the clip must also contain the play head, with its
                                // out point exclusive: a clip from 1000 to 2000 matches a play
                                // head at 1000 but not at 2000.
                                if (currentPos >= pipClipInPoint && currentPos < pipClipOutPoint) {
                                    MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(pipClip.getFilePath(), TargetPipClip, j, pipClip.getIndex());
                                    list.add(info);
                                    break;  // 添加时拿一个数据即可
                                }
                            } else {
                                // 修改时不需要根据播头位置过滤，暂存所有交叉的数据，备用
                                tempList.add(pipClip);
                            }
                        }
                    }
                }
                // The list has entries only in modify mode, since add mode never fills it.
                if (!tempList.isEmpty()) {
                    // 根据播头位置取第一个或最后一个交叉的片段
                    MeicamVideoClip videoClip;
                    // A play head before the effect start picks the first overlapping clip in
                    // track order, otherwise the last. With clips at 0-500 and 500-900 under an
                    // effect at 300-700, a play head at 100 picks the first clip and one at 400
                    // picks the second.
                    if (currentPos < timelineFxInPoint) {
                        videoClip = tempList.get(0);
                    } else {
                        videoClip = tempList.get(tempList.size() - 1);
                    }
                    MYEffectTargetMenuView.TargetInfo info = new MYEffectTargetMenuView.TargetInfo(videoClip.getFilePath(), TargetPipClip, j, videoClip.getIndex());
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 特效应用目标被选中的索引
     *
     * @param timelineFxList 目标列表
     * @param clipTimelineFx 时间线上特效片段
     * @return 被选中目标在列表中的索引
     */
    public int getEffectTargetSelection(List<MYEffectTargetMenuView.TargetInfo> timelineFxList, MeicamTimelineVideoFxClip clipTimelineFx) {
        // Finds which target entry holds the effect, matching on the effect's extra tag. It
        // returns -1 for an empty list, a null effect, an untagged effect or no timeline. It
        // returns 0, the "all" entry, when no target carries the tag.
        if (CommonUtils.isEmpty(timelineFxList) || clipTimelineFx == null) {
            LogUtils.e("Param are not invalid !");
            return -1;
        }
        String tag = clipTimelineFx.getExtraTag();
        if (TextUtils.isEmpty(tag)) {
            LogUtils.e("CreateTag is null!");
            return -1;
        }
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        if (currentTimeline == null) {
            LogUtils.e("currentTimeline is null!");
            return -1;
        }
        int index = 1;
        // The search starts at 1 to skip the "all" entry, whose track index -1 names no track.
        for (int i = index; i < timelineFxList.size(); i++) {
            MYEffectTargetMenuView.TargetInfo info = timelineFxList.get(i);
            MeicamVideoTrack track = currentTimeline.getVideoTrack(info.trackIndex);
            if (track == null) {
                continue;
            }
            // Main-track targets are matched against effects on the track itself.
            // Picture-in-picture targets are matched against effects on the single clip at the
            // stored clip index.
            if (info.trackIndex == 0) {
                int fxCount = track.getVideoFxCount();
                for (int j = 0; j < fxCount; j++) {
                    MeicamVideoFx fx = track.getVideoFx(j);
                    if (fx.hasTag(tag)) {
                        index = i;
                        return index;
                    }
                }
            } else {
                MeicamVideoClip clip = track.getVideoClip(info.clipIndex);
                int fxCount = clip.getVideoFxCount();
                for (int k = 0; k < fxCount; k++) {
                    MeicamVideoFx fx = clip.getVideoFx(k);
                    if (fx.hasTag(tag)) {
                        index = i;
                        return index;
                    }
                }
            }
        }
        return 0;   // 兜底
    }

    /**
     * 获取当前选中的滤镜的强度数据
     *
     * @param videoClip              视频片段
     * @param modifyTimelineFilterClip 滤镜片段，可选滤镜使用
     * @return 滤镜强度
     */
    public float getFilterIntensity(MeicamVideoClip videoClip, MeicamTimelineVideoFilterAndAdjustClip modifyTimelineFilterClip) {
        // Without a clip, the intensity comes from the timeline filter clip's "timelineFilter"
        // effect; with a clip, it comes from the clip's "clipFilter" effect. If the needed effect
        // is missing, the result stays 0.
        float instensity = 0;
        if (videoClip == null) {
            if (modifyTimelineFilterClip != null) {
                MeicamTimelineVideoFxClip tempVideoFx = modifyTimelineFilterClip.getAdjustTimelineFx("timelineFilter");
                if (tempVideoFx != null) {
                    instensity = tempVideoFx.getIntensity();
                }
            }
        } else {
            MeicamVideoFx videoFx = videoClip.getVideoFxByType("clipFilter");
            if (videoFx != null) {
                instensity = videoFx.getIntensity();
            }
        }
        return instensity;
    }

    /**
     * 得到当前视频片段的应用滤镜
     *
     * @param filterList 滤镜列表
     * @param videoClip  视频片段
     * @return 当前滤镜在filterList的索引
     */
    public int getFilterSelection(List<IBaseInfo> filterList, MeicamVideoClip videoClip) {

        // The effect's description is compared with the effect id for built-in filters and with
        // the package id otherwise. With no clip, no filter or no match, 0 is returned.
        int selectIndex = 0;
        if (videoClip != null) {
            MeicamVideoFx clipFxr = videoClip.getVideoFxByType("clipFilter");
            if (clipFxr != null) {
                String desc = clipFxr.getDesc();
                boolean isBuiltin = "builtin".equals(clipFxr.getType());
                for (int i = 0; i < filterList.size(); i++) {
                    IBaseInfo baseInfo = filterList.get(i);
                    String useId = isBuiltin ? baseInfo.getEffectId() : baseInfo.getPackageId();
                    if (desc != null && desc.equals(useId)) {
                        selectIndex = i;
                        break;
                    }
                }
            }
        }
        return selectIndex;

    }

    /**
     * 获取两个关键帧之间的控制点
     *
     * @param frames 两个连续的关键帧
     * @return 控制点
     */
    public Pair<PointF, PointF> getKeyFrameControlPoints(Pair<MeicamKeyFrame, MeicamKeyFrame> frames) {
        // Pairs the first frame's forward handle with the second frame's backward handle, copying
        // each into a new PointF. A null pair, a missing frame, or either control set being null
        // or invalid gives null rather than a partial pair.
        Pair<PointF, PointF> controlPoints = null;
        if (frames != null && frames.first != null && frames.second != null) {
            MeicamKeyframeControlPoints cp1 = frames.first.getControlPoints();
            if (cp1 != null && !cp1.isInvalid()) {
                MeicamKeyframeControlPoints cp2 = frames.second.getControlPoints();
                if (cp2 != null && !cp2.isInvalid()) {
                    PointF forwardCtlPoint = new PointF();
                    PointF backwardCtlPoint = new PointF();
                    FloatPoint floatPoint = cp1.getForwardControlPoint();
                    forwardCtlPoint.x = floatPoint.x;
                    forwardCtlPoint.y = floatPoint.y;
                    floatPoint = cp2.getBackwardControlPoint();
                    backwardCtlPoint.x = floatPoint.x;
                    backwardCtlPoint.y = floatPoint.y;
                    controlPoints = new Pair<>(forwardCtlPoint, backwardCtlPoint);
                }
            }
        }
        return controlPoints;
    }

    /**
     * 获取两个关键帧之间的控制点的索引
     *
     * @param frames 两个连续的关键帧
     * @return 控制点索引
     */
    public int getKeyFrameCurveIndex(Pair<MeicamKeyFrame, MeicamKeyFrame> frames) {
        // Defaults to 1. It becomes the first frame's front point id only when that id equals the
        // second frame's back point id and both handles exist. So ids 3 and 3 with both handles
        // give 3, while ids 3 and 4 leave 1.
        int selectedIndex = 1;
        if (frames != null && frames.first != null && frames.second != null) {
            MeicamKeyFrame keyframe1 = frames.first;
            MeicamKeyFrame keyframe2 = frames.second;
            MeicamKeyframeControlPoints cp1 = keyframe1.getControlPoints();
            MeicamKeyframeControlPoints cp2 = keyframe2.getControlPoints();
            if (cp1 != null && cp2 != null) {
                if (cp2.getBackPointId() == cp1.getFontPointId()) {
                    if (cp2.getBackwardControlPoint() != null && cp1.getForwardControlPoint() != null) {
                        selectedIndex = cp1.getFontPointId();
                    }
                }
            }
        }
        return selectedIndex;
    }

    /**
     * 获取蒙版数据
     *
     * @return 数据
     */
    public List<MaskInfoData> getMaskData() {
        // Icons and names are parallel resource arrays read by position, and the mask type is that
        // same position, so reordering either array changes what each entry means. A missing icon
        // resource yields -1 as the cover id.
        TypedArray smIconArr = Utils.getApp().getResources().obtainTypedArray(R.array.sub_edit_mask_menu_icon);
        String[] names = Utils.getApp().getResources().getStringArray(R.array.sub_edit_mask_menu_name);
        List<MaskInfoData> data = new ArrayList<>();
        if (names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                MaskInfoData infoData = new MaskInfoData();
                infoData.setCoverId(smIconArr.getResourceId(i, -1));
                infoData.setName(names[i]);
                infoData.setMaskType(i);
                data.add(infoData);
            }
        }
        // The TypedArray is recycled after the loop, and this happens even when there are no
        // names.
        smIconArr.recycle();
        return data;
    }

    /**
     * 画中画混合模式数据
     *
     * @param context 上下文
     * @return 混合模式数据
     */
    public List<IBaseInfo> getMixedModeData(Context context) {
        List<IBaseInfo> data = MenuDataManager.getMixedModeMenuData(context.getApplicationContext());
        return data;
    }

    /**
     * 获取变速曲线数据
     *
     * @param context 上下文
     * @return 数据
     */
    public List<IBaseInfo> getSpeedCurveData(Context context) {
        List<IBaseInfo> data = MenuDataManager.getChangeSpeedCurve(context.getApplicationContext());
        return data;
    }

    /**
     * 当前所选主题在列表中的索引
     *
     * @return 主题索引
     */
    public int getThemeSelection(List<IBaseInfo> themeList) {
        // Falls back to position 1 when the timeline has no theme, the theme has no package id, or
        // no entry's package id matches. The current timeline is used without a check, so it must
        // exist.
        int selectIndex = 1;    // 兜底
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        MeicamTheme meicamTheme = timeline.getMeicamTheme();
        if (meicamTheme != null) {
            String themePackageId = meicamTheme.getThemePackageId();
            if (!TextUtils.isEmpty(themePackageId)) {
                for (int i = 0; i < themeList.size(); i++) {
                    IBaseInfo baseInfo = themeList.get(i);
                    if (themePackageId.equals(baseInfo.getPackageId())) {
                        selectIndex = i;
                        break;
                    }
                }
            }
        }
        return selectIndex;
    }

    /**
     * 调节数据添加值
     *
     * @param data        调节选项
     * @param videoClip   调节片段
     * @param timelineFilter 时间线调节
     */
    public void handleAdjustData(List<IBaseInfo> data, MeicamVideoClip videoClip, MeicamTimelineVideoFilterAndAdjustClip timelineFilter) {
        // Sets each item's strength in place, using the same lookup as the public
        // getAdjustStrength. Unlike that method, it also accepts a null timeline filter when there
        // is no clip; the value then stays null and the item gets 0 or 50.
        if (CommonUtils.isEmpty(data)) {
            return;
        }
        for (IBaseInfo info : data) {
            float strength = 0;
            String adjustItem = info.getEffectId();
            String fxName = getFxNameByEffectName(adjustItem);
            Float value = null;
            if (videoClip != null) {
                value = videoClip.getAdjustItemValue(fxName, adjustItem);
                if (value == 0) {
                    value = getDefaultStrengthParam(adjustItem);
                }
            } else if (timelineFilter != null) {
                MeicamTimelineVideoFxClip tempVideoFx = timelineFilter.getAdjustTimelineFx(fxName);
                if (tempVideoFx != null) {
                    value = tempVideoFx.getFloatVal(adjustItem, getDefaultStrengthParam(adjustItem));
                }
            }
            strength = getAdjustStrength(value, adjustItem);
            info.setEffectStrength(strength);
        }
    }

}

package com.veltatix.myvideo.manager;

import android.content.Context;
import android.content.res.Resources;

import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.EditAdjustInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's fixed menus, from the app's resources.
 */
public class MenuDataManager {

    /**
     * The adjust items: each adjust key of the engine (brightness ... tint) in its order, named by
     * adjust_menu_name.
     */
    public static List<IBaseInfo> getAdjustMenuData(Context context) {
        String[] names = context.getResources().getStringArray(R.array.adjust_menu_name);
        List<IBaseInfo> list = new ArrayList<>();
        int i = 0;
        for (List<String> keys : NvsConstants.getAdjustFxAndKeyMap().values()) {
            for (String key : keys) {
                EditAdjustInfo info = new EditAdjustInfo();
                info.setEffectId(key);
                info.setName(i < names.length ? names[i] : key);
                list.add(info);
                i++;
            }
        }
        return list;
    }

    /**
     * The caption fonts: a name each, with the font asset's path (none for the default font).
     */
    public static List<IBaseInfo> getCaptionFontList(Context context) {
        Resources res = context.getResources();
        return pairs(res.getStringArray(R.array.caption_font_name), res.getStringArray(R.array.caption_font_path), false);
    }

    /**
     * The blending modes, their position as the mode's type.
     */
    public static List<IBaseInfo> getMixedModeMenuData(Context context) {
        String[] names = context.getResources().getStringArray(R.array.mixed_mode_name);
        List<IBaseInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            BaseInfo info = new BaseInfo();
            info.setName(names[i]);
            info.setType(i);
            list.add(info);
        }
        return list;
    }

    /**
     * The speed curves: a name each, with its curve of (time, speed) points as the effect id; the
     * first, none, has an empty curve.
     */
    public static List<IBaseInfo> getChangeSpeedCurve(Context context) {
        Resources res = context.getResources();
        return pairs(res.getStringArray(R.array.speed_curve_name), res.getStringArray(R.array.speed_curve_value), true);
    }

    /**
     * The face shape items: each shape key of the engine (face size, eye size, nose width) in its
     * order, named by beauty_shape_name.
     */
    public static List<IBaseInfo> getBeautyShapeDataList(Context context) {
        String[] names = context.getResources().getStringArray(R.array.beauty_shape_name);
        String[][] params = NvsConstants.getShapeParam();
        List<IBaseInfo> list = new ArrayList<>();
        for (int i = 0; i < params.length; i++) {
            BaseInfo info = new BaseInfo();
            info.setId(params[i][1]);
            info.setEffectId(params[i][1]);
            info.setName(i < names.length ? names[i] : params[i][1]);
            list.add(info);
        }
        return list;
    }

    /**
     * The built-in transitions, named by transition_name, the SDK's name as their effect id.
     */
    public static List<AssetInfo> getTransition(Context context) {
        List<AssetInfo> list = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.transition_name)) {
            AssetInfo info = new AssetInfo();
            info.setName(name);
            info.setEffectId(name);
            list.add(info);
        }
        return list;
    }

    private static List<IBaseInfo> pairs(String[] names, String[] values, boolean valueIsEffect) {
        List<IBaseInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            BaseInfo info = new BaseInfo();
            info.setName(names[i]);
            String value = i < values.length ? values[i] : "";
            if (valueIsEffect) {
                info.setEffectId(value);
            } else {
                info.setAssetPath(value);
            }
            list.add(info);
        }
        return list;
    }
}

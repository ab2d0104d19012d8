/*
 * Loads the built-in curve presets from the curve_key_frame/curve_adjust.json asset, parses them
 * with Gson into a list of CurveAdjustData and hands them to the view.
 */
package com.veltatix.myvideo.view.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.engine.bean.CurveAdjustData;
import com.veltatix.myvideo.view.interf.CurveKeyFrameView;

import java.util.List;

public class KeyFrameCurvePresenter extends Presenter<CurveKeyFrameView> {

    public void loadData() {
        String curveAdjustData = ResourceUtils.readAssets2String("curve_key_frame/curve_adjust.json");
        // A missing or empty asset returns without calling the view.
        if (TextUtils.isEmpty(curveAdjustData)) {
               return;
        }
        // The TypeToken keeps the element type, so Gson builds CurveAdjustData objects.
        List<CurveAdjustData> info = GsonUtils.fromJson(curveAdjustData, new TypeToken<List<CurveAdjustData>>() {
        }.getType());
        getView().onDataBack(info);
    }

    public void onItemClicked(CurveAdjustData data) {
    }

    public void confirm() {
    }
}

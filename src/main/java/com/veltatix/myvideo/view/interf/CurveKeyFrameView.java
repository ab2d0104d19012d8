package com.veltatix.myvideo.view.interf;

import com.veltatix.engine.bean.CurveAdjustData;

import java.util.List;

/**
 * The key-frame curve menu as its presenter sees it: given the curve presets.
 */
public interface CurveKeyFrameView {
    void onDataBack(List<CurveAdjustData> list);
}

package com.veltatix.myvideo.interfaces;

import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;

/**
 * What is done in the plug menu (AtomicEditMenuView): plugs and their parameters picked, values
 * changed, key frames asked for, the catalogue asked for, the menu closed.
 */
public interface PlugsEventListener extends BottomEventListener {
    void onPlugItemClick(Plug plug);

    void onParamItemClick(Plug plug, PlugDetail.Param param);

    void onParamValueChangeStart(Plug plug, PlugDetail.Param param);

    void onParamValueChange(Plug plug, PlugDetail.Param param);

    void onParamValueChangeFinish(Plug plug, PlugDetail.Param param);

    /**
     * A key frame to add (or delete) for the parameter; true when it was.
     */
    boolean onKeyFrameClick(Plug plug, PlugDetail.Param param, boolean add);

    void onKeyFrameCurveClick(Plug plug, PlugDetail.Param param);

    void onJumpPlugList();

    void onDisplayAddPlug();

    void onShowPlugList();

    void dismiss();
}

package com.veltatix.myvideo.interfaces;

import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;

/**
 * What is done in the plug menu (AtomicEditMenuView): plugs and their parameters picked, values
 * changed, key frames asked for, the catalogue asked for, the menu closed.
 */
public abstract class PlugsEventListener extends BottomEventListener {
    public abstract void onPlugItemClick(Plug plug);

    public abstract void onParamItemClick(Plug plug, PlugDetail.Param param);

    public abstract void onParamValueChangeStart(Plug plug, PlugDetail.Param param);

    public abstract void onParamValueChange(Plug plug, PlugDetail.Param param);

    public abstract void onParamValueChangeFinish(Plug plug, PlugDetail.Param param);

    /**
     * A key frame to add (or delete) for the parameter; true when it was.
     */
    public abstract boolean onKeyFrameClick(Plug plug, PlugDetail.Param param, boolean add);

    public abstract void onKeyFrameCurveClick(Plug plug, PlugDetail.Param param);

    public abstract void onJumpPlugList();

    public abstract void onDisplayAddPlug();

    public abstract void onShowPlugList();

    public abstract void dismiss();
}

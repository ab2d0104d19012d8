package com.veltatix.myvideo.view.interf;

import com.veltatix.myvideo.interfaces.BottomEventListener;

/**
 * A menu of the editor's bottom area, telling its listener what is done in it.
 */
public interface IBottomView {
    BottomEventListener getListener();

    void setListener(BottomEventListener listener);
}

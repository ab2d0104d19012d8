package com.veltatix.myvideo.activity.presenter;

import com.veltatix.base.model.Presenter;
import com.veltatix.myvideo.activity.iview.PlugsView;

/**
 * The plug catalogue's presenter: the screen reads the catalogue itself, so it adds nothing to the
 * lifecycle it is attached for.
 */
public class PlugsPresenter extends Presenter<PlugsView> {
}

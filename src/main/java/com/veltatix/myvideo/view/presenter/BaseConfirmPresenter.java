package com.veltatix.myvideo.view.presenter;

import android.content.Context;

import com.veltatix.base.model.Presenter;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The presenter of an editor menu with a confirm button: it turns the menu's taps, slider moves
 * and buttons into the editor's events, and hears the editor's events (onMessageEvent) from
 * attachView until detach.
 */
public abstract class BaseConfirmPresenter<V> extends Presenter<V> {

    @Override
    public void attachView(V view) {
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        detachView();
    }

    public abstract void confirm();

    public abstract void applyToAll();

    /**
     * Whether a tap on the item at the position (again, when it is already selected) goes on.
     */
    public abstract boolean updateData(int clickPosition, boolean clickAgain);

    public abstract void getData(Context context);

    public abstract void onItemClicked(IBaseInfo data, boolean clickAgain);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public abstract void onProgressChanged(float progress, String currentClickItemId, boolean fromUser);

    public abstract void onStopTrackingTouch();

    public abstract void reset(List<IBaseInfo> data);
}

/*
 * Presenter for the mixed mode menu that only sends events. An item click posts the item with type
 * 1102, user slider moves post a fraction with type 1103, and slider release posts 1104. The
 * remaining overrides do nothing, and updateData always accepts the click.
 */
package com.veltatix.myvideo.view.presenter;

import android.content.Context;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.MYMixedModeMenuView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MixedModePresenter extends BaseConfirmPresenter<MYMixedModeMenuView> {


    @Override
    public void confirm() {
    }

    @Override
    public void applyToAll() {
    }

    @Override
    public boolean updateData(int clickPosition, boolean clickAgain) {
        return true;
    }

    @Override
    public void getData(Context context) {

    }

    @Override
    public void onItemClicked(IBaseInfo data, boolean apply) {
        MessageEvent.sendEvent(data, 1102);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    public void onProgressChanged(float progress, String mCurrentClickItemId, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        MessageEvent event = new MessageEvent();

        // Slider values run from 0 to 100 and are sent as a fraction, so 60 becomes 0.6.
        event.setFloatValue(progress / 100);

        event.setEventType(1103);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStopTrackingTouch() {
        MessageEvent event = new MessageEvent();
        event.setEventType(1104);
        EventBus.getDefault().post(event);
    }

    @Override
    public void reset(List<IBaseInfo> data) {
    }
}

/*
 * Presenter for the speed curve menu. An item click posts the item as an event, and an incoming
 * 1037 event moves the view's selection. The slider, reset, confirm and apply-to-all overrides do
 * nothing, and updateData always returns true.
 */
package com.veltatix.myvideo.view.presenter;

import android.content.Context;

import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.MYSpeedCurveMenu;

import java.util.List;

public class SpeedCurvePresenter extends BaseConfirmPresenter<MYSpeedCurveMenu> {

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
    public void onItemClicked(IBaseInfo data, boolean clickAgain) {
        // A second click on the same item posts type 1064 rather than 1062.
        if (clickAgain) {
            MessageEvent.sendEvent(data, 1064);
        } else {
            MessageEvent.sendEvent(data, 1062);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        int eventType = event.getEventType();
        if (eventType == 1037) {
            // The int value is used directly as the adapter position.
            int position = event.getIntValue();
            getView().updateSelectPosition(position);
        }
    }

    @Override
    public void onProgressChanged(float progress, String mCurrentClickItemId, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch() {

    }

    @Override
    public void reset(List<IBaseInfo> data) {

    }
}

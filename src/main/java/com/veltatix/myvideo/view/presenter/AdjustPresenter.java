/*
 * Presenter for the adjust menu that turns user actions into MessageEvent posts on the default
 * EventBus and applies incoming events back to the view. Slider changes are sent only when the
 * user moved the slider. Reset restores each adjust item's strength, then announces the reset with
 * an event type that depends on whether the view shows its apply option.
 */
package com.veltatix.myvideo.view.presenter;

import android.content.Context;

import com.veltatix.base.utils.CommonUtils;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.bean.EditAdjustInfo;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.MYAdjustMenuView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 调整页面presenter
 */
public class AdjustPresenter extends BaseConfirmPresenter<MYAdjustMenuView> {
    @Override
    public void confirm() {
    }

    @Override
    public void applyToAll() {
        MessageEvent event = new MessageEvent();
        event.setEventType(1097);
        EventBus.getDefault().post(event);
    }

    @Override
    public void getData(Context context) {

    }

    @Override
    public void onItemClicked(IBaseInfo data, boolean apply) {
        MessageEvent event = new MessageEvent();
        event.setStrValue(data.getEffectId());
        event.setEventType(1106);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        int eventType = event.getEventType();
        if (eventType == 1036) {
            float progress = event.getFloatValue();
            // Incoming values are on a 0 to 100 scale and the view takes a fraction, so 75 becomes
            // 0.75.
            getView().setProgress(progress / 100);
        } else if (eventType == 1037) {
            // A position of -1 clears the selection.
            getView().updateSelectPosition(-1);
        }
    }


    @Override
    public void onProgressChanged(float progress, String mCurrentClickItemId, boolean fromUser) {

        if (!fromUser) {
            return;
        }
        MessageEvent event = new MessageEvent();
        // Progress is truncated to an int, so 37.8 is sent as 37.
        event.setProgress((int) progress);
        event.setStrValue(mCurrentClickItemId);
        event.setEventType(1026);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStopTrackingTouch() {
        MessageEvent event = new MessageEvent();
        event.setEventType(1041);
        EventBus.getDefault().post(event);

    }

    @Override
    public void reset(List<IBaseInfo> data) {
        if (!CommonUtils.isEmpty(data)) {
            for (IBaseInfo item : data) {
                // Every entry must be an EditAdjustInfo, or the cast throws.
                EditAdjustInfo editAdjustInfo = (EditAdjustInfo) item;
                String effectId = editAdjustInfo.getEffectId();
                // These three ids reset to 0 and all others to 50; for example, "Degree" ends at 0
                // while any other id ends at 50.
                if ("Blackpoint".equals(effectId)
                        || "Degree".equals(effectId)
                        || "Amount".equals(effectId)) {

                    ((EditAdjustInfo) item).setEffectStrength(0);
                } else {
                    editAdjustInfo.setEffectStrength(50);
                }
            }
        }
        // The event is posted even when data is null or empty.
        MessageEvent event = new MessageEvent();
        if (getView().needShowApply()) {
            event.setEventType(1096);
        } else {
            event.setEventType(1101);
        }

        EventBus.getDefault().post(event);
    }

    @Override
    public boolean updateData(int position, boolean isSelected) {
        return true;
    }
}

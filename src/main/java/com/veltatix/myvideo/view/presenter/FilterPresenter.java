/*
 * Presenter for the filter menu. It pages filter assets into a FilterView, prepends a built-in
 * "no" entry to the first page, and turns item clicks, slider moves and slider release into
 * MessageEvent posts. While attached it is registered on the default EventBus, so onMessageEvent
 * can push progress and selection changes back into the view on the main thread. Most posted event
 * types depend on whether the view shows its apply-to-all option.
 */
package com.veltatix.myvideo.view.presenter;

import com.veltatix.base.utils.StringUtils;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.interf.FilterView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc : 滤镜调节页面
 */
public class FilterPresenter extends AssetsPresenter<FilterView> {

    @Override
    public void attachView(FilterView view) {
        super.attachView(view);
        // Pairs with the unregister in detachView. The subscriber should stay registered only
        // while a view is attached, since onMessageEvent calls getView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadData(int path, boolean loadAll) {
        // The page size is set before the first page is requested.
        setPageSize(10);
        loadData(2, path, 1, -1, loadAll);
    }

    public boolean loadMoreData(int path, boolean loadAll) {
        return loadMoreData(2, path, 1, -1, loadAll);
    }

    @Override
    public List<AssetInfo> handleDataInFirstPage(List<AssetInfo> resultList) {
        AssetInfo assetInfo = new AssetInfo();
        assetInfo.setName(StringUtils.getString(R.string.no));
        assetInfo.setCoverId(R.mipmap.ic_no);
        assetInfo.setHadDownloaded(true);
        assetInfo.setType(2);
        assetInfo.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
        // Mutates and returns the passed list, with the built-in entry placed at index 0.
        resultList.add(0, assetInfo);
        return resultList;
    }


    /**
     * 确认
     */
    public void confirm() {


    }

    /**
     * 将滤镜应用到所有片段
     */
    public void applyToAll() {
        MessageEvent.sendEvent(0, 1048);
    }

    /**
     * 每个子项点击
     */
    public void onItemClicked(IBaseInfo item) {
        // Only an item whose name equals the top_menu_no string takes this branch, and its event
        // type depends on the apply-to-all option.
        if (StringUtils.getString(R.string.top_menu_no).equals(item.getName())) {
            if (getView().needShowApplyAll()) {
                MessageEvent.sendEvent(item, 1046);
            } else {
                MessageEvent.sendEvent(item, 1047);
            }
        } else {
            MessageEvent.sendEvent(item, 1023);
        }
    }

    public void onProgressChanged(float progress, String mCurrentClickItemId, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        MessageEvent event = new MessageEvent();
        int eventType;
        if (getView().needShowApplyAll()) {
            // Progress arrives on a 0 to 100 scale and is sent as a fraction, so 40 becomes 0.4.
            // Only the event type differs between the two branches.
            event.setFloatValue(progress / 100);
            eventType = 1034;
        } else {
            event.setFloatValue(progress / 100);
            eventType = 1035;
        }
        event.setEventType(eventType);
        EventBus.getDefault().post(event);
    }

    public void onStopTrackingTouch() {
        if (getView().needShowApplyAll()) {
            MessageEvent event = new MessageEvent();
            event.setEventType(1040);
            EventBus.getDefault().post(event);
        } else {
            MessageEvent event = new MessageEvent();
            event.setEventType(1039);
            EventBus.getDefault().post(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int eventType = event.getEventType();
        int intValue;
        if (eventType == 1036) {
            float progress = event.getFloatValue();
            // Passed to the view without scaling.
            getView().setProgress(progress);
        } else if (eventType == 1037) {
            intValue = event.getIntValue();
            getView().updateSelectPosition(intValue);
        }
    }
}

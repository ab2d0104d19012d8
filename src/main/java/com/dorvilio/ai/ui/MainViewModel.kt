package com.dorvilio.ai.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.network.bean.BannerData
import com.dorvilio.ai.network.bean.ContentVersion
import com.dorvilio.ai.network.bean.SkusDetailsData
import com.dorvilio.ai.network.bean.VideoListData
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.network.bean.TradeInfoData

/** The main screen's requests: the app version check, the user's credits and plan, the banners and the store's products. */
class MainViewModel : BaseEventModel() {
    private val _contentVersion = MutableLiveData<ContentVersion>()
    val contentVersion: LiveData<ContentVersion> = _contentVersion

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> = _tradeInfoData

    fun requestVersion() {
        launchGo({ _contentVersion.value = configRepository.requestVersion().getOrThrow() }, {}, isShowDialog = false)
    }

    fun requestTradeInfo() {
        launchGo({ _tradeInfoData.value = configRepository.requestTradeInfo().getOrThrow() }, {}, isShowDialog = false)
    }

    private val _bannerData = MutableLiveData<List<BannerData>>()
    val bannerData: LiveData<List<BannerData>> = _bannerData

    private val _skusDetailsData = MutableLiveData<List<SkusDetailsData>>()
    val skusDetailsData: LiveData<List<SkusDetailsData>> = _skusDetailsData

    fun getBanner() {
        launchGo({ _bannerData.value = configRepository.getBanner().getOrThrow() }, {}, isShowDialog = false)
    }

    fun requestSkus() {
        launchGo({ _skusDetailsData.value = configRepository.requestSkus().getOrThrow() }, {}, isShowDialog = false)
    }

    /** The header's way to the plans: shown (false) or tapped (true). */
    fun goEvent(isClick: Boolean) {
        registerEvent("subscribe_entrance", entrance = "home", eventStage = if (isClick) "click" else "show")
    }

    private val _videoListData = MutableLiveData<VideoListData>()
    /** The Discover tab's last page. */
    val videoListData: LiveData<VideoListData> = _videoListData

    private val _winkListData = MutableLiveData<VideoListData>()
    /** The Wink (template) tab's last page. */
    val winkListData: LiveData<VideoListData> = _winkListData

    fun getDiscoverVideoList(pageIndex: Int) {
        launchGo({ _videoListData.value = configRepository.getDiscoverVideoList(pageIndex, PAGE_SIZE).getOrThrow() }, {}, isShowDialog = false)
    }

    fun getWinkList(pageIndex: Int) {
        launchGo({ _winkListData.value = configRepository.getWinkList(pageIndex, PAGE_SIZE).getOrThrow() }, {}, isShowDialog = false)
    }

    /** An analytics event [name] of the [type] of thing (ad format, ...); [update] sends it to the app's own events too. */
    fun firebaseEvent(name: String, type: String, update: Boolean) {
        EventUploadUtil.reportEvent(name, mapOf("type" to type))
        if (update) registerEvent(name, entrance = "home", eventStage = type)
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

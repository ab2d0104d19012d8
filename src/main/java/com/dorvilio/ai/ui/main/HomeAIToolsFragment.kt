/*
 * Inserts native ad placeholders into the home feed list and puts an interstitial ad in front of
 * template clicks. Before each full replacement or appended page, updateAdConfig refreshes
 * NativeAdConfig from AdConfigManager. processDataBeforeSetNewData resets and places ads starting
 * from position zero, and processDataBeforeAdd continues from the position of the last recorded
 * wrapper. insertAdsForList creates one NativeAdWidget per slot, starts loading it on the view
 * lifecycle scope, and records it in adWidgetList, which is cleared on new data and released in
 * onDestroyView. The adapter shares NativeAdLoadManager to check pooled ads and to report ad
 * events.
 */
package com.dorvilio.ai.ui.main

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.dorvilio.ads.widget.custom.config.NativeAdStyle
import com.dorvilio.ads.widget.custom.pool.AdPoolKey
import com.dorvilio.ads.widget.custom.pool.NativeAdPoolManager
import com.dorvilio.ads.widget.custom.pool.NativeAdPools
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.FragmentHomeAitoolsBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.ui.main.adapter.BaseHomeAdapter
import com.dorvilio.ai.ui.main.adapter.HomeAdapter
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.InterstitialAdChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 首页用于展示内容的Frag
 */
class HomeAIToolsFragment : BaseHomeAIToolsFragment() {

    /**
     * updateAdConfig mutates this in place on every refresh, and a value of -1 in either position
     * field means that kind of ad is switched off.
     */
    private var nativeAdConfig = NativeAdConfig()
    /**
     * Holds every wrapper inserted since the last reset, in insertion order, and the position of
     * the last one is where an appended page resumes ad placement.
     */
    private var adWidgetList: MutableList<HomeAdapter.Companion.NativeAdWrapper> = mutableListOf()
    /**
     * The lazy init calls requireActivity, so the first access must come while the fragment is
     * attached.
     */
    private val nativeAdPools: NativeAdPoolManager by lazy { NativeAdPools.get(requireActivity()) }
    private val nativeAdLoadManager by lazy { NativeAdLoadManager(nativeAdPools) }
    internal val interstitialAdManager by lazy { InterstitialAdManager.getInstance(VivaApplication.get()) }

    /**
     * Positions are absolute indices in the whole displayed list, ads included. For example, with
     * firstNativePos 3, interval 4, no earlier items and a 10-item batch, the first ad goes at 3
     * (size becomes 11). The next position is 8, which is not above 11, so it is inserted (size
     * 12). The one after is 13, which is above 12, so the loop stops.
     */
    private fun insertAdsForList(
        config: NativeAdConfig,
        baseList: MutableList<Any>,
        currentSizeBeforeThisBatch: Int,
        lastAdPosBefore: Int?
    ): List<Any> {
        val startTime = System.currentTimeMillis()
        // 广告插入
        val interval = config
        var lastAdPosition = lastAdPosBefore
        while (true) {
            var nextAdPosition: Int

            if (lastAdPosition == null) {
                // 首次添加第一个广告数据
                if (interval.firstNativePos <= 0) {
                    break
                }
                nextAdPosition = interval.firstNativePos
            } else {
                // 添加非首个广告数据
                if (interval.intervalNativePos <= 0) {
                    break
                }
                // The +1 counts the previous ad's own slot, so exactly intervalNativePos content
                // items sit between two ads (4, 5, 6, 7 in the example above).
                nextAdPosition = lastAdPosition + interval.intervalNativePos + 1
            }

            // Slots that fall inside pages already shown are stepped over without inserting. For
            // example, with 20 items shown, last ad 8 and interval 4, the loop skips 13 and 18,
            // then places 23 at batch index 3.
            if (nextAdPosition < currentSizeBeforeThisBatch && currentSizeBeforeThisBatch > 0) {
                lastAdPosition = nextAdPosition
                continue
            }

            // 广告位置超出内容，不添加广告
            if (nextAdPosition > baseList.size + currentSizeBeforeThisBatch) {
                break
            }

            // 计算添加到数据列表的索引，限制在当前批次 baseList 的有效范围内
            val insertIndexInThisBatch = (nextAdPosition - currentSizeBeforeThisBatch).coerceIn(0, baseList.size)

            val ad = NativeAdWidget(requireActivity())
            // Only the very first ad since a reset uses the first-ad unit id and is flagged first;
            // every later ad uses the interval unit id.
            val isFirstAd = lastAdPosition == null && adWidgetList.isEmpty()
            val adId = if (isFirstAd) {
                interval.firstNativeAdId
            } else {
                interval.nativeAdId
            }

            val nativeAdWrapper = HomeAdapter.Companion.NativeAdWrapper(
                adId,
                isFirstAd,
                nextAdPosition,
                ad,
                nativeAdLoadManager
            )
            // 广告加载
            loadAdsAsync(ad)
            // 加入集合
            adWidgetList.add(nativeAdWrapper)

            // 插入广告
            baseList.add(insertIndexInThisBatch, nativeAdWrapper)
            lastAdPosition = nextAdPosition
        }
        HomeAdapter.log("insertAdsForList:cost ${System.currentTimeMillis() - startTime}ms")
        return baseList
    }

    /**
     * 加载广告，不阻塞列表数据显示
     */
    private fun loadAdsAsync(ad: NativeAdWidget) {
        // getViewLifecycleOwner throws when there is no view, and the launched load is cancelled
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            ad.load()
        }
    }

    /**
     * 预加载广告
     */
    private fun preloadNativeInternal() {
        val c = nativeAdConfig
        // A negative interval turns off all in-list ads; an interval of 0 still preloads even
        // though no interval ads are placed.
        if (c.intervalNativePos < 0) {//列表中的广告总开关
            return
        }
        // Asks the pool for 4 Feed3x4 ads under the interval unit id, and the lambda reports an
        // ad_request event that is never flagged first.
        nativeAdPools.preload(AdPoolKey(c.nativeAdId, NativeAdStyle.Feed3x4)
            , 4
        ) {
            nativeAdLoadManager.onAdEventReport(
                "ad_request",
                c.nativeAdId,
                isFirst = false
            )
        }
    }

    /**
     * 重置广告，释放广告
     */
    private fun resetAdList(releaseAd: Boolean = false) {
        // Only onDestroyView passes releaseAd as true; a reset for new data clears widgets without
        // that flag.
        for (ad in adWidgetList) {
            ad.nativeAdWidget.clear(true, releaseAd)
        }
        adWidgetList.clear()
    }

    /**
     * 更新广告配置，频次
     */
    private fun updateAdConfig() {
        HomeAdapter.log("updateAdConfig${System.currentTimeMillis()}")
        //首个广告
        val firstConfig =
            AdConfigManager.getPositionConfig(AdPositionType.DISCOVERFLOW_NATIVE_FIRST)
        //后续广告
        val config = AdConfigManager.getPositionConfig(AdPositionType.DISCOVERFLOW_NATIVE)
        //更新广告设置
        nativeAdConfig.firstNativePos = firstConfig?.ad_first_show_delay?.toIntOrNull() ?: -1
        nativeAdConfig.intervalNativePos = config?.ad_interval?.toIntOrNull() ?: -1
    }

    override fun initAdapter(
        onItemClickListener: OnItemClickListener,
        onLikeBtnClickListener: OnItemClickListener?,
        eventModel: BaseEventModel?
    ): BaseHomeAdapter {
        // Only AiAssetsData clicks pass through the interstitial gate. When ads are disabled or
        // none is available, the original listener runs at once; otherwise it is deferred until
        // the ad is dismissed or fails to show.
        return HomeAdapter(object : OnItemClickListener {
            override fun onClickListener(any: Any, position: Int, tag: String?) {
                if (any is AiAssetsData) {
                    val type = AdPositionType.TEMPLATE_INTERSTITIAL
                    val config = AdConfigManager.getPositionConfig(type)
                    if (!InterstitialAdChecker.checkAdEnable(config)) {
                        onItemClickListener.onClickListener(any, position, tag)
                        return
                    }

                    val typeName = type.type
                    // 从 manager 获取适合的插屏广告
                    val ad = interstitialAdManager.getAd(
                        type.type,
                        InterstitialAdManager.getAdId(type),
                        "discover"
                    )
                    if (ad == null) {
                        onItemClickListener.onClickListener(any, position, tag)
                        return
                    }

                    interstitialAdManager.show(requireActivity(), ad, object : InterstitialAdManager.Callback {
                        override fun onAdDismissed() {
                            // Stores the dismiss time per position type, and onAdShow increments
                            // the daily show count for the same type.
                            SpUtil.putLastTimeDismissInterstitialAd(System.currentTimeMillis(), typeName)
                            onItemClickListener.onClickListener(any, position, tag)
                        }

                        override fun onAdFailedToShow(adError: AdError) {
                            onItemClickListener.onClickListener(any, position, tag)
                        }

                        override fun onAdShow() {
                            SpUtil.putDayTimesShowInterstitialAd(SpUtil.getDayTimesShowInterstitialAd(typeName) + 1, typeName)
                        }
                    }, "discover")
                    return
                }
                onItemClickListener.onClickListener(any, position, tag)
            }
        }, onLikeBtnClickListener, eventModel,
            nativeAdLoadManager, viewLifecycleOwner.lifecycleScope
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        updateAdConfig()
        // Config is read first so that preloading only happens when interval ads are enabled.
        if (nativeAdConfig.intervalNativePos >= 0) {
            preloadNativeInternal()
        }
        val recyclerView = (mBinding as FragmentHomeAitoolsBinding).smartRefreshRecyclerView.recyclerView
        // Raises the recycled-view cache for view type 0 to 7 holders before the base setup runs.
        recyclerView.recycledViewPool.setMaxRecycledViews(0, 7)
        super.initView(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every ad widget once the view is gone, since their loads were tied to that
        // view.
        resetAdList(true)
    }

    override fun processDataBeforeAdd(
        originalData: List<AiAssetsData>,
        currentData: List<Any>?
    ): List<Any> {
        updateAdConfig()
        val config = nativeAdConfig
        // Appended pages only check the interval switch. When no ad has been placed yet,
        // insertAdsForList still stops if firstNativePos is 0 or less.
        if (originalData.isEmpty() || config.intervalNativePos < 0) {
            return super.processDataBeforeAdd(originalData, currentData)
        }

        // This is the count of content and ads already displayed, and it offsets batch indices
        // into absolute positions.
        val startReporting = currentData?.size ?: 0
        val resultList = originalData.map { it as Any }.toMutableList()
        val lastAd = adWidgetList.lastOrNull()
        return insertAdsForList(config, resultList, startReporting, lastAd?.position)
    }

    override fun processDataBeforeSetNewData(originalData: List<AiAssetsData>): List<Any> {
        // Drops earlier wrappers first so that placement restarts from position 0 and the first-ad
        // flag can be set again.
        resetAdList()
        updateAdConfig()
        val config = nativeAdConfig
        if (originalData.isEmpty() || config.firstNativePos < 0) {
            return super.processDataBeforeSetNewData(originalData)
        }

        //如果第一个广告的位置都没到，就算开启了间隔广告也无法加载到其的广告
        if (originalData.size < config.firstNativePos) {
            return super.processDataBeforeSetNewData(originalData)
        }

        val resultList = originalData.map { it as Any }.toMutableList()
        return insertAdsForList(config, resultList, 0, null)
    }

    override fun refreshData() {
        super.refreshData()
        // Config is re-read after the base refresh so that both preloads follow the current
        // switches.
        updateAdConfig()
        // 预加载首个信息流广告
        if (nativeAdConfig.firstNativePos >= 0) {
            ADUtil.preloadFirstDiscoverFlowAd(requireContext(), false)
        }
        preloadNativeInternal()
    }

    companion object {
        fun logAdInfo(str: String) {
        }

        /**
         * The unit ids are fixed from each position type's default, and only the two positions
         * change at runtime.
         */
        class NativeAdConfig {
            //列表第一个广告的位置
            var firstNativePos = -1

            //列表中间广告的位置间隔
            var intervalNativePos = -1
            val firstNativeAdId = AdPositionType.DISCOVERFLOW_NATIVE_FIRST.defaultUnitId
            val nativeAdId = AdPositionType.DISCOVERFLOW_NATIVE.defaultUnitId
        }

        /**
         * 广告上报统计
         */
        class NativeAdLoadManager(val nativeAdPools: NativeAdPoolManager) {
            companion object {
                const val EVENT_AD_WILL_SHOW = "ad_show"
                const val EVENT_AD_IMPRESSION = "ad_impression"
                const val EVENT_AD_REVENUE = "ad_revenue"
                const val AD_FORMAT_NATIVE = "Native"

                val AD_POS_PHOTO_NATIVE_FIRST = AdPositionType.DISCOVERFLOW_NATIVE_FIRST.type
                val AD_POS_PHOTO_NATIVE = AdPositionType.DISCOVERFLOW_NATIVE.type
            }

            private fun buildEventParams(
                eventName: String,
                adId: String? = null,
                adapterClassName: String? = null,
                adRevenue: Long? = null,
                currencyCode: String? = "",
                isFirst: Boolean
            ): Map<String, String> {
                val params = mutableMapOf<String, String>()
                // 公共参数
                params["ad_format"] = AD_FORMAT_NATIVE
                // The first-ad flag picks which position type name is reported.
                params["ad_position"] = when (isFirst) {
                    true -> AD_POS_PHOTO_NATIVE_FIRST
                    else -> AD_POS_PHOTO_NATIVE
                }

                val adSource = ADUtil.getAdSourceByAdapterClassName(adapterClassName)
                // Only impression and revenue events with a non-null adId carry the source and
                // unit id; other events, such as ad_request, carry only the format and position.
                adId?.let {
                    when (eventName) {
                        EVENT_AD_IMPRESSION -> {
                            params["ad_source"] = adSource
                            params["ad_unit_id"] = adId
                        }

                        EVENT_AD_REVENUE -> {
                            params["ad_source"] = adSource
                            params["ad_unit_id"] = adId
                            adRevenue?.let {
                                params["ad_revenue"] = adRevenue.toString()
                            }
                            // A null currency code is sent as an empty string, and revenue is
                            // added only when it is non-null.
                            params["ad_currency"] = currencyCode ?: ""
                        }
                    }
                }
                return params
            }

            /**
             * A wrapper that is already loaded counts as cached. Otherwise it asks the pool to
             * acquire a Feed3x4 ad for this id under the wrapper's slot id, and any non-null
             * result counts.
             */
            fun isCached(wrapper: HomeAdapter.Companion.NativeAdWrapper): Boolean {
                if (wrapper.isLoaded) return true
                val isCached = nativeAdPools.acquire(AdPoolKey(wrapper.id, NativeAdStyle.Feed3x4), wrapper.slotId) != null
                HomeAdapter.log("isCached:${isCached} wrapper.slotId:${wrapper.slotId}")
                return isCached
            }

            fun onAdEventReport(
                eventName: String,
                adId: String? = null,
                adapterClassName: String? = null,
                adRevenue: Long? = null,
                currencyCode: String? = "",
                isFirst: Boolean
            ) {
                val eventParams = buildEventParams(
                    eventName,
                    adId,
                    adapterClassName,
                    adRevenue,
                    currencyCode,
                    isFirst
                )
                HomeAdapter.log("onEvent:$eventName $eventParams")
                // Every event from this manager is reported under the "discover" scene.
                ADUtil.reportAdEvent(
                    eventName,
                    "discover",
                    eventParams
                )
            }
        }
    }
}

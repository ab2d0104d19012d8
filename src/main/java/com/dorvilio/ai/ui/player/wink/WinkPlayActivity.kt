/*
 * Plays wink content on top of BaseWinkPlayActivity and adds the ad and analytics hooks. A banner
 * ad starts loading once creation finishes. The screen reports the tagName group to the tracker.
 * When a paged item is an ad, playback pauses, the title clears, and an impression event is
 * logged. provideAdConfig turns remote position configs for the two native ad slots into an
 * AdConfig, with defaults for missing or unparsable values.
 */
package com.dorvilio.ai.ui.player.wink

import android.os.Bundle
import android.view.View
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView

import cn.thinkingdata.analytics.ScreenAutoTracker

import com.google.android.gms.ads.AdView
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.banner.BannerAdManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ai.ui.player.wink.model.AdConfig
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.viewholders.OverseasWinkAdRenderer
import com.dorvilio.ai.ui.player.wink.viewholders.WinkAdRenderer
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayAdViewHolder
import com.dorvilio.ai.util.AppConfig

import java.util.Objects

import org.json.JSONException
import org.json.JSONObject

@UnstableApi
class WinkPlayActivity : BaseWinkPlayActivity(), ScreenAutoTracker {

    /**
     * Set to true when an ad page is selected and to false for any other item.
     */
    private var isFeedAd: Boolean = false
    /**
     * Default unit ids for the first and repeating native slots, passed into AdConfig in that
     * order.
     */
    private var adUnitIdA: String = AdPositionType.TEMPLATE_NATIVE_FIRST.defaultUnitId
    private var adUnitIdB: String = AdPositionType.TEMPLATE_NATIVE.defaultUnitId

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loadBannerAd()
    }

    fun loadBannerAd() {
        // Captured by the listener below: when getBannerAd hands back no view, onAdLoaded calls
        // loadBannerAd again, which then requests the now-loaded ad.
        var adView: AdView? = null
        val scene = BannerAdManager.Companion.Scene.TEMPLATE_DETAIL
        BannerAdManager.instance.apply {
            adView = getBannerAd(
                scene,
                bannerAdSize,
                { _, event, valueMap -> ADUtil.reportAdEvent(event, "template_detail", valueMap) },
                object : BannerAdManager.BannerAdListenerAdapter() {
                    override fun onAdLoaded(scene: BannerAdManager.Companion.Scene) {
                        if (VivaLog.getLogLevel() <= 3) Objects.toString(scene)
                        // Retry when no ad view was handed out synchronously
                        if (adView == null) loadBannerAd()
                    }
                })
        }
        // The banner is shown only when a view came back synchronously; otherwise display waits
        // for the retry.
        adView?.let { ad ->
            BannerAdManager.instance.showAd(scene, mBinding.frameLayoutAd, ad)
        }
    }

    /**
     * 屏幕路径url
     */
    override fun getScreenUrl(): String? {
        return null
    }

    /**
     * 初始化埋点P属性
     */
    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        return JSONObject().apply {
            // tagName is sent as the "group" property on this screen's tracked events.
            put("group", tagName)
        }
    }

    fun onViewPagerPageSelected(position: Int) {
        // Returns quietly when there is no adapter yet or no item at this position.
        val adapter = playAdapter ?: return
        val item = adapter.getItem(position) ?: return

        when (item) {
            is WinkPlayFeedItem.Ad -> {
                isFeedAd = true
                exoPlayer?.pause()
                mBinding.imgPlayPause.visibility = View.GONE
                mBinding.tvTitle.text = ""
                // Reads the same position from the view model's feed list. An impression is
                // tracked only if that entry is also an ad.
                val selectedItem = winkPlayViewModel.uiState.value.groupWinkPlayList.feedList.getOrNull(position)
                when (val adItem = selectedItem) {
                    is WinkPlayFeedItem.Ad -> {
                        isFeedAd = true

                        // ViewPager2's first child is its internal RecyclerView. The holder is
                        // null if that page isn't laid out, so the ad source is then looked up
                        // with null.
                        val recyclerView = mBinding.viewPager2.getChildAt(0) as RecyclerView
                        val holder = recyclerView.findViewHolderForAdapterPosition(position)
                        val autoAdapterClassName = when (holder) {
                            is WinkPlayAdViewHolder -> holder.adapterClassName()
                            else -> null
                        }
                        winkPlayViewModel.trackClickEvent(
                            "ad_impression",
                            mapOf(
                                "ad_format" to "Native",
                                "ad_position" to if (adItem.placementType == "PLANNED_FIRST") "template_native_first" else "template_native",
                                "ad_source" to autoAdapterClassName.run { ADUtil.getAdSourceByAdapterClassName(this) },
                                "ad_unit_id" to adItem.adUnitId,
                            )
                        )
                    }
                }

                // Returning here skips the else branch, so isFeedAd stays true for ad pages.
                return
            }

            else -> isFeedAd = false
        }
    }

    override fun provideWinkAdRenderer(): WinkAdRenderer = OverseasWinkAdRenderer()

    override fun provideAdConfig(): AdConfig {
        val nativeFirstConfig = AdConfigManager.getPositionConfigByType(AdPositionType.TEMPLATE_NATIVE_FIRST.type)
        val nativeConfig = AdConfigManager.getPositionConfigByType(AdPositionType.TEMPLATE_NATIVE.type)

        // Takes the trimmed value, parses it, and raises it to at least 1. For example, " 3 "
        // gives 3 and "0" gives 1, while "abc" or a missing config falls back to 5.
        val firstShowDelay = nativeFirstConfig?.ad_first_show_delay?.trim()?.toIntOrNull()?.coerceAtLeast(1) ?: 5
        // Parsed the same way, with a default interval of 10.
        val adInterval = nativeConfig?.ad_interval?.trim()?.toIntOrNull()?.coerceAtLeast(1) ?: 10

        // Ads are enabled only for non-VIP users, and each slot is enabled only when its position
        // config exists.
        return AdConfig(
            !AppConfig.isVip,
            nativeFirstConfig != null,
            nativeConfig != null,
            adUnitIdA,
            adUnitIdB,
            firstShowDelay,
            adInterval
        )
    }

}

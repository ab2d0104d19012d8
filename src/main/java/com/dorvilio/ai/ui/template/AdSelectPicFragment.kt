/*
 * Adds a native banner ad to the photo-selection screen and reports the ad's lifecycle as
 * analytics events. initView calls setupNativeAd, which creates the widget only when a position
 * config exists and the container is empty. It starts the widget hidden and calls loadNativeAd,
 * which sets the placement, style and callbacks and then starts loading. The load, impression and
 * revenue callbacks share the adapter class name captured on load. Each event passes through
 * onEvent, which builds its parameters with buildEventParams and reports them under the album
 * scene.
 */
package com.dorvilio.ai.ui.template

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle

/**
 * 选择图片
 */
class AdSelectPicFragment : SelectPicFragment() {
    companion object {
        /**
         * Packs the options into arguments so they survive recreation; credits defaults to -1.0
         * when not given.
         */
        fun newInstance(needCrop: Boolean, num: Int, showVBar: Boolean, credits: Double = -1.0): SelectPicFragment {
            return AdSelectPicFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_need_crop", needCrop)
                    putInt("select_num", num)
                    putBoolean("arg_show_vbar", showVBar)
                    putDouble("arg_credits", credits)
                }
            }
        }

        /**
         * Does nothing, so every log call in this class produces no output.
         */
        fun log(str: String) {
            // No-op
        }
        const val AD_FORMAT_NATIVE = "Native"
        const val EVENT_AD_IMPRESSION = "ad_impression"
        const val EVENT_AD_REVENUE = "ad_revenue"
        const val EVENT_AD_WILL_SHOW = "ad_show"
        val AD_POS_PHOTO_NATIVE = AdPositionType.PHOTOS_NATIVE.type
    }
    /**
     * Every event carries ad_format and ad_position. Source and unit id are added only when adId
     * is non-null and the event is an impression or revenue event; revenue also adds amount and
     * currency. For example, ad_show is sent without an adId, so it gets only the two base keys.
     */
    private fun buildEventParams(eventName: String, adId: String? = null, adapterClassName: String? = null,
                         adRevenue: Long? = null, currencyCode: String? = ""): MutableMap<String, String> {
        val params = mutableMapOf<String, String>(
            "ad_format" to AD_FORMAT_NATIVE,
            "ad_position" to AD_POS_PHOTO_NATIVE,
        )
        val adSource : String = ADUtil.getAdSourceByAdapterClassName(adapterClassName)
        if (adId != null) {
            when (eventName) {
                EVENT_AD_IMPRESSION  -> {
                    params["ad_source"] = adSource
                    params["ad_unit_id"] = adId
                }
                EVENT_AD_REVENUE -> {
                    params["ad_source"] = adSource
                    params["ad_unit_id"] = adId
                    // adRevenue holds the paid event's micros value, and a null Long becomes the
                    // text "null" here.
                    params["ad_revenue"] = adRevenue.toString()
                    params["ad_currency"] = currencyCode?:""
                }
            }
        }
        return params
    }
    /**
     * Set by setupNativeAd and cleared in onDestroyView; loadNativeAd does nothing while it is
     * null.
     */
    private var nativeAdWidget: NativeAdWidget? = null

    private fun loadNativeAd() {
        nativeAdWidget?.also { ad ->
            log("loadNativeAd")
            val positionType = AdPositionType.PHOTOS_NATIVE
            // The config is only checked for presence; the unit id comes from the position type's
            // default.
            val pos = AdConfigManager.getPositionConfig(positionType)
            if (pos != null){
                val adId = positionType.getDefaultUnitId()
                // Reported before loading starts, so it is counted even when the load later fails.
                onEvent(EVENT_AD_WILL_SHOW)
                // Captured by the closures below: onLoaded sets it, and the impression and revenue
                // events read it, so any event fired before a load reports null.
                var adapterClassName: String? = null
                ad.apply {
                    setPlacement(
                        adId,
                        style = NativeAdStyle.Banner375x120,
                        config = NativeAdConfig(
                            closeClick = {
                                log("onClose ad")
                                ad.visibility = View.GONE
                            },
                            onImpression = {
                                log("onImpression ad")
                                onEvent(EVENT_AD_IMPRESSION, adId, adapterClassName)
                            }
                        ) {
                            // The trailing lambda passed to NativeAdConfig reloads the widget when
                            // invoked.
                            log("onClick ad in config")
                            ad.reload()
                        },
                        listener = NativeAdWidget.Listener(
                            onLoaded = {
                                log("onLoaded ad")
                                val responseInfo = it.responseInfo
                                adapterClassName = responseInfo?.mediationAdapterClassName?: ""
                                ad.isVisible = true
                            },
                            onFailed = {
                                log("onFailed ad")
                                ad.isVisible = false
                            },
                            onPaidEvent = {
                                onEvent(EVENT_AD_REVENUE, adId, adapterClassName, it.valueMicros, it.currencyCode)
                            }
                        )
                    ).load()
                }
            }
        }

    }
    private fun onEvent(eventName: String, adId: String? = null, adapterClassName: String? = null,
                adRevenue: Long? = null, currencyCode: String? = ""){
        val params : Map<String, String> = buildEventParams(eventName, adId, adapterClassName, adRevenue, currencyCode)
        log("onEvent:$eventName $params")
        ADUtil.reportAdEvent(eventName, "album", params)
    }
    private fun setupNativeAd() {
        val positionType = AdPositionType.PHOTOS_NATIVE
        val pos = AdConfigManager.getPositionConfig(positionType)
        if (pos != null) {
            val ad = NativeAdWidget(requireContext())
            ad.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            nativeAdWidget = ad
            mBinding.containerNativeAd.apply {
                // Only an empty container gets the widget. It starts hidden; onLoaded shows it and
                // onFailed keeps it hidden.
                if (childCount == 0) {
                    mBinding.containerNativeAd.addView(nativeAdWidget)
                    ad.isGone = true
                    loadNativeAd()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        log("init AdSelectPicFragment")
        setupNativeAd()
    }

    override fun onDestroyView() {
        nativeAdWidget?.apply {
            // Releases the widget before the base view teardown, and drops the reference so the
            // next view builds a new one.
            clear(true)
        }
        nativeAdWidget = null
        super.onDestroyView()
    }
}

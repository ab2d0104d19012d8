/*
 * Loads, caches and shows full-screen interstitial ads through the Google Mobile Ads SDK, and
 * reports request, show, impression and revenue events. A single InterstitialAdManager owns a
 * PreloadAdCacheManagerImpl, which loads ads into a cache. Callers preload, take a ready wrapper
 * with getAd, and pass it to show, which attaches the full-screen callbacks. Events go either to
 * per-parameter lambdas stored in the cache manager's two maps or to the shared onAdEventCallback,
 * whose payload buildEventParams assembles. The companion holds the singleton, the debug flag that
 * picks unit ids, and showSplashAd, which chains all of these for the splash position.
 */
package com.dorvilio.ads.intersitial

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.AbsPreloadAdCacheManager.Companion.AdParam

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

class InterstitialAdManager private constructor(context: Context) {

    /**
     * Receives every analytics event: the event name, the flat key-value payload from
     * buildEventParams, and the AdParam the event concerns.
     */
    interface OnAdEventCallback {
        fun onAdEvent(event: String, params: Map<String, String>, adParam: AdParam)

        companion object {
            const val EVENT_AD_REQUEST = "ad_request"

            const val EVENT_AD_WILL_SHOW = "ad_show"
            const val EVENT_AD_IMPRESSION = "ad_impression"
            const val EVENT_AD_REVENUE = "ad_revenue"
            const val AD_FORMAT_INTERSTITIAL = "Interstitial"


        }

    }

    /**
     * Ties the generic cache manager to InterstitialAd loading. It routes request and revenue
     * notifications to a lambda registered for the same AdParam when one exists, and otherwise to
     * the manager's shared event callback.
     */
    class PreloadAdCacheManagerImpl(
        val manager: InterstitialAdManager,
        val context: Context
    ) : AbsPreloadAdCacheManager<InterstitialAd>() {
        /**
         * Lambdas keyed by AdParam and looked up on each request start. A registered entry
         * replaces the generic request event for that param.
         */
        val callbackMapForAdRequest = mutableMapOf< AdParam, ()->Unit >()
        /**
         * Per-param revenue handlers taking the paid AdValue and the ad source name. When one is
         * present, the paid event is not sent to onAdEventCallback.
         */
        val callbackMapForAdPay =
            mutableMapOf< AdParam, (AdValue,String )->Unit >()

        /**
         * A wrapper is stale once its age exceeds expiredTime. For example, createTime 10_000, now
         * 70_000 and expiredTime 50_000 give an age of 60_000, which exceeds 50_000, so it is
         * expired. An age exactly equal to expiredTime still counts as fresh.
         */
        override fun checkExpired(adWrapper: BaseAdWrapper<InterstitialAd>): Boolean {
            return System.currentTimeMillis() - adWrapper.createTime > expiredTime
        }

        /**
         * Bridges the SDK's callback-based load into a suspend call that returns a wrapper on
         * success and null on failure.
         */
        override suspend fun loadAd(param: AdParam): BaseAdWrapper<InterstitialAd>? {
            // The load is started on the main thread, as the SDK expects for ad loading.
            return withContext(Dispatchers.Main) {
                suspendCancellableCoroutine { continuation ->
                    InterstitialAd.load(
                        context,
                        param.id,
                        AdRequest.Builder().build(),
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(ad: InterstitialAd) {
                                log("InterstitialAdManager onAdLoaded: $ad")
                                val wrapper = InterstitialAdWrapper(param, ad)

                                // The paid listener is attached before the continuation resumes,
                                // so it is already in place when the wrapper reaches the cache and
                                // later show().
                                ad.onPaidEventListener = OnPaidEventListener {
                                    log("InterstitialAdManager onPaidEvent ${it.string()}")
                                    // The value is stored on the wrapper so that a later
                                    // buildEventParams for revenue can read valueMicros and
                                    // currencyCode from it.
                                    wrapper.adValue = it
                                    if (callbackMapForAdPay[param] != null) {
                                        callbackMapForAdPay[param]?.invoke(
                                            it,
                                            ADUtil.getAdSourceByAdapterClassName(
                                                ad.responseInfo.mediationAdapterClassName,
                                            ),
                                        )
                                    } else {
                                        manager.onAdEventCallback?.onAdEvent(
                                            OnAdEventCallback.EVENT_AD_REVENUE,
                                            manager.buildEventParams(
                                                OnAdEventCallback.EVENT_AD_REVENUE,
                                                param.idPos, wrapper
                                            ),
                                            wrapper.adParam,
                                        )
                                    }
                                }
                                continuation.resume(wrapper)
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                log("InterstitialAdManager onAdFailedToLoad: $adError")
                                // Keeps only the most recent failure, together with the param, for
                                // callers to read through lastErrorInfo.
                                manager.lastErrorInfo = "errorInfo:$param $adError"
                                continuation.resume(null)

                            }
                        })

                    continuation.invokeOnCancellation {
                    }
                }
            }
        }

        override fun onLoadFail(param: AdParam) {
            super.onLoadFail(param)
        }

        /**
         * The base-class handling runs first. Then exactly one of the registered request lambda or
         * the generic EVENT_AD_REQUEST is emitted.
         */
        override fun onStartRequestAd(param: AdParam) {
            super.onStartRequestAd(param)
            if (callbackMapForAdRequest[param] != null) {
                callbackMapForAdRequest[param]?.invoke()

            } else {
                manager.onAdEventCallback?.onAdEvent(
                    OnAdEventCallback.EVENT_AD_REQUEST,
                    manager.buildEventParams(
                        OnAdEventCallback.EVENT_AD_REQUEST,
                        param.idPos
                    ), param
                )

            }
        }
    }

    private val preloadAdCacheManager = PreloadAdCacheManagerImpl(this, context)

    /**
     * Reports true while the cache manager counts at least one load in progress.
     */
    fun isLoading(): Boolean {
        return preloadAdCacheManager.getLoadingCount() > 0

    }

    /**
     * Set by loadAd on each failed load, and never cleared here.
     */
    var lastErrorInfo: String? = null

    var onAdEventCallback: OnAdEventCallback? = null

    /**
     * Queues a load for the given unit id and position. pageName defaults to "preload" so these
     * requests can be told apart in the AdParam.
     */
    fun preload(adPosName: String, id: String, pageName: String? = "preload") {
        preloadAdCacheManager.preload(AdParam(id, adPosName, pageName))

    }


    /**
     * Returns a cached ad or null, and asks for a preload with the same param either way. A hit
     * therefore triggers a refill, and a miss starts a load for the next call.
     */
    fun getAd( adPosName: String, id: String, pageName: String? = null ): BaseAdWrapper<InterstitialAd>? {

        val adParam = AdParam(id, adPosName, pageName)

        // The ad is taken from the cache before preload is called, so the refill is requested
        // after the slot has been emptied.
        val wrapper = preloadAdCacheManager.takeFromCache(adParam)
        preloadAdCacheManager.preload(adParam)
        if (wrapper != null) {
            return wrapper

        }
        log("InterstitialAdManager getAd $adPosName $id no cache return")

        return null
    }

    fun release() {
        preloadAdCacheManager.clearAndCancelAll()
    }


    fun pause() {
        preloadAdCacheManager.pauseAll()
    }

    fun resume() {
        preloadAdCacheManager.resumeAll()
    }

    /**
     * Reports the display lifecycle of one show() call back to the caller.
     */
    interface Callback {

        fun onAdDismissed()

        fun onAdFailedToShow(adError: AdError)

        fun onAdShow()

    }

    /**
     * Sets the page name on the wrapper, optionally emits the will-show event, installs the
     * full-screen callbacks and shows the ad. When event is false, neither the will-show nor the
     * impression event reaches onAdEventCallback. The onAdImpression lambda still fires with the
     * ad source.
     */
    fun show(
        activity: Activity,
        wrapper: BaseAdWrapper<InterstitialAd>,
        interstitialAdCallback: Callback,
        pageName: String,
        event: Boolean = true,
        onAdImpression: ((adSource: String) -> Unit)? = null
    ) {
        // This overwrites the pageName given at getAd time, so later events for this wrapper carry
        // the page the ad was shown on.
        wrapper.adParam.pageName = pageName
        if (event) {
            // The payload is built without a wrapper, so it holds only ad_format and ad_position.
            onAdEventCallback?.onAdEvent(
                OnAdEventCallback.EVENT_AD_WILL_SHOW, buildEventParams(
                    OnAdEventCallback.EVENT_AD_REQUEST,
                    wrapper.adParam.idPos
                ), wrapper.adParam
            )
        }
        val ad = wrapper.ad

        // Assigned before ad.show so that no callback from the display is missed.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                super.onAdClicked()
                log("ad callback:onAdClicked:${wrapper.adParam}")
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                log("ad callback:onAdDismissed:${wrapper.adParam}")
                interstitialAdCallback.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                log("ad callback:onAdFailedToShow:${wrapper.adParam} error:$adError")
                interstitialAdCallback.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                super.onAdImpression()
                log("ad callback:onAdImpression:${wrapper.adParam}")
                if (event) {
                    onAdEventCallback?.onAdEvent(
                        OnAdEventCallback.EVENT_AD_IMPRESSION,
                        buildEventParams(
                            OnAdEventCallback.EVENT_AD_IMPRESSION,
                            wrapper.adParam.idPos,
                            wrapper
                        ), wrapper.adParam
                    )
                }

                onAdImpression?.invoke(
                    ADUtil.getAdSourceByAdapterClassName(
                        wrapper.ad.responseInfo.mediationAdapterClassName
                    ),
                )
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                log("ad callback:onAdShowedFullScreenContent:${wrapper.adParam}")

                interstitialAdCallback.onAdShow()

            }
        }

        ad.show(activity)
    }

    /**
     * Builds the event payload. ad_format is always set, and ad_position is mapped for two known
     * positions and passed through as-is for any other. The source and unit fields are added only
     * when a wrapper is given and the event is impression or revenue. Revenue also adds the micros
     * as a string, for example valueMicros 1500 gives "1500".
     */
    fun buildEventParams(
        eventAdRequest: String,
        adPosName: String,
        adWrapper: BaseAdWrapper<InterstitialAd>? = null,
    ): Map<String, String> {
        val eventParams = mutableMapOf<String, String>()

        eventParams["ad_format"] = OnAdEventCallback.AD_FORMAT_INTERSTITIAL
        when (adPosName) {
            AdPositionType.SPLASH.type -> {
                eventParams["ad_position"] = "splash_cold"
            }

            AdPositionType.BACK_HOME_INTERSTITIAL.type -> {
                eventParams["ad_position"] = "back_home_inter"
            }

            else -> {
                eventParams["ad_position"] = adPosName
            }
        }

        if (adWrapper != null) {
            val source = ADUtil.getAdSourceByAdapterClassName(
                adWrapper.ad.responseInfo.mediationAdapterClassName,
            )
            val adUnitId = adWrapper.adParam.id
            val adValue = (adWrapper as? InterstitialAdWrapper)?.adValue
            // With no paid event recorded yet, the revenue falls back to 0 and the currency to an
            // empty string.
            val adRevenue = adValue?.valueMicros ?: 0L
            val adCurrency = adValue?.currencyCode ?: ""

            if (eventAdRequest == OnAdEventCallback.EVENT_AD_IMPRESSION) {
                eventParams["ad_source"] = source
                eventParams["ad_unit_id"] = adUnitId
            } else if (eventAdRequest == OnAdEventCallback.EVENT_AD_REVENUE) {
                eventParams["ad_source"] = source
                eventParams["ad_unit_id"] = adUnitId
                eventParams["ad_revenue"] = adRevenue.toString()
                eventParams["ad_currency"] = adCurrency
            }
        }
        return eventParams
    }

    fun cacheCount(): Int {
        return preloadAdCacheManager.getCacheCount()
    }

    /**
     * Writes the retry interval, the attempt limit and the expiry age straight onto the cache
     * manager's fields.
     */
    fun config(retryTimeInternal: Long, maxTryTime: Int,expiredTime: Long) {
        preloadAdCacheManager.retryTimeInternal = retryTimeInternal
        preloadAdCacheManager.maxTryTime = maxTryTime
        preloadAdCacheManager.expiredTime = expiredTime
    }

    companion object {
        private const val SPLASH_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        private var isDebug = false

        /**
         * The flag is copied into AbsPreloadAdCacheManager as well, so the base class sees the
         * same debug state as this companion.
         */
        fun setDebug(debug: Boolean) {
            isDebug = debug
            AbsPreloadAdCacheManager.isDebug = debug
        }

        /**
         * In debug mode every position gets the same fixed unit id. Otherwise the position's
         * defaultUnitId is used.
         */
        fun getAdId(adPositionType: AdPositionType): String {
            if (isDebug()) {
                return "ca-app-pub-3940256099942544/1033173712"
            } else {
                return adPositionType.defaultUnitId
            }
        }

        fun isDebug(): Boolean {
            return isDebug
        }

        @Volatile
        private var instance: InterstitialAdManager? = null

        fun getInstance(context: Context): InterstitialAdManager {
            return instance ?: synchronized(this) {
                instance ?: InterstitialAdManager(context.applicationContext)
                    .also { instance = it }
            }
        }




        /**
         * Chooses between the fixed debug unit id and SPLASH_AD_ID. Every splash callback reports
         * this id.
         */
        fun getSplashAdId(): String {
            if (isDebug()) {
                return "ca-app-pub-3940256099942544/1033173712"
            } else {
                return SPLASH_AD_ID
            }

        }

        fun log(msg: String) {
            AbsPreloadAdCacheManager.log(msg)
        }

        /**
         * 展示开屏广告
         */
        fun showSplashAd(requireActivity: Activity, callback: SplashCallback): Boolean {
            // Returns true only when a cached splash ad was found and show() was called. It
            // returns false when the position has no config or the cache is empty.
            val adPositionType = AdPositionType.SPLASH
            val param = AdParam(getSplashAdId(), adPositionType.type)
            // The two lambdas are registered before the config and cache checks. They therefore
            // remain in the maps after a false return and still handle later request and paid
            // events for this param.
            getInstance(requireActivity).also { instance ->
                instance.preloadAdCacheManager.callbackMapForAdRequest[param] = {
                    //监听开始请求广告
                    callback.onStartRequestAd(getSplashAdId())
                }
                instance.preloadAdCacheManager.callbackMapForAdPay[param] = { adValue, adSource ->
                    callback.onAdPaidEvent(getSplashAdId(), adValue, adSource)
                }

                //没有配置的直接返回，后续的事件就都不进行发送了
                val config = AdConfigManager.getPositionConfig(
                    adPositionType
                )
                if (config == null) {
                    log("splash positionConfigByType is null")
                    return false
                }

                //获取广告缓存
                val ad = getInstance(requireActivity).getAd(
                    adPositionType.type,
                    getSplashAdId(),
                    "welcome"
                )
                if (ad == null) {
                    log("splash cache is null:$param")
                    return false

                }

                // Passing event = false keeps will-show and impression out of the generic
                // callback. The impression is delivered only through the trailing lambda as
                // callback.onAdImpression.
                instance.show(requireActivity, ad, object : Callback {
                    override fun onAdDismissed() {
                        callback.onAdDismissed(getSplashAdId())
                    }

                    override fun onAdFailedToShow(adError: AdError) {
                        callback.onAdFailedToShow(getSplashAdId(), adError)
                    }

                    override fun onAdShow() {
                        callback.onAdShow(getSplashAdId())
                    }
                }, "welcome", false) { adSource ->
                    callback.onAdImpression(getSplashAdId(), adSource)
                }
            }
            return true
        }
    }

    /**
     * Splash-specific callbacks. Each receives the unit id from getSplashAdId() rather than the id
     * of the ad that was actually loaded.
     */
    interface SplashCallback {

        fun onStartRequestAd(id: String)

        fun onAdImpression(id: String, adSource: String)

        fun onAdDismissed(id: String)

        fun onAdFailedToShow(id: String, adError: AdError)

        fun onAdShow(id: String)

        fun onAdPaidEvent(id: String, adValue: AdValue, adSource: String)

    }

}

/**
 * Formats the ad's identifiers and response info into one line for log messages.
 */
fun InterstitialAd.string() = "InterstitialAd:adUnitId:${adUnitId} placementId:${placementId} responseInfo:${responseInfo} "

/**
 * Formats an AdValue for logging. It is used in the paid-event log inside loadAd.
 */
fun AdValue.string() = "adValue:precisionType:${precisionType} currencyCode:${currencyCode} valueMicros:${valueMicros}"

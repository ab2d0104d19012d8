/*
 * Initializes the Google Mobile Ads SDK and its mediation networks, then sets up the consent
 * manager and the rewarded, banner, interstitial, app-open and native ad managers.
 * initializeMobileAdsSdk must run first: it stores the context and debug flag, applies per-network
 * privacy settings before SDK init, and in the SDK's completion callback sets the request
 * configuration, creates umpManager and calls tryInitAdManagers. The remaining managers start only
 * after that callback has run and AdConfigManager holds a cached config, so tryInitAdManagers can
 * be called again once the config arrives. Preload and interstitial events go to the optional
 * global reporter.
 */
package com.dorvilio.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.metadata.MetaData
import com.unity3d.mediation.LevelPlay
import com.dorvilio.ads.banner.BannerAdManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.interface_.AdEventReporter
import com.dorvilio.ads.intersitial.AbsPreloadAdCacheManager
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ads.widget.custom.config.NativeAdStyle
import com.dorvilio.ads.widget.custom.pool.AdPoolKey
import com.dorvilio.ads.widget.custom.pool.NativeAdPools
import com.vungle.ads.VunglePrivacySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object ADUtil {
    private const val TAG = "ADUtil"

    /**
     * Written inside the SDK completion callback and read from other threads, so it is volatile;
     * it stays false until that callback finishes.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Guards tryInitAdManagers so initAdManagers runs at most once; it is set only after a
     * successful pass with a context.
     */
    @Volatile
    private var adManagersInitialized = false

    /**
     * Captured by initializeMobileAdsSdk and used later by tryInitAdManagers, which does nothing
     * while this is null.
     */
    @Volatile
    private var applicationContext: Context? = null

    /**
     * Created lazily in the SDK completion callback; every public use first checks
     * ::umpManager.isInitialized, so callers never hit an uninitialized-property error.
     */
    internal lateinit var umpManager: UMPManager

    @Volatile
    private var isDebugMode = false

    @Volatile private var globalAdEventReporter: AdEventReporter? = null

    /**
     * Returns false until umpManager exists, so ads are treated as not requestable before SDK init
     * completes.
     */
    fun canRequestAds(): Boolean {
        return if (::umpManager.isInitialized) {
            umpManager.canRequestAds
        } else {
            false
        }
    }

    /**
     * Maps a mediation adapter class name to a short network label by substring match, checked top
     * to bottom with the first hit winning; for example
     * "com.google.ads.mediation.pangle.PangleMediationAdapter" gives "pangle", null gives "" and
     * any name with no listed substring gives "admob".
     */
    fun getAdSourceByAdapterClassName(adapterClassName: String?): String {
        if (adapterClassName == null) return ""
        return when {
            "mediation.mintegral" in adapterClassName -> "mintegral"
            "mediation.pangle" in adapterClassName -> "pangle"
            "mediation.unity" in adapterClassName -> "unity"
            "mediation.inmobi" in adapterClassName -> "inmobi"
            "mediation.vungle" in adapterClassName -> "vungle"
            "mediation.facebook" in adapterClassName -> "facebook"
            else -> "admob"
        }
    }

    fun getGlobalAdEventReporter(): AdEventReporter? = globalAdEventReporter

    /**
     * Returns one fixed device ID only in debug mode and an empty list otherwise; it is read when
     * the request configuration is built, after isDebugMode has been set.
     */
    fun getTestDeviceIds(): List<String> {
        return if (isDebugMode) {
            listOf("C6460C187C3B45082B091C7D75BBEAEE")
        } else {
            emptyList()
        }
    }

    /**
     * Initialize Mobile Ads SDK
     *
     * @param context Application context
     */
    fun initializeMobileAdsSdk(context: Context, isDebug: Boolean) {
        // Returns early only once the completion callback has set isInitialized; until then a
        // repeat call starts initialization again.
        if (isInitialized) return

        applicationContext = context
        this.isDebugMode = isDebug

        // Runs consent setup and the SDK initialize call on an IO-dispatcher coroutine rather than
        // the caller's thread.
        val initScope = CoroutineScope(Dispatchers.IO)

        initScope.launch {
            try {
                // Network privacy settings are applied before MobileAds.initialize so the adapters
                // see them when they start.
                initMediationNetworksBefore(context)

                // Everything below runs in the SDK completion callback, so configuration, consent
                // manager and ad managers are set up only after all adapters have reported status.
                MobileAds.initialize(context) { initializationStatus ->
                    initializationStatus.adapterStatusMap.forEach { (adapterClass, status) ->
                        val state = status.initializationState
                        val description = status.description
                    }

                    val requestConfiguration =
                        RequestConfiguration.Builder()
                            .setTestDeviceIds(getTestDeviceIds())
                            .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)

                    // In debug builds, ad audio is muted app-wide.
                    if (isDebug) {
                        MobileAds.setAppMuted(true)
                    }

                    initMediationNetworksAfter()

                    // Keeps an existing umpManager, so a repeat initialization does not replace
                    // it.
                    if (!::umpManager.isInitialized) {
                        umpManager = UMPManager.getInstance(context)
                    }

                    initRewardAdManagers(context, isDebug)

                    // If AdConfigManager has no cached config yet, this returns without setting
                    // adManagersInitialized, and a later call to tryInitAdManagers completes the
                    // setup.
                    tryInitAdManagers()

                    isInitialized = true
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to initialize ADUtil: ${e.message}", e)
            }
        }
    }

    /**
     * Holds the settings applied after the SDK has initialized; currently only the Mintegral
     * do-not-track flag.
     */
    internal fun initMediationNetworksAfter() {
        initMintegralAfter()
    }

    /**
     * Each network step catches its own exception, so one failing network does not stop the others
     * from being configured.
     */
    internal fun initMediationNetworksBefore(context: Context) {
        initMintegral(context)
        initPangle()
        initInMobi()
        initVungle()
        initUnityAds(context)
        initLevelPlay()
    }

    /**
     * Failures here are logged and swallowed, so initialization continues to the other managers.
     */
    internal fun initRewardAdManagers(context: Context, isDebug: Boolean) {
        try {
            val adUnitIds = RewardedAdManager.getPreloadAdUnitIds()
            RewardedAdManager.getInstance().initialize(context, isDebug, adUnitIds)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize RewardedAdManager: ${e.message}", e)
        }
    }

    /**
     * Starts app-open, banner and interstitial managers and then the native pools; interstitial
     * and native preloads are skipped for positions with no config, except the splash
     * interstitial, which is always preloaded.
     */
    private fun initAdManagers(context: Context, isDebug: Boolean) {
        preloadOpenAd(context, isDebug)

        BannerAdManager.getInstance().initialize(context, isDebug)

        InterstitialAdManager.setDebug(isDebug)
        val interstitialAdManager = InterstitialAdManager.getInstance(context)

        // Forwards interstitial events to the global reporter, using "template" as the page name
        // when adParam.pageName is null or empty.
        interstitialAdManager.onAdEventCallback = object : InterstitialAdManager.OnAdEventCallback {
            override fun onAdEvent(
                event: String,
                params: Map<String, String>,
                adParam: AbsPreloadAdCacheManager.Companion.AdParam
            ) {
                val pageName = adParam.pageName.takeUnless { it.isNullOrEmpty() } ?: "template"
                InterstitialAdManager.log("InterstitialAdManager onAdEventCallback: $adParam，$event, $params ")
                globalAdEventReporter?.reportAdEvent(event, pageName, params)
            }
        }

        val adConfigManager = AdConfigManager

        if (adConfigManager.getPositionConfig(AdPositionType.TEMPLATE_INTERSTITIAL) != null) {
            interstitialAdManager.preload(
                AdPositionType.TEMPLATE_INTERSTITIAL.type,
                InterstitialAdManager.getAdId(AdPositionType.TEMPLATE_INTERSTITIAL)
            )
        }
        interstitialAdManager.preload(
            AdPositionType.SPLASH.type,
            InterstitialAdManager.getSplashAdId(),
            "welcome"
        )
        if (adConfigManager.getPositionConfig(AdPositionType.BACK_HOME_INTERSTITIAL) != null) {
            interstitialAdManager.preload(
                AdPositionType.BACK_HOME_INTERSTITIAL.type,
                InterstitialAdManager.getAdId(AdPositionType.BACK_HOME_INTERSTITIAL)
            )
        }

        InterstitialAdManager.log("InterstitialAdManager initialized")

        preloadFirstDiscoverFlowAd(context, isDebug)
        preloadNativeAd(context, isDebug)
        preloadNativeAdPhotos(isDebug, context)
    }

    fun isDebugMode(): Boolean = isDebugMode

    fun isInitialized(): Boolean {
        return isInitialized
    }

    private fun initInMobi() {
        try {
            val consentObject = JSONObject()
            consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
            // Marks consent as available and sets the "gdpr" key to "1" before passing the object
            // to the InMobi adapter; only JSONException is caught here.
            consentObject.put("gdpr", "1")
            InMobiConsent.updateGDPRConsent(consentObject)
        } catch (e: JSONException) {
            Log.e(TAG, "Failed to initialize InMobi: ${e.message}", e)
        }
    }

    private fun initLevelPlay() {
        try {
            LevelPlay.setMetaData("do_not_sell", "true")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize LevelPlay: ${e.message}", e)
        }
    }

    private fun initMintegral(context: Context) {
        try {
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            // Passes consent status 1 to Mintegral before SDK init; the do-not-track flag is set
            // afterwards in initMintegralAfter.
            sdk.setConsentStatus(context, 1)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Mintegral (before): ${e.message}", e)
        }
    }

    private fun initMintegralAfter() {
        try {
            val sdk = MBridgeSDKFactory.getMBridgeSDK()
            sdk.setDoNotTrackStatus(false)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Mintegral (after): ${e.message}", e)
        }
    }

    private fun initPangle() {
        try {
            PangleMediationAdapter.setGDPRConsent(1)
            PangleMediationAdapter.setPAConsent(1)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Pangle: ${e.message}", e)
        }
    }

    private fun initUnityAds(context: Context) {
        try {
            val metaData = MetaData(context)
            // Both keys are staged on the MetaData object and take effect only through commit().
            metaData.set("gdpr.consent", true)
            metaData.set("privacy.consent", true)
            metaData.commit()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Unity Ads: ${e.message}", e)
        }
    }

    private fun initVungle() {
        try {
            VunglePrivacySettings.setCCPAStatus(true)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Vungle: ${e.message}", e)
        }
    }

    /**
     * Skips preloading when the first discover-flow position has no config; in debug mode a fixed
     * test unit ID replaces the position's default unit ID.
     */
    fun preloadFirstDiscoverFlowAd(context: Context, isDebug: Boolean) {
        val adConfigManager = AdConfigManager
        if (adConfigManager.getPositionConfig(AdPositionType.DISCOVERFLOW_NATIVE_FIRST) == null) return

        // Asks the shared native pool for one Feed3x4 ad; the trailing lambda reports an
        // ad_request event for the discover page.
        NativeAdPools.get(context).preload(
            AdPoolKey(
                if (isDebug) "ca-app-pub-3940256099942544/2247696110"
                else AdPositionType.DISCOVERFLOW_NATIVE_FIRST.defaultUnitId,
                NativeAdStyle.Feed3x4
            ),
            1
        ) {
            reportAdEvent("ad_request", "discover", mapOf(
                "ad_format" to "Native",
                "ad_position" to AdPositionType.DISCOVERFLOW_NATIVE_FIRST.type
            ))
        }
    }

    /**
     * Template native positions always use their default unit IDs, even in debug mode, with one ad
     * preloaded for the first slot and three for the general slot.
     */
    private fun preloadNativeAd(context: Context, isDebug: Boolean) {
        val adConfigManager = AdConfigManager
        if (adConfigManager.getPositionConfigByType(AdPositionType.TEMPLATE_NATIVE_FIRST.type) != null) {
            NativeAdPools.get(context).preload(
                AdPoolKey(AdPositionType.TEMPLATE_NATIVE_FIRST.defaultUnitId, NativeAdStyle.Poster3x4),
                1
            ) {
                reportAdEvent("ad_request", "template_detail", mapOf(
                    "ad_format" to "Native",
                    "ad_position" to "template_native_first"
                ))
            }
        }
        if (adConfigManager.getPositionConfigByType(AdPositionType.TEMPLATE_NATIVE.type) != null) {
            NativeAdPools.get(context).preload(
                AdPoolKey(AdPositionType.TEMPLATE_NATIVE.defaultUnitId, NativeAdStyle.Poster3x4),
                3
            ) {
                reportAdEvent("ad_request", "template_detail", mapOf(
                    "ad_format" to "Native",
                    "ad_position" to "template_native"
                ))
            }
        }
    }

    /**
     * Preloads one Banner375x120 native ad for the photos position, switching to the fixed test
     * unit ID in debug mode.
     */
    private fun preloadNativeAdPhotos(isDebug: Boolean, context: Context) {
        val adConfigManager = AdConfigManager
        if (adConfigManager.getPositionConfig(AdPositionType.PHOTOS_NATIVE) == null) return

        var adUnitId = AdPositionType.PHOTOS_NATIVE.defaultUnitId
        if (isDebug) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110"
        }

        NativeAdPools.get(context).preload(
            AdPoolKey(adUnitId, NativeAdStyle.Banner375x120),
            1
        ) {
            reportAdEvent("ad_request", "album", mapOf(
                "ad_format" to "Native",
                "ad_position" to AdPositionType.PHOTOS_NATIVE.type
            ))
        }
    }

    /**
     * Only runs when a splash position config exists; AppOpenAdPreloadManager.get may return null,
     * in which case nothing is preloaded.
     */
    private fun preloadOpenAd(context: Context, isDebug: Boolean) {
        val adConfigManager = AdConfigManager
        if (adConfigManager.getPositionConfigByType(AdPositionType.SPLASH.type) != null) {
            val preloadManager = AppOpenAdPreloadManager.get(isDebug)
            preloadManager?.preloadToMax {
                if (isDebug) Log.d(TAG, "App open ad preload result: $it")
                // Uses the default page name "ad" and tags the event as an Open-format request for
                // the splash_hot position.
                reportAdEvent("ad_request", params = mapOf(
                    "ad_format" to "Open",
                    "ad_position" to "splash_hot"
                ))
            }
        }
    }

    /**
     * Reports through the global reporter, defaulting the page name to "ad" and params to an empty
     * map.
     */
    fun reportAdEvent(
        eventType: String, pageName: String = "ad",
        params: Map<String, String> = emptyMap()
    ) {
        // The volatile field is read once so the null check and the call use the same reporter
        // even if it is replaced concurrently.
        val reporter = globalAdEventReporter
        if (reporter != null) {
            try {
                // Exceptions thrown by the reporter are logged and not rethrown, so event
                // reporting never breaks ad loading.
                reporter.reportAdEvent(eventType, pageName, params)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to report ad event via global reporter: ${e.message}", e)
            }
        } else {
            // With no reporter set, the event is dropped and only a warning is logged.
            Log.w(TAG, "Global ad event reporter is not set, [${eventType}] "
                    + "event not reported: pageName is $pageName, $params")
        }
    }

    /**
     * Passing null clears the reporter; later events are then only logged as warnings.
     */
    fun setGlobalAdEventReporter(reporter: AdEventReporter?) {
        globalAdEventReporter = reporter
    }

    fun showPrivacyOptionsForm(
        activity: Activity, onDismissed: ConsentForm.OnConsentFormDismissedListener,
    ) {
        // Returns silently before umpManager exists, and onDismissed is not called in that case.
        if (!::umpManager.isInitialized) return

        umpManager.showPrivacyOptionsForm(activity, onDismissed)
    }

    fun showUMP(
        activity: Activity,
        isDebug: Boolean = isDebugMode,
        onComplete: ((FormError?) -> Unit)? = null,
    ) {
        // Before umpManager exists, onComplete receives null right away, so callers continue as if
        // consent gathering had succeeded.
        if (!::umpManager.isInitialized) {
            onComplete?.invoke(null)
            return
        }

        // Errors are logged, and onComplete always receives the error, which is null on success.
        umpManager.gatherConsent(activity, isDebug) { error ->
            if (error != null) {
                Log.e(TAG, "UMP consent gathering failed: ${error.errorCode}: ${error.message}")
            } else {
                val canRequestAds = umpManager.canRequestAds
                val privacyOptionsRequired = umpManager.isPrivacyOptionsRequired
            }
            onComplete?.invoke(error)
        }
    }

    /**
     * Safe to call repeatedly: it does nothing once managers are initialized, while no config is
     * cached, or before initializeMobileAdsSdk has stored a context.
     */
    fun tryInitAdManagers() {
        if (adManagersInitialized) return
        if (AdConfigManager.cachedConfig == null) return
        applicationContext?.let { context ->
            initAdManagers(context, isDebugMode)
            adManagersInitialized = true
        }
    }
}

/*
 * Runs the app-wide startup for the process: locale setup, crash reporting, device-ID creation,
 * analytics, Adjust attribution, page-status layouts, advertising-ID lookup and ad setup. onCreate
 * calls these steps in a fixed order, and adConfig relies on the ad event reporter and the
 * user-info and app-status providers being set on the ad libraries before it reads the splash
 * position config. Adjust attribution results all pass through setAttribution, which reports them,
 * marks non-organic installs and, on a changed attribution, stores the raw JSON in
 * ajAttributionData. Background and foreground callbacks pause and resume the interstitial ad
 * manager.
 */
package com.dorvilio.ai

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEventFailure
import com.adjust.sdk.AdjustEventSuccess
import com.adjust.sdk.AdjustSessionFailure
import com.adjust.sdk.AdjustSessionSuccess
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAdidReadListener
import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnAttributionReadListener
import com.adjust.sdk.OnDeferredDeeplinkResponseListener
import com.adjust.sdk.OnEventTrackingFailedListener
import com.adjust.sdk.OnEventTrackingSucceededListener
import com.adjust.sdk.OnSessionTrackingFailedListener
import com.adjust.sdk.OnSessionTrackingSucceededListener
import com.aleyn.mvvm.utils.AppLanguageUtils
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.veltatix.base.utils.NeverCrash
import com.veltatix.base.utils.VivaLog
import com.renj.pagestatuscontroller.RPageStatusManager
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.interface_.AdEventReporter
import com.dorvilio.ads.interface_.AppStatusProvider
import com.dorvilio.ads.interface_.UserInfoProvider
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.jsonResponse
import com.dorvilio.ai.util.VivaDeviceUtils
import com.dorvilio.ai.util.ad.splash.AppOpenForegroundController
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter
import com.dorvilio.ai.util.ad.splash.SplashConfigProvider
import com.dorvilio.ai.util.ad.splash.TopActivityTracker
import com.dorvilio.ai.util.extractAdjustAdgroupTemplateUuid
import com.dorvilio.ai.util.convertAdEventMap
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.util.trace.ThinkingDataUtil
import com.dorvilio.ai.util.trace.DorvilioEventReportUtilImpl
import com.dorvilio.ai.viewmodel.ConfigQueryViewModel
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

open class VivaApplication : VeltaTixApplication() {

    /**
     * Runs on the main thread under a plain Job, not a supervisor, so one failing child cancels
     * the others; initBI launches its work here.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    @Volatile
    private var isAppsFlyerStarted = false

    // Adjust 准备

    var ajAttributionData: String? = null
    var conversionData: Map<String, Any>? = null

    companion object {
        private const val TAG = "VivaApplication"

        private var appEventsLogger: AppEventsLogger? = null

        /**
         * Gives code without its own Context access to the application context that the companion
         * can reach.
         */
        fun get() : Context {
            return context
        }

        /**
         * Builds the logger from context on the first call and returns the same instance on later
         * calls.
         */
        fun getAppEventsLogger(): AppEventsLogger? {
            if (appEventsLogger == null) {
                appEventsLogger = AppEventsLogger.newLogger(context)
            }
            return appEventsLogger
        }
    }

    /**
     * AppLanguageUtils.init must run before setAppLocaleAuto so the flavor flag is known when the
     * locale is chosen; the base context that reaches super carries that locale to the app's
     * resources.
     */
    override fun attachBaseContext(base: Context) {
        AppLanguageUtils.init(Constant.isFlavorHidream)
        super.attachBaseContext(AppLanguageUtils.setAppLocaleAuto(base))
    }

    /**
     * Applies the app locale again after a system configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLanguageUtils.setAppLocaleAuto(this)
    }

    @OptIn(UnstableApi::class)
    override fun onCreate() {
        super.onCreate()
        // Set first, before any step below that can report events through EventUploadUtil, such as
        // the ad event reporter or setAttribution.
        EventUploadUtil.eventReportDelegate = DorvilioEventReportUtilImpl()
        // 初始化 Firebase crashlytics
        initFirebaseCrashlytics()
        // FaceBook初始化
        // 初始化 BI 工具
        initBI()
        // 初始化 Thinking Data
        ThinkingDataUtil.init(this)
        // 初始化 Adjust
        initAdjust()
        // 初始化页面状态管理
        initPageStatus()
        // GAID
        fetchAdvertisingId()
        // 广告
        adConfig()
    }

    override fun turnToBackground() {
        super.turnToBackground()
        // Called when the whole app goes to the background, so pending interstitial work is paused
        // until turnToForeground resumes it.
        InterstitialAdManager.getInstance(this).pause() // 切后台时暂停
    }

    override fun turnToForeground(isForResult: Boolean) {
        super.turnToForeground(isForResult)
        InterstitialAdManager.getInstance(this).resume() // 回前台时恢复
    }

    /**
     * Order matters: SplashConfigCenter is initialised before its provider is replaced, the first
     * install time is recorded before the user-info provider reads it, and both ad providers are
     * set before the mobile ads SDK starts and before the splash position config is read.
     */
    private fun adConfig() {
        SplashConfigCenter.init(this)
        AppConfig.initFirstInstallTime()
        this.initGlobalAdEventReporter()
        this.initAdConfigManager()
        ADUtil.initializeMobileAdsSdk(this, false)
        // 初始化开屏广告
        val positionType: AdPositionType = AdPositionType.SPLASH
        // Read once here; every provider method below uses this object and does no new lookup, so
        // a null result stays null for the life of the process.
        val splashPositionConfig = AdConfigManager.getPositionConfigByType(positionType.type)
        // 填充开屏配置提供者
        SplashConfigCenter.updateProvider(
            object : SplashConfigProvider {
                override fun enableAllAds(): Boolean {
                    // With no splash config, all ads are reported as disabled.
                    return splashPositionConfig?.ad_enable ?: false;
                }

                override fun enableFirstInstallInterstitialAfterSubClose(): Boolean {
                    return splashPositionConfig?.ad_splash_first_open ?: false
                }

                // Parses seconds and returns milliseconds: "3" gives 3000, " null " trims to
                // "null" and falls back to 5, giving 5000, "abc" also gives 5000, and "-2" is
                // raised to 0, giving 0.
                override fun brandDurationMs(): Long {
                    // 默认 5s
                    return (splashPositionConfig?.ad_splash_open_skip?.trim()
                        ?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
                        ?.toIntOrNull() ?: 5).coerceAtLeast(0) * 1000L;

                }

                // Same parsing as brandDurationMs with a 15 second default: a missing value gives
                // 15000 ms and "30" gives 30000 ms.
                override fun hotStartMinIntervalMs(): Long {
                    // 默认15s
                    return (splashPositionConfig?.ad_splash_hot_start_min?.trim()
                        ?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
                        ?.toIntOrNull() ?: 15).coerceAtLeast(0) * 1000L;

                }

                // Returns a count, not milliseconds: a missing or unreadable value gives 5, and a
                // negative one gives 0.
                override fun hotStartDailyCap(): Int{
                    // 默认 5 次
                    return (splashPositionConfig?.ad_limit?.trim()
                        ?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
                        ?.toIntOrNull() ?: 5).coerceAtLeast(0)
                }
            }
        )
        // The app-open preload manager uses the splash unit ID, or an empty string when
        // defaultUnitId2 is null.
        val adManager = AppOpenAdPreloadManager.init(
            this, AppOpenAdPreloadManager.Config(
                positionType.defaultUnitId2 ?: ""
            )
        )
        // The tracker must be registered as lifecycle callbacks so topActivity follows activity
        // changes; the lambda passed to the controller reads it on each call, not once here.
        tracker = TopActivityTracker()
        registerActivityLifecycleCallbacks(tracker)
        // The controller gets the provider that was just filled above, so it must be installed
        // after updateProvider.
        fgController = AppOpenForegroundController.install(this, adManager, SplashConfigCenter.provider)
        fgController!!.setActivityProvider { tracker.topActivity }
        fgController!!.start()
    }

    private var fgController: AppOpenForegroundController? = null
    private lateinit var tracker: TopActivityTracker

    /**
     * 在协程中异步获取 GAID
     */
    private fun fetchAdvertisingId() {
        // Runs on its own IO scope, not tied to the app's lifetime; the returned ID is ignored
        // here and any exception is swallowed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                VivaDeviceUtils.getAdvertisingId(this@VivaApplication)
            } catch (e: Exception) {
                // 获取失败时忽略
            }
        }
    }


    private fun getConfigQueryViewModel() =
        getGlobalViewModel(ConfigQueryViewModel::class.java)

    private fun initAdConfigManager() {
        // 设置用户信息提供者
        AdConfigManager.setUserInfoProvider(object : UserInfoProvider {
            // Rebuilt on every call, so it reflects the current VIP, login and no-ad state; userId
            // is an empty string when no user is logged in.
            override fun getUserInfo(): Map<String, Any> {
                val (iso, _) = AppConfig.getCountryCodeWithSource()
                val isVip: String = if (AppConfig.isVip) "pro" else "free"
                val deviceID: Long = AppConfig.getFirstInstallTime()
                return mapOf(
                    "country_code" to iso,
                    "vip_status" to isVip,
                    "first_install_time" to deviceID,
                    "userId" to (AppConfig.loginData?.id ?: ""),
                    "subscribeNoAd" to AppConfig.subscribeNoAd()
                )
            }
        })

        // 设置应用状态提供者
        AdConfigManager.setAppStatusProvider(object : AppStatusProvider {
            // The key is ignored, so every key returns the "dorvilio_ad" dynamic value. An empty
            // value is returned as null.
            override fun getStringStatus(key: String): String? {
                // 从AppConfig获取广告标识
                val adFlag = AppConfig.getDynamicConfig("dorvilio_ad", "")
                return adFlag.ifEmpty { null }
            }

            // Only "isBackground" is answered, from the base class state; any other key returns
            // false.
            override fun getBooleanStatus(key: String): Boolean {
                return when (key) {
                    "isBackground" -> {
                        // 从Application获取后台状态
                        isBackground()
                    }
                    else -> false
                }
            }
        })
    }

    /**
     * All listeners must be attached to adjustConfig before initSdk receives it, since the config
     * is handed over at that point.
     */
    private fun initAdjust() {
        val adjustConfig = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production")
        adjustConfig.setLogLevel(LogLevel.WARN)
        // Change the log level.
        adjustConfig.setOnAttributionChangedListener(object : OnAttributionChangedListener {
            override fun onAttributionChanged(attribution: AdjustAttribution?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
                // Passes true so a changed attribution also triggers the template event, stores
                // the JSON and posts the message in setAttribution.
                setAttribution(attribution,true)
            }
        })
        adjustConfig.setOnSessionTrackingSucceededListener(object :
            OnSessionTrackingSucceededListener {
            override fun onSessionTrackingSucceeded(sessionSuccessResponseData: AdjustSessionSuccess?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
            }
        })
        adjustConfig.setOnSessionTrackingFailedListener(object : OnSessionTrackingFailedListener {
            override fun onSessionTrackingFailed(sessionFailureResponseData: AdjustSessionFailure?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
            }
        })
        adjustConfig.setOnEventTrackingSucceededListener(object : OnEventTrackingSucceededListener {
            override fun onEventTrackingSucceeded(eventSuccessResponseData: AdjustEventSuccess?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
            }
        })
        adjustConfig.setOnEventTrackingFailedListener(object : OnEventTrackingFailedListener {
            override fun onEventTrackingFailed(eventFailureResponseData: AdjustEventFailure?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
            }
        })

        Adjust.getAttribution(object : OnAttributionReadListener {
            override fun onAttributionRead(attribution: AdjustAttribution?) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
                // Passes false so an attribution that is only read does the aj_sdk report and the
                // non-organic flag, without the first-time steps.
                setAttribution(attribution, false)
            }
        })
        adjustConfig.setOnDeferredDeeplinkResponseListener(object :
            OnDeferredDeeplinkResponseListener {
            override fun launchReceivedDeeplink(deeplink: Uri?): Boolean {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                }
                // return true to fire event immediately
                return true
            }
        })
        val idResponseHandler = OnAdidReadListener { s ->
            if (VivaLog.getLogLevel() <= Log.DEBUG) {
            }
        }
        Adjust.getAdid(idResponseHandler)
        Adjust.initSdk(adjustConfig)
    }

    /**
     * The device ID is created only when none is stored: an empty ID gets a new random UUID, which
     * is then saved through AppConfig so later launches reuse it.
     */
    private fun initBI() {
        try {
            scope.launch {
                // 初始化Facebook SDK
                FacebookSdk.setIsDebugEnabled(BuildConfig.DEV_ENV);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

                // 使用AppConfig初始化基础应用配置,包括设备ID管理
                var deviceId = AppConfig.getDeviceID()
                var uuidIsEmpty = deviceId.isEmpty()
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e("VivaLog", "uuid is empty: $uuidIsEmpty")
                }
                if (uuidIsEmpty) {
                    if (VivaLog.getLogLevel() <= Log.ERROR) {
                        Log.e("VivaLog", "uuid is empty to create: ${UUID.randomUUID()}")
                    }
                    deviceId = UUID.randomUUID().toString()
                    // 保存设备ID用于后续使用
                    AppConfig.putDeviceID(deviceId)
                }
            }
        } catch (e: Exception) {
            // 捕获初始化过程中的任何异常
            e.printStackTrace()
            if (VivaLog.getLogLevel() <= Log.DEBUG) {
                Log.e("VivaLog", Log.getStackTraceString(e))
            }
        }
    }

    /**
     * 初始化FirebaseCrashlytics
     */
    private fun initFirebaseCrashlytics() {
        // The NeverCrash handler that records throwables to Crashlytics is installed only when
        // uploadException is set; collection itself is enabled below in every case.
        if (AppConfig.uploadException) {
            NeverCrash.init { thread, throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 启用Firebase Crashlytics的崩溃收集功能
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            } catch (e: Exception) {
                // 捕获并处理可能出现的任何异常
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                    Log.e("VivaLog", Log.getStackTraceString(e))
                }
            }
        }
    }

    /**
     * 初始化全局广告事件上报器
     */
    private fun initGlobalAdEventReporter() {
        val baseEventModel = BaseEventModel()
        ADUtil.setGlobalAdEventReporter(object : AdEventReporter {
            // Each ad event is first registered with its page name, then reported with its
            // parameters converted by convertAdEventMap.
            override fun reportAdEvent(eventId: String, pageName: String, customParams: Map<String, String>) {
                EventUploadUtil.registerEvent(eventId, pageName, customParams)
                EventUploadUtil.reportEvent(eventId, convertAdEventMap(customParams))
            }
        })
        VivaLog.i("全局广告事件上报器已初始化")
    }

    private fun initPageStatus() {
        // Maps page status 101 to the empty-state layout for RPageStatusManager.
        RPageStatusManager.getInstance().addPageStatusView(101, R.layout.status_view_empty)
    }


    /**
     * Always reports "aj_sdk" first, with the JSON or the text "null" when there is none; a
     * malformed JSON string makes JSONObject throw, and nothing here catches it.
     */
    private fun setAttribution(attribution: AdjustAttribution?,isFirst: Boolean) {
        val jsonResponse: String? = attribution?.jsonResponse
        if (VivaLog.getLogLevel() <= Log.DEBUG) {
        }
        val mutableMapOf = mutableMapOf<String, String>()
        mutableMapOf["onConversionDataSuccess"] = jsonResponse.toString()
        EventUploadUtil.reportEvent("aj_sdk", mutableMapOf)
        if (jsonResponse != null) {
            val jsonObject = JSONObject(jsonResponse)
            val networkString = jsonObject.optString("network").toString()
            // 小写并去掉所有空白后再比较
            val network = networkString.lowercase(Locale.ROOT).replace(Regex("\\s+"), "")
            if(network.isNotEmpty() && network !="organic" && network !="importeddevices"){
                // Only ever set to true here; an organic result leaves the flag unchanged.
                AppConfig.isNonNaturalUser = true
                if(isFirst){
                    // The deeplink event is sent only when a template UUID can be extracted;
                    // media_source keeps the network string as received, not the normalised one.
                    val templateUuid = extractAdjustAdgroupTemplateUuid(jsonResponse)
                    if (templateUuid != null) {
                        val campaignString = jsonObject.optString("campaign").toString()
                        val mutableMapOf = mutableMapOf<String,String>()
                        mutableMapOf["template_id"] = templateUuid
                        mutableMapOf["media_source"] =  networkString
                        mutableMapOf["campaign"] = campaignString
                        EventUploadUtil.reportEvent("af_deeplink_received",mutableMapOf)
                    }
                    // Stored before the message is posted, so anything that reacts to event 1127
                    // can already read ajAttributionData.
                    this@VivaApplication.ajAttributionData = jsonResponse
                    VivaLog.i("Adjust 获取到转化数据: $jsonResponse")
                    MessageEvent.sendEvent(1127)
                }
            }
        }

    }
}

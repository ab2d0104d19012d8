/*
 * Keeps a small cache of preloaded app-open ads for one ad unit, loading them through the Mobile
 * Ads SDK and handing them out for display. One process-wide instance is created by init and
 * fetched with get, getOrNull or getOrThrow. All pool access happens under a lock, while an atomic
 * in-flight counter tracks loads still awaiting an answer across every preload call. preload
 * compares the pool size plus in-flight loads with a clamped target, starts only the missing loads
 * and reports Success or Failed through its callback. showIfAvailable takes the oldest unexpired
 * ad, wires its listeners and calls preloadToMax once the ad closes or fails.
 */
package com.dorvilio.ads.splash

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * AppOpenAd 预加载管理器（同一 adUnitId，缓存可复用，总数上限 3）
 */
class AppOpenAdPreloadManager private constructor(
    private val appContext: Context,
    private val config: Config
) {

    // ---------------------------
    // Public Models
    // ---------------------------

    data class Config(
        val adUnitId: String,
        /** 最小预加载数（>=1） */
        val minPreload: Int = 1,
        /** 最大预加载数（<=3） */
        val maxPreload: Int = 3,
        /** 缓存保活窗口（ms） */
        val ttlMs: Long = 4L * 60L * 60L * 1000L - 5L * 60L * 1000L, // 4h-5min
        /** 是否开启调试日志 */
        val debugLog: Boolean = false
    ) {
        /**
         * These checks run on every construction, so an invalid Config throws
         * IllegalArgumentException before the manager exists; a blank adUnitId is rejected only
         * when debugLog is true.
         */
        init {
            require(minPreload >= 1) { "minPreload must be >= 1" }
            require(maxPreload <= 3) { "maxPreload must be <= 3" }
            require(minPreload <= maxPreload) { "minPreload must be <= maxPreload" }
            require(adUnitId.isNotBlank() || !debugLog) { "adUnitId must not be blank" }
        }
    }

    /**
     * targetCount is the clamped target, loadedThisCall counts ads that arrived for that call
     * (including ones dropped because the pool was full), and readyCount is the pool size when the
     * result was built.
     */
    sealed class PreloadResult {
        data class Success(val targetCount: Int, val loadedThisCall: Int, val readyCount: Int) : PreloadResult()
        data class Failed(
            val targetCount: Int,
            val loadedThisCall: Int,
            val readyCount: Int,
            val errors: List<LoadAdError>
        ) : PreloadResult()
    }

    /**
     * loadedAtElapsedMs comes from elapsedRealtime, which keeps counting through deep sleep and
     * ignores wall-clock changes, so expiry depends only on real elapsed time.
     */
    data class CachedAd(
        val ad: AppOpenAd,
        val loadedAtElapsedMs: Long
    ) {
        /**
         * An entry counts as expired once the age reaches ttlMs exactly; for example, loaded at
         * 1000 with ttlMs 5000, it is expired from 6000 onward.
         */
        fun isExpired(ttlMs: Long): Boolean {
            val now = SystemClock.elapsedRealtime()
            return (now - loadedAtElapsedMs) >= ttlMs
        }
    }

    // ---------------------------
    // Singleton (init / get)
    // ---------------------------
    companion object {
        /**
         * Volatile lets the lock-free first read in init and the getters see a fully constructed
         * instance published by another thread.
         */
        @Volatile
        private var sInstance: AppOpenAdPreloadManager? = null

        /** get()：未初始化时，isDebug 为 true 抛错，否则返回 null */
        fun get(isDebug: Boolean): AppOpenAdPreloadManager? {

            // With no instance, error() throws IllegalStateException in debug mode; otherwise the
            // caller gets null and must fall back.
            val instance = sInstance ?: if (isDebug) {
                error("AppOpenAdPreloadManager not initialized. Call init() first.")
            } else null
            return instance

        }

        /** 不抛异常：未初始化返回 null（更适合页面安全回退） */
        fun getOrNull(): AppOpenAdPreloadManager? = sInstance

        /** 明确语义：未初始化抛错 */
        fun getOrThrow(): AppOpenAdPreloadManager =
            sInstance ?: throw IllegalArgumentException("AppOpenAdPreloadManager not initialized. Call init() first.")

        /**
         * The first successful init fixes the Config for the process; later calls return the
         * existing instance and ignore their own context and config.
         */
        fun init(context: Context, config: Config): AppOpenAdPreloadManager {
            val inst = sInstance
            if (inst != null) return inst

            // The second check inside the lock stops two threads that both passed the first check
            // from creating two instances.
            synchronized(this) {
                val inst2 = sInstance
                if (inst2 != null) return inst2

                // Only the application context is kept, so the long-lived singleton does not hold
                // on to an Activity.
                val created = AppOpenAdPreloadManager(context.applicationContext, config)
                sInstance = created
                return created
            }
        }
    }

    // ---------------------------
    // Internal State
    // ---------------------------
    private val tag = "AppOpenAdPreloadManager"
    /**
     * Guards every read and write of pool; inFlight and the per-call counters are atomics and are
     * updated outside it.
     */
    private val lock = Any()
    /**
     * Used as a FIFO queue: loaded ads are appended at the end and acquire takes from the front,
     * so the oldest ad is shown first.
     */
    private val pool: ArrayDeque<CachedAd> = ArrayDeque()
    /**
     * Shared across all preload calls, so overlapping calls do not start more loads than their
     * target needs.
     */
    private val inFlight = AtomicInteger(0)

    /**
     * Returns true only when userInfo exists, has a subscribeNoAd entry and that entry is the
     * Boolean true; a missing map, a missing key or a non-Boolean value all give false.
     */
    private fun adFree(): Boolean =
        AdConfigManager.userInfo?.get("subscribeNoAd")?.let { it as? Boolean } == true

    private fun log(msg: String) {
    }

    // ---------------------------
    // Public API
    // ---------------------------

    fun readyCount(): Int {
        // Purging first means the count never includes ads that acquire would refuse.
        synchronized(lock) {
            purgeExpiredLocked()
            return pool.size
        }
    }

    fun preloadToMax(callback: ((PreloadResult) -> Unit)? = null) =
        preload(config.maxPreload, callback)

    /**
     * 预加载到指定数量（范围会被裁剪到 [minPreload, maxPreload]）
     *
     * 回调语义：
     * - Success：达到目标（或池子已达标）
     * - Failed：未达标且已无 inFlight 时触发（所需数量已被 inFlight 覆盖时也会立即触发）
     */
    fun preload(targetCount: Int = config.maxPreload, callback: ((PreloadResult) -> Unit)? = null) {
        // For ad-free users the method returns without invoking the callback at all.
        if (adFree()) return

        // With minPreload 1 and maxPreload 3, a request for 5 becomes 3 and a request for 0
        // becomes 1.
        val target = targetCount.coerceIn(config.minPreload, config.maxPreload)

        val currentReady: Int
        synchronized(lock) {
            purgeExpiredLocked()
            currentReady = pool.size
        }

        if (currentReady >= target) {
            callback?.invoke(PreloadResult.Success(target, 0, currentReady))
            return
        }

        // Loads started by earlier calls are subtracted; for example, target 3, ready 1 and
        // inFlight 2 give needed 0, so Failed is reported at once with no errors even though those
        // loads may still succeed.
        val needed = (target - currentReady - inFlight.get()).coerceAtLeast(0)
        if (needed == 0) {
            callback?.invoke(PreloadResult.Failed(target, 0, currentReady, emptyList()))
            return
        }

        // These values belong to this call only and are captured by the load callbacks; pending
        // counts down to zero when every load this call started has answered.
        val errors = ArrayList<LoadAdError>()
        val loadedCount = AtomicInteger(0)
        val pending = AtomicInteger(needed)

        repeat(needed) {
            // Incremented before the load starts, so a concurrent preload already sees it when
            // computing needed.
            inFlight.incrementAndGet()

            loadOne(
                onLoaded = { ad ->
                    val readyAfter: Int
                    synchronized(lock) {
                        purgeExpiredLocked()
                        // When the pool is already full the new ad is discarded, yet loadedCount
                        // below still counts it.
                        if (pool.size >= config.maxPreload) {
                            if (config.debugLog) log("pool full, dropping loaded ad")
                        } else {
                            pool.addLast(CachedAd(ad, SystemClock.elapsedRealtime()))
                        }
                        readyAfter = pool.size
                    }

                    loadedCount.incrementAndGet()
                    inFlight.decrementAndGet()
                    val remaining = pending.decrementAndGet()

                    val loadedThisCall = loadedCount.get()

                    // ✅ 达标即 Success（即使还有 inFlight 也不等它）
                    if (readyAfter >= target) {
                        // Every load that finds the pool at or above target fires Success, so one
                        // call may invoke its callback more than once, and a Failed can still
                        // follow if the pool shrinks before the last load answers.
                        callback?.invoke(PreloadResult.Success(target, loadedThisCall, readyAfter))
                    } else {
                        // ✅ 只有在“无 inFlight”时才判定结果（未达标则 Failed）
                        if (remaining == 0) maybeFinishFailed(target, loadedThisCall, errors, callback)
                    }
                },
                onFailed = { err ->
                    errors.add(err)
                    inFlight.decrementAndGet()

                    val loadedThisCall = loadedCount.get()
                    if (pending.decrementAndGet() == 0) maybeFinishFailed(target, loadedThisCall, errors, callback)
                }
            )
        }
    }

    /**
     * 仅当“当前仍未达标 + 无 inFlight”才回调 Failed
     */
    private fun maybeFinishFailed(
        target: Int,
        loadedThisCall: Int,
        errors: List<LoadAdError>,
        callback: ((PreloadResult) -> Unit)?
    ) {
        // Callers invoke this only once every load started by their own call has finished.
        val ready = readyCount()
        // The pool is read again here, so ads added by other calls or removed by acquire since
        // this call started decide the outcome; with target 2, a Success is sent if another call
        // filled the pool meanwhile.
        if (ready < target) {
            callback?.invoke(PreloadResult.Failed(target, loadedThisCall, ready, errors))
        } else {
            // 已达标则回调 Success
            callback?.invoke(PreloadResult.Success(target, loadedThisCall, ready))
        }
    }

    /** 取出一个可用缓存（可能为 null） */
    fun acquire(): AppOpenAd? {
        // The ad is removed from the pool, so each cached ad is handed out at most once and the
        // caller now owns it.
        synchronized(lock) {
            purgeExpiredLocked()
            return pool.pollFirst()?.ad
        }
    }

    /**
     * 尝试展示一个缓存广告；成功返回 true，失败回退 false
     *
     * 回调位置：
     * - onImpression：onAdImpression
     * - onPaidEvent：setOnPaidEventListener
     */
    fun showIfAvailable(
        activity: Activity,
        onShown: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        onFailedToShow: ((Throwable) -> Unit)? = null,
        onImpression: ((adUnitId: String, adSource: String) -> Unit)? = null,
        onPaidEvent: ((adUnitId: String, adSource: String, AdValue) -> Unit)? = null
    ): Boolean {
        // With an empty pool this returns false without invoking any callback and without starting
        // a preload.
        val ad = acquire() ?: return false

        // Any exception thrown while setting listeners or calling show is routed to
        // onFailedToShow, starts a refill and makes the method return false.
        return try {
            // The ad source is resolved when each paid event fires, from the ad's response info at
            // that moment.
            ad.setOnPaidEventListener { adValue: AdValue ->
                val src = resolveAdSource(ad)
                onPaidEvent?.invoke(config.adUnitId, src, adValue)
            }

            ad.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdImpression() {
                    super.onAdImpression()
                    // impression 事件
                    val src = resolveAdSource(ad)
                    onImpression?.invoke(config.adUnitId, src)
                }

                override fun onAdShowedFullScreenContent() {
                    onShown?.invoke()
                }

                override fun onAdDismissedFullScreenContent() {
                    onDismiss?.invoke()
                    // The lambda is the PreloadResult callback, so the ad_request event is
                    // reported for every result, Success or Failed, and never for ad-free users,
                    // for whom preload returns early.
                    preloadToMax{
                        ADUtil.reportAdEvent(
                            eventType = "ad_request",
                            params = mapOf(
                                "ad_format" to "Open",
                                "ad_position" to "splash_hot"
                            )
                        )
                    }


                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // The SDK's AdError is wrapped in an exception so that show failures and
                    // thrown exceptions share one Throwable callback.
                    onFailedToShow?.invoke(RuntimeException("failedToShow: ${adError.message}"))
                    preloadToMax{
                        ADUtil.reportAdEvent(
                            eventType = "ad_request",
                            params = mapOf(
                                "ad_format" to "Open",
                                "ad_position" to "splash_hot"
                            )
                        )
                    }
                }
            }

            ad.show(activity)
            true
        } catch (t: Throwable) {
            onFailedToShow?.invoke(t)
            preloadToMax{
                ADUtil.reportAdEvent(
                    eventType = "ad_request",
                    params = mapOf(
                        "ad_format" to "Open",
                        "ad_position" to "splash_hot"
                    )
                )
            }
            false
        }
    }

    /**
     * Targets minPreload, so it reports Success as soon as that many unexpired ads are cached.
     */
    fun warmUp(callback: ((PreloadResult) -> Unit)? = null) =
        preload(config.minPreload, callback)

    // ---------------------------
    // Internal helpers
    // ---------------------------

    private fun purgeExpiredLocked() {
        // Must be called while holding lock; every caller shown here does so.
        if (pool.isEmpty()) return
        var removed = 0
        // Removing through the iterator avoids ConcurrentModificationException while scanning the
        // deque.
        val it = pool.iterator()
        while (it.hasNext()) {
            val cached = it.next()
            if (cached.isExpired(config.ttlMs)) {
                it.remove()
                removed++
            }
        }
        if (removed > 0 && config.debugLog) log("purgeExpired removed=$removed remain=${pool.size}")
    }

    /**
     * A new AdRequest is built for each load; the counters in preload rely on either onLoaded or
     * onFailed running once for each load.
     */
    private fun loadOne(
        onLoaded: (AppOpenAd) -> Unit,
        onFailed: (LoadAdError) -> Unit
    ) {
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            appContext,
            config.adUnitId,
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    if (config.debugLog) log("onAdLoaded")
                    onLoaded(ad)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    if (config.debugLog) log("onAdFailedToLoad: ${loadAdError.message}")
                    onFailed(loadAdError)
                }
            }
        )
    }

    /**
     * 解析广告来源（尽量贴近“实际展示来源”）：
     * - 按 adSourceName / adSourceId / mediationAdapterClassName 的关键字匹配
     * - 均未匹配返回 unknown
     */
    private fun resolveAdSource(ad: AppOpenAd): String {
        val info = ad.responseInfo

        // 1) 尝试获取 loadedAdapterResponseInfo
        var loadedAdapterInfoObj: Any? = null
        // Any exception while reading the loaded adapter info leaves the value null, so source
        // resolution never throws from here.
        runCatching {
            loadedAdapterInfoObj = info.loadedAdapterResponseInfo
        }.onFailure {
            loadedAdapterInfoObj = null
        }

        // Accepts either a single AdapterResponseInfo or a list, in which case the last element is
        // used; anything else gives null.
        val adapterInfo: AdapterResponseInfo? = when (val v = loadedAdapterInfoObj) {
            is AdapterResponseInfo -> v
            is List<*> -> v.lastOrNull() as? AdapterResponseInfo
            else -> null
        }

        // 2) 优先 adSourceName / adSourceId（adapterInfo）
        val adSourceName = runCatching { adapterInfo?.adSourceName }.getOrNull()
        val adSourceId = runCatching { adapterInfo?.adSourceId }.getOrNull()

        // 3) mediationAdapterClassName（兜底）
        val mediationClass = info.mediationAdapterClassName

        // Null values turn into empty strings, so the keyword checks below simply fail for missing
        // fields.
        val name = (adSourceName ?: "").lowercase(Locale.US)
        val id = (adSourceId ?: "").lowercase(Locale.US)
        val cls = (mediationClass ?: "").lowercase(Locale.US)

        // Branches are checked in order and the first match wins; a class name holding keywords
        // from two groups gets the label of the earlier group, and no match yields unknown.
        return when {
            // AdMob / Google
            name.contains("admob") || name.contains("google") || name.contains("gma") ||
                cls.contains("admob") || cls.contains("google") || cls.contains("gms") ||
                id.contains("admob") -> "admob"

            // Mintegral
            name.contains("mintegral") || name.contains("mbridge") || name.contains("mtg") ||
                cls.contains("mintegral") || cls.contains("mbridge") || cls.contains("mtg") ||
                id.contains("mintegral") || id.contains("mbridge") || id.contains("mtg") -> "mintegral"

            // Pangle（mediation class 额外匹配 tt）
            name.contains("pangle") || name.contains("bytedance") || name.contains("tiktok") ||
                cls.contains("pangle") || cls.contains("bytedance") || cls.contains("tiktok") || cls.contains("tt") ||
                id.contains("pangle") || id.contains("bytedance") || id.contains("tiktok") -> "pangle"

            // Unity
            name.contains("unity") || cls.contains("unity") || id.contains("unity") -> "unity"

            else -> "unknown"
        }
    }
}

/*
 * Decides whether to show a hot-start app-open ad each time the whole process returns to the
 * foreground. start() warms up the ad manager and registers this object with
 * ProcessLifecycleOwner; each onStart then checks the ad, VIP and subscription gates, refreshes
 * the minimum interval from config and calls tryShow. tryShow needs a top Activity from the
 * injected provider, then checks the daily cap held by SplashConfigCenter and the minimum interval
 * since the last show. Only the onShown callback records a show, writing an elapsed timestamp in
 * memory, a wall timestamp in SharedPreferences and the daily count. Until setActivityProvider is
 * called, tryShow always returns false.
 */
package com.dorvilio.ai.util.ad.splash

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.main.HomeTemplateFragment
import com.dorvilio.ai.util.AppConfig
import java.util.concurrent.atomic.AtomicLong

/**
 * 前后台监听 + Open 广告控制器：统一管热启阀门与重入策略。
 * - 全局一次：install(application) → start()
 * - 前后台事件统一在此处判定与展示
 * - 需要 activity 时通过 [setActivityProvider] 注入（避免对 App 强耦合）
 */
class AppOpenForegroundController private constructor(
    private val app: Application,
    private val adManager: AppOpenAdPreloadManager
) : DefaultLifecycleObserver {

    fun interface ActivityProvider { fun getTopActivity(): Activity? }

    @Volatile private var activityProvider: ActivityProvider? = null
    /**
     * Lazy, so the preferences file is opened only when tryShow first reads or writes the wall
     * timestamp.
     */
    private val sp by lazy { app.getSharedPreferences("app_open_fg_ctrl", Context.MODE_PRIVATE) }

    // 热启施加的“最小间隔”（可动态更新）
    private val minIntervalMs = AtomicLong(
        (configProvider().hotStartMinIntervalMs()).coerceAtLeast(0)
    )
    // 本地最近一次展示（elapsed 毫秒，重启会重置；所以仍配合 wall 再判一次）
    @Volatile private var lastShownElapsed = -1L
    /**
     * Wall-clock time of the last shown ad, persisted so the interval still holds after a process
     * restart resets lastShownElapsed to -1.
     */
    private val KEY_LAST_SHOWN_WALL = "last_shown_wall_ms"

    private fun configProvider(): SplashConfigProvider = SplashConfigCenter.getProvider()

    /** 注入 Activity 提供者（控制器无状态依赖外部生命周期，但需要 Activity 显示广告） */
    fun setActivityProvider(provider: ActivityProvider) { activityProvider = provider }

    /** 预热 Open 广告，并注册前后台监听 */
    fun start() {
        // 预热 Open，回调时埋 ad_request
        adManager.warmUp {
            SplashAdTrack.request(
                SplashAdTrack.AdFormat.Open,
                SplashAdTrack.AdPosition.SplashHot
            )
        }

        // If the process is already started when this runs, the lifecycle replays ON_START to the
        // new observer, so a show attempt can happen at once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        if(configProvider().enableAllAds() && !AppConfig.isVip && !AppConfig.subscribeNoAd()){
            // Re-reading the config on every foreground lets a changed provider take effect
            // without calling the update methods.
            updateMinIntervalMs(configProvider().hotStartMinIntervalMs())
            val heatTrace = tryShow(false)
            // When an ad is about to show, the home fragment is flagged so it does not also
            // trigger its interstitial on this foreground.
            if(heatTrace){
                val act = activityProvider?.getTopActivity()
                if(act is MainActivityV2){
                    val frg = act.currentFragment
                    if(frg is HomeTemplateFragment){
                        frg.ignoreTriggerInterstitialAd = true
                    }
                }

            }
        }
    }

    /** 热启尝试展示：返回是否即将展示 */
    fun tryShow(force: Boolean = false): Boolean {
        // Without a live Activity, return before any cap or interval check, so nothing is tracked
        // or preloaded.
        val act = activityProvider?.getTopActivity() ?: return false
        if (act.isFinishing) return false

        // 每日阀门（上限 ≤ 0 视为不限制）
        if (!force) {
            val cap = configProvider().hotStartDailyCap()
            // Example: cap 3 with 3 shows today blocks; cap 0 or -1 never blocks. force skips both
            // this and the interval check.
            if (cap > 0 && SplashConfigCenter.hotStartShownCountToday >= cap) return false
        }

        // 最小间隔：有 elapsed 记录时以其为准，否则用 wall 时间
        val now = SystemClock.elapsedRealtime()
        val wallNow = System.currentTimeMillis()
        val min = minIntervalMs.get()
        if (!force) {
            // Example: min 60000, last elapsed 100000, now 130000 gives 30000 < 60000, so blocked.
            // After a restart lastShownElapsed is -1, so the stored wall time decides; with no
            // wall record either, the show is allowed.
            val elapsedAllow = (lastShownElapsed < 0) || (now - lastShownElapsed >= min)
            val lastWall = sp.getLong(KEY_LAST_SHOWN_WALL, -1L)
            val wallAllow = (lastWall < 0) || (wallNow - lastWall >= min)
            val allow = if (lastShownElapsed >= 0) elapsedAllow else wallAllow
            if (!allow) {
                // When only the interval blocks, the cache is topped up so an ad is ready for the
                // next eligible foreground; a daily-cap block does not preload.
                adManager.preloadToMax{
                    SplashAdTrack.request(
                        SplashAdTrack.AdFormat.Open,
                        SplashAdTrack.AdPosition.SplashHot
                    )
                }
                return false
            }
        }

        // Open 展示事件
        SplashAdTrack.show(
            SplashAdTrack.AdFormat.Open,
            SplashAdTrack.AdPosition.SplashHot
        )

        // Failure and dismiss callbacks do nothing, so a failed show leaves the interval and daily
        // count unchanged.
        val showing = adManager.showIfAvailable(
            activity = act,
            onShown = {
                lastShownElapsed = SystemClock.elapsedRealtime()
                sp.edit { putLong(KEY_LAST_SHOWN_WALL, System.currentTimeMillis()) }
                SplashConfigCenter.incHotStartShownCount()
            },
            onFailedToShow = { /* no-op */ },
            onDismiss = { /* no-op */ },
            onImpression = { adUnitId, adSources ->
                SplashAdTrack.impression(
                    format = SplashAdTrack.AdFormat.Open,
                    position = SplashAdTrack.AdPosition.SplashHot,
                    source = adSources,
                    adUnitId = adUnitId
                )
            },
            onPaidEvent = { adUnitId, adSources, adValue ->
                SplashAdTrack.revenue(
                    format = SplashAdTrack.AdFormat.Open,
                    position = SplashAdTrack.AdPosition.SplashHot,
                    source = adSources,
                    adUnitId = adUnitId,
                    revenue = adValue.valueMicros.toString(),
                    currencyCode = adValue.currencyCode

                )
            }
        )
        // No cached ad was shown, so request more for later foregrounds.
        if (!showing) {
            // 未展示时触发补足
            adManager.preloadToMax{
                SplashAdTrack.request(
                    SplashAdTrack.AdFormat.Open,
                    SplashAdTrack.AdPosition.SplashHot
                )
            }
        }
        return showing
    }

    /** 允许运行时更新最小间隔（毫秒） */
    fun updateMinIntervalMs(ms: Long) { 
        // Negative values become 0, which lets every foreground pass the interval check.
        minIntervalMs.set(ms.coerceAtLeast(0))
    }

    /** 对外 API：以秒为单位设置最小间隔（内部转换为毫秒） */
    fun updateMinIntervalSeconds(seconds: Long) {
        // Converts to milliseconds after clamping, e.g. 90 becomes 90000 and -5 becomes 0.
        minIntervalMs.set(seconds.coerceAtLeast(0) * 1000L)
    }

    companion object {
        /**
         * 创建控制器实例（configProvider 当前未使用）。
         */
        fun install(
            app: Application,
            adManager: AppOpenAdPreloadManager,
            configProvider: SplashConfigProvider
        ): AppOpenForegroundController {
            // Each call builds a new controller; start() must still be called on it to warm up and
            // register.
            return AppOpenForegroundController(app, adManager)
        }
    }
}

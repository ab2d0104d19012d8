/*
 * Handles the ad callbacks for one banner load attempt of a scene, updates the shared BannerCache,
 * and forwards events to the manager and the cache's listener. A successful load promotes the
 * loading AdView to the cached one. A failure destroys the view and then either schedules a
 * delayed retry, switches to an untried Scene added to the chain, or gives up. The load callbacks
 * first compare the cache's loadingAdView with this view, so a replaced attempt cannot change the
 * cache.
 */
package com.dorvilio.ads.banner

import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.dorvilio.ads.banner.BannerAdManager.Companion.Scene

/**
 * currentProvider appears only in the log and in onSceneIdMaxRetriesReached. The chain list is
 * passed on to loadBannerInternal, and a fallback Scene is appended to it.
 */
internal class BannerLoadListener(
    private val cache: BannerAdManager.BannerCache,
    private val adView: AdView,
    private val scene: Scene,
    private val currentProvider: Scene,
    private val adManager: BannerAdManager,
    private val chain: MutableList<Scene>,
    private val adSize: AdSize,
) : AdListener() {

    override fun onAdLoaded() {
        // 正在加载的 AdView 已被替换，忽略此回调
        if (cache.loadingAdView != adView) {
            return
        }

        // Resetting retryCount lets the next failure start a fresh retry cycle, and lastLoadTime
        // records when this view became the cached one.
        cache.isLoading.set(false)
        cache.retryCount.set(0)
        cache.cachedAdView = adView
        cache.loadingAdView = null
        cache.lastLoadTime = System.currentTimeMillis()

        adManager.triggerAdEvent(scene, "ad_load_success")
        cache.adListener?.onAdLoaded(scene)

        // 重新为新的缓存AdView设置回调
        adManager.setupPaidEventListener(adView, scene)
    }

    /**
     * If another AdView has replaced this one as loadingAdView, the failed view is only destroyed,
     * and the cache and listeners are left untouched.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        if (cache.loadingAdView != adView) {
            adView.destroy()
            return
        }

        Log.e("BannerAdManager", "Failed for ${scene.name} using ${currentProvider.placementName}: ${error.code} ,${error.message}")

        // 立刻销毁已失败的AdView
        adView.destroy()
        cache.loadingAdView = null

        // There are at most two delayed retries per chain: a count of 0 becomes 1 with a 2000 ms
        // delay, 1 becomes 2 with a 4000 ms delay, and a count of 2 goes to the fallback branch.
        // isLoading stays set during retries.
        if (cache.retryCount.get() < 2) {
            // 内部重试/退避逻辑
            val currentRetry = cache.retryCount.incrementAndGet()
            // 等待自定义延迟时间
            adManager.mainHandler.postDelayed(
                {
                    adManager.loadBannerInternal(scene, adSize, chain)
                },
                currentRetry * 2000L // 延迟随重试次数递增
            )
        } else {
            //所有内部重试失败（达到最大重试次数）->获取随机场景-ID后备方案
            adManager.triggerAdEvent(
                scene,
                "ad_scene_max_retry_failed",
                mapOf("error" to error.message)
            )
            cache.adListener?.onSceneIdMaxRetriesReached(scene, currentProvider, error.message)

            // 通过 chain 已经尝试过的 ID 集合
            val triedAdUnitIds = chain.map { it.adUnitId }.toSet()

            // 过滤出剩余未尝试过的Scene
            val untriedScenes = Scene.values().filter { candidateScene ->
                !chain.contains(candidateScene) && !triedAdUnitIds.contains(candidateScene.adUnitId)
            }.shuffled()

            var foundFallbackSceneId: Scene? = null

            // Shuffling and then taking the first item picks a random untried Scene, or null once
            // every Scene or unit ID is covered.
            val randomLocalScene = untriedScenes.firstOrNull()

            if (randomLocalScene != null) {
                chain.add(randomLocalScene)
                foundFallbackSceneId = randomLocalScene
            }

            if (foundFallbackSceneId != null) {
                // 终极的场景切换: Scene ID 后备方案成功
                // retryCount 重置为 0，以便新的 Scene ID 链开始自己的重试周期。
                cache.retryCount.set(0)
                // The new Scene gets its own two retries and is loaded at once, without a delay.
                adManager.loadBannerInternal(scene, adSize, chain)
            } else {
                Log.e("BannerAdManager", "All possible ID fallbacks exhausted for ${scene.name}")
                // isLoading is cleared only here on failure, which ends the load cycle.
                cache.isLoading.set(false)
                adManager.triggerAdEvent(
                    scene,
                    "ad_max_retry_failed",
                    mapOf("error" to error.message)
                )
                cache.adListener?.onAdMaxRetriesReached(
                    scene,
                    error.message
                )
            }
        }

        // 始终触发 ad_load_failed，让调用者知道当前尝试失败了
        adManager.triggerAdEvent(
            scene,
            "ad_load_failed",
            mapOf("error" to error.message)
        )
        // This fires for every current-view failure, after any retry, fallback or exhaustion
        // events.
        cache.adListener?.onAdFailedToLoad(
            scene,
            error.message
        )
    }

    // =========================================================================
    // 原始点击回调
    // =========================================================================
    override fun onAdClicked() {
        // 1. 触发上报事件
        adManager.triggerAdEvent(scene, "ad_clicked")

        // 2. 转发原始点击回调
        cache.adListener?.onAdClicked(scene)
    }

    // =========================================================================
    // 展示（Impression）回调
    // =========================================================================
    override fun onAdImpression() {
        // 1. 触发上报事件
        adManager.triggerAdEvent(
            scene,
            "ad_impression",
            adManager.getAdInfoParams(adView)
        )

        // 2. 转发原始 Impression 回调
        cache.adListener?.onAdImpression(scene)
    }
}

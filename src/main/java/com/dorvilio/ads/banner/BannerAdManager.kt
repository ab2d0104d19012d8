/*
 * Per scene, a BannerCache holds the view being loaded, one ready view and the caller's callbacks.
 * getBannerAd swaps the ready view out and starts the next load. loadBannerInternal creates the
 * AdView, flags the cache as loading and gives the outcome to a BannerLoadListener. initialize has
 * to run first, because loading and the adaptive size both read the stored context. destroy
 * releases every view and empties the map.
 */
package com.dorvilio.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * One banner per scene: getBannerAd hands out the loaded banner (and loads the next), or starts a
 * load and returns null; the listener's onAdLoaded tells when to ask again. A failing unit is
 * retried twice, then another scene's unit is tried (BannerLoadListener).
 */
class BannerAdManager private constructor() {
    companion object {
        /**
         * Key of each cache; a load for one scene can use another scene's adUnitId when that scene
         * ends the chain.
         */
        enum class Scene(val adUnitId: String, val placementName: String) {
            TEMPLATE_DETAIL("YOUR_TEMPLATE_DETAIL_BANNER_AD_UNIT_ID", "template_detail"),
            GENERATE_RESULT_COMPLETE("YOUR_GENERATE_RESULT_BANNER_AD_UNIT_ID", "result_detail"),
            DISCOVER_DETAIL("YOUR_DISCOVER_DETAIL_BANNER_AD_UNIT_ID", "discover_detail"),
            TEMPLATE_CATEGORY("YOUR_TEMPLATE_CATEGORY_BANNER_AD_UNIT_ID", "template_category"),
        }

        @get:JvmName("instance")
        val instance: BannerAdManager by lazy { BannerAdManager() }

        fun getInstance(): BannerAdManager = instance
    }

    open class BannerAdListenerAdapter {
        open fun onAdLoaded(scene: Scene) {}
        open fun onAdFailedToLoad(scene: Scene, message: String) {}
        open fun onSceneIdMaxRetriesReached(scene: Scene, provider: Scene, message: String) {}
        open fun onAdMaxRetriesReached(scene: Scene, message: String) {}
        open fun onAdClicked(scene: Scene) {}
        open fun onAdImpression(scene: Scene) {}
    }

    class BannerCache {
        @Volatile var loadingAdView: AdView? = null
        @Volatile var cachedAdView: AdView? = null
        val isLoading = AtomicBoolean(false)
        val retryCount = AtomicInteger(0)
        @Volatile var lastLoadTime = 0L
        /**
         * getBannerAd overwrites both callbacks on each call, so only a scene's latest caller gets
         * its events.
         */
        @Volatile var adListener: BannerAdListenerAdapter? = null
        @Volatile var onEvent: ((Scene, String, Map<String, String>) -> Unit)? = null
    }

    /**
     * destroy removes whatever was posted through this Handler; other handlers on the main looper
     * keep theirs.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    private val caches = ConcurrentHashMap<Scene, BannerCache>()
    private var context: Context? = null

    fun initialize(context: Context, isDebug: Boolean) {
        this.context = context.applicationContext
    }

    /** An adaptive banner as wide as the screen; the standard banner until the ads are set up. */
    @get:JvmName("bannerAdSize")
    val bannerAdSize: AdSize
        get() {
            val ctx = context ?: return AdSize.BANNER
            val metrics = ctx.resources.displayMetrics
            // Width in dp, truncated: 1080 px at density 2.625 gives 411.43, so 411.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, (metrics.widthPixels / metrics.density).toInt())
        }

    fun getBannerAdSize(): AdSize = bannerAdSize

    fun getBannerAd(
        scene: Scene,
        adSize: AdSize,
        onEvent: (Scene, String, Map<String, String>) -> Unit,
        listener: BannerAdListenerAdapter
    ): AdView? {
        val cache = caches.getOrPut(scene) { BannerCache() }
        cache.adListener = listener
        cache.onEvent = onEvent
        val ready = cache.cachedAdView
        cache.cachedAdView = null
        // A load starts even right after a ready banner is taken, refilling the slot with this
        // scene as its own provider. While a load runs, nothing new starts, and a caller with no
        // ready banner gets null.
        if (!cache.isLoading.get()) loadBannerInternal(scene, adSize, mutableListOf(scene))
        return ready
    }

    /** Puts the banner in the container; it is destroyed when the container leaves the window. */
    fun showAd(scene: Scene, container: FrameLayout, adView: AdView) {
        (adView.parent as? FrameLayout)?.removeView(adView)
        // The banner was first detached from a FrameLayout parent, since a view with a parent
        // cannot be added to another one; the container's old contents go next.
        container.removeAllViews()
        container.addView(adView)
        container.addOnAttachStateChangeListener(ContainerAttachStateListener(container))
        triggerAdEvent(scene, "ad_show", getAdInfoParams(adView))
    }

    fun destroy() {
        caches.values.forEach {
            it.loadingAdView?.destroy()
            it.cachedAdView?.destroy()
        }
        caches.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** Loads the unit of the last scene in [chain] for [scene]. */
    internal fun loadBannerInternal(scene: Scene, adSize: AdSize, chain: MutableList<Scene>) {
        // Before initialize nothing loads and isLoading stays false.
        val ctx = context ?: return
        val cache = caches.getOrPut(scene) { BannerCache() }
        // Example: chain [TEMPLATE_DETAIL, DISCOVER_DETAIL] loads DISCOVER_DETAIL's unit while the
        // cache and events stay with TEMPLATE_DETAIL.
        val provider = chain.last()
        val adView = AdView(ctx)
        adView.adUnitId = provider.adUnitId
        adView.setAdSize(adSize)
        // Set before loadAd, so a getBannerAd arriving meanwhile does not start a second load for
        // the scene.
        cache.isLoading.set(true)
        cache.loadingAdView = adView
        adView.adListener = BannerLoadListener(cache, adView, scene, provider, this, chain, adSize)
        triggerAdEvent(scene, "ad_request")
        adView.loadAd(AdRequest.Builder().build())
    }

    internal fun triggerAdEvent(scene: Scene, event: String, params: Map<String, String>? = null) {
        // Events of a scene without a cache or without onEvent are dropped.
        caches[scene]?.onEvent?.invoke(scene, event, params ?: emptyMap())
    }

    internal fun setupPaidEventListener(adView: AdView, scene: Scene) {
        // On duplicate keys the right-hand map wins; value_micros is in millionths, so 1500 means
        // 0.0015 of the currency.
        adView.onPaidEventListener = com.google.android.gms.ads.OnPaidEventListener { value ->
            triggerAdEvent(scene, "ad_paid", getAdInfoParams(adView) + mapOf(
                "value_micros" to value.valueMicros.toString(),
                "currency" to value.currencyCode,
                "precision" to value.precisionType.toString()))
        }
    }

    internal fun getAdInfoParams(adView: AdView): Map<String, String> {
        // Before a response exists, both source fields are empty strings.
        val info = adView.responseInfo?.loadedAdapterResponseInfo
        return mapOf(
            "ad_unit_id" to adView.adUnitId,
            "ad_source" to (info?.adSourceName ?: ""),
            "adapter" to (adView.responseInfo?.mediationAdapterClassName ?: ""),
        )
    }
}

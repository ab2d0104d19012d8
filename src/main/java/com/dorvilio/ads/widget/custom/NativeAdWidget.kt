/*
 * Loads Google native ads for one placement (ad unit, style, slot, config, listener), binds them
 * into a style-specific layout, and recycles them through a pool keyed by unit and style.
 * setPlacement must come first and builds the AdLoader; load takes a pooled ad or sends a request.
 * The loader callback either renders the ad or holds it as pending while rendering is blocked or
 * the view is detached. Attaching or setRenderAllowed(true) uses the pending ad first, then the
 * pool. Every path into renderInternal releases the previous ad, so at most one ad is bound at a
 * time.
 */
package com.dorvilio.ads.widget.custom

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.annotation.RequiresPermission
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.dorvilio.ads.R
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle
import com.dorvilio.ads.widget.custom.config.NativeAdValue
import com.dorvilio.ads.widget.custom.pool.AdPoolKey
import com.dorvilio.ads.widget.custom.pool.NativeAdPoolManager
import com.dorvilio.ads.widget.custom.pool.NativeAdPools
import com.dorvilio.ads.widget.custom.renderer.NativeAdRendererFactory

/**
 * 原生广告：
 * - 列表复用：detach 时当前 NativeAd 归还缓存池；复用时始终重新 bind；
 * - 支持创建后预加载：preload(n)；
 * - 列表滚动期间：用 setRenderAllowed(false)，允许后再消费 pending；
 * - setOnPaidEventListener：每次绑定都重挂；clear 或替换广告时清理；
 * - 可见一次上报：首次 layout 后 removeOnGlobalLayoutListener；
 */
class NativeAdWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Pool manager from NativeAdPools for this context; every acquire, release and preload in this
     * widget goes through it.
     */
    private val pool: NativeAdPoolManager = NativeAdPools.get(context)
    private val rendererFactory = NativeAdRendererFactory()

    /**
     * - true 才允许「真正 render/bind」；
     * - 传 false 时：暂停当前视频（如有），不 bind 新广告；
     * - 传 true：如有 pending/pool，立即绑定；
     */

    private var renderAllowed: Boolean = true

    /**
     * Describes the bound ad; releaseCurrentAd uses key and slot to return it to the pool, then
     * nulls all three together.
     */
    private var currentAd: NativeAd? = null
    private var currentKey: AdPoolKey? = null
    private var currentSlotId: String? = null
    /**
     * Style whose layout is currently inflated; renderInternal skips re-inflating when it matches,
     * and clear(removeViews) resets it to null so the next render inflates again.
     */
    private var currentStyle: NativeAdStyle? = null

    /**
     * Rebuilt only when unit id or style changes; its callbacks read `placement` when the ad
     * arrives, not when the loader was built.
     */
    private var adLoader: AdLoader? = null
    private var placement: Placement? = null

    /** 待渲染缓冲（当不允许渲染时暂存；允许后优先消费它） */
    private var pendingPreloadedAd: NativeAd? = null
    /**
     * Set alongside pendingPreloadedAd and cleared with it.
     */
    private var pendingKey: AdPoolKey? = null
    /**
     * Slot captured when the pending ad arrived; tryRenderPendingOrPool prefers it over the
     * placement's slot at render time.
     */
    private var pendingSlotId: String? = null

    /** 可见一次上报 */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Guards the layout callback so it reports once even if more layout passes run before removal
     * takes effect.
     */
    private var impressionFired: Boolean = false

    /** 回调集合：统一用 Listener 管理 */
    data class Listener(
        val onLoaded: ((NativeAd) -> Unit)? = null,
        val onFailed: ((String) -> Unit)? = null,
        val onClicked: (() -> Unit)? = null,
        val onPaidEvent: ((NativeAdValue) -> Unit)? = null
    )

    /**
     * Full parameter set for a load; the reload* methods copy it with only the unit id and/or
     * style replaced.
     */
    data class Placement(
        val adUnitId: String,
        val style: NativeAdStyle,
        val slotId: String?,
        val config: NativeAdConfig,
        val listener: Listener?
    )

    /** 窗口不可见时暂停视频 */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        /**
         * Any state other than VISIBLE, so both INVISIBLE and GONE, mutes and pauses video; the ad
         * stays bound.
         */
        if (visibility != VISIBLE) {
            pauseVideoIfAny()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach released the current ad, so on reattach, for example a recycled list row, a
        // pending or pooled ad is bound if rendering is allowed.
        if (renderAllowed) tryRenderPendingOrPool()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 列表复用：detach 时当前 ad 归池（未启用缓存池时销毁）
        releaseCurrentAd(toPool = enablePooling)
    }

    // ---------------- Public APIs ----------------

    @RequiresPermission(Manifest.permission.INTERNET)
    fun reloadWith(adUnitId: String, style: NativeAdStyle, request: (() -> Unit)? = null) {
        // Throws IllegalStateException without a prior placement; keeps slot, config and listener,
        // and setPlacement rebuilds the loader if unit or style differ.
        val p = placement
            ?: error("NativeAdWidget: call setPlacement() before reloadWith()")
        setPlacement(
            adUnitId = adUnitId,
            style = style,
            slotId = p.slotId,
            config = p.config,
            listener = p.listener
        )
        load(request)
    }

    /**
     * Only the unit id changes; the loader is rebuilt only if the id actually differs.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    fun reloadWithAdUnitId(adUnitId: String, request: (() -> Unit)? = null) {
        val p0 = placement
            ?: error("NativeAdWidget: call setPlacement() before reloadWithAdUnitId()")
        setPlacement(
            adUnitId = adUnitId,
            style = p0.style,
            slotId = p0.slotId,
            config = p0.config,
            listener = p0.listener
        )
        load(request)
    }

    /**
     * Only the style changes; a different style also changes the pool key used by load.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    fun reloadWithStyle(style: NativeAdStyle, request: (() -> Unit)? = null) {
        val p0 = placement
            ?: error("NativeAdWidget: call setPlacement() before reloadWithStyle()")
        setPlacement(
            adUnitId = p0.adUnitId,
            style = style,
            slotId = p0.slotId,
            config = p0.config,
            listener = p0.listener
        )
        load(request)
    }

    /**
     * Reuses the current placement and loader as they are.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    fun reload(request: (() -> Unit)? = null) {
        load(request)
    }


    fun setPlacement(
        adUnitId: String,
        style: NativeAdStyle,
        slotId: String? = null,
        config: NativeAdConfig = NativeAdConfig(),
        listener: Listener? = null
    ): NativeAdWidget {
        // Slot, config or listener changes alone keep the existing loader, because its callbacks
        // look up the placement lazily; e.g. swapping only the listener reuses the loader.
        val newPlacement = Placement(adUnitId, style, slotId, config, listener)
        val old = placement
        placement = newPlacement

        val needRebuild = old == null || old.adUnitId != adUnitId || old.style != style
        if (needRebuild) {
            adLoader = buildAdLoader(adUnitId)
        }
        return this
    }

    /**
     * - 列表初始化可保持 true（默认），不需要渲染时 setRenderAllowed(false)；
     * - 从 false 切到 true：如果存在 pending 或 pool，立即绑定；
     */
    fun setRenderAllowed(allowed: Boolean) {
        // Repeating the current value does nothing, so a second setRenderAllowed(true) does not
        // trigger another bind attempt.
        if (renderAllowed == allowed) return
        renderAllowed = allowed

        if (!allowed) {
            // Blocking only pauses; the current ad remains bound and shown.
            pauseVideoIfAny()
        } else {
            // Still a no-op while detached, since canRenderNow also needs the window attachment.
            tryRenderPendingOrPool()
        }
    }

    /** 暂停当前广告的视频（如有） */
    private fun pauseVideoIfAny() {
        val ad = currentAd ?: return
        pauseVideoIfAny(ad)
    }

    private fun pauseVideoIfAny(ad: NativeAd?) {
        ad ?: return
        // No media content, no controller or no video means nothing to do; mute and pause are
        // wrapped separately so a failure in one still lets the other run.
        val vc = ad.mediaContent?.videoController ?: return
        if (vc.hasVideoContent()) {
            kotlin.runCatching { vc.mute(true) }
            kotlin.runCatching { vc.pause() }
        }
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    fun load(request: (() -> Unit)? = null) {
        val p = placement ?: error("NativeAdWidget: call setPlacement() before load()")
        // Key pairs unit with style, so an ad pooled for one style is never handed to another.
        val key = AdPoolKey(p.adUnitId, p.style)

        // Releases the previous ad first, so the widget never holds two.
        releaseCurrentAd(toPool = enablePooling)

        if (enablePooling) {
            // On a pool hit, onLoaded and render run synchronously, no network request is made and
            // `request` is not invoked.
            val pooled = pool.acquire(key, p.slotId)
            if (pooled != null) {
                p.listener?.onLoaded?.invoke(pooled)
                renderInternal(pooled, p.style, p.config, key, p.slotId)
                return
            }
            // 池空时补一条预加载
            pool.preload(key, 1)
        }

        // Normally already built by setPlacement; built here if still absent.
        if (adLoader == null) {
            adLoader = buildAdLoader(p.adUnitId)
        }
        // Asynchronous; the result comes back in the forNativeAd callback or onAdFailedToLoad.
        adLoader?.loadAd(AdRequest.Builder().build())

        // Runs right after the request is issued, before any ad arrives.
        request?.invoke()
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    fun preload(count: Int = 3) {
        // Without a placement this returns silently instead of throwing like load does.
        val p = placement ?: return
        val key = AdPoolKey(p.adUnitId, p.style)
        pool.preload(key, count)
    }

    // ---------------- internals ----------------

    @MainThread
    private fun tryRenderPendingOrPool() {
        // Blocked or detached: leave pending and pool untouched until the next attach or allow.
        if (!canRenderNow()) return
        // 已有 currentAd 就不重复 bind
        if (currentAd != null) return

        val p = placement ?: return
        val key = AdPoolKey(p.adUnitId, p.style)

        // Takes the pending ad first (clearing the field), otherwise tries the pool, otherwise
        // returns with nothing bound.
        val ad = pendingPreloadedAd
            ?.also { pendingPreloadedAd = null }
            ?: run {
                if (enablePooling) pool.acquire(key, p.slotId) else null
            }
            ?: return

        // Pending slot wins over the placement's slot; both pending fields are cleared once used.
        val slotToUse = pendingSlotId ?: p.slotId
        pendingKey = null
        pendingSlotId = null

        // onLoaded fires before binding, matching load and the loader callback.
        p.listener?.onLoaded?.invoke(ad)
        renderInternal(ad, p.style, p.config, key, slotToUse)
    }

    private fun canRenderNow(): Boolean {
        return renderAllowed && isAttachedToWindow
    }

    private fun buildAdLoader(adUnitId: String): AdLoader {
        // Videos start muted, matching pauseVideoIfAny, which mutes on pause.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val options = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        return AdLoader.Builder(context, adUnitId)
            .withNativeAdOptions(options)
            .forNativeAd { ad ->
                val p = placement
                // An ad delivered while no placement is set is destroyed rather than kept.
                if (p == null) {
                    ad.destroy()
                    return@forNativeAd
                }

                // Built from the placement at delivery time, so the ad is keyed and rendered under
                // whatever placement is current then.
                val key = AdPoolKey(p.adUnitId, p.style)

                // 不允许渲染时，加载回包不能绑定，暂存为 pending
                // pending 只保留最新，新 ad 到来前先释放旧 pending
                if (!canRenderNow()) {
                    // Only the newest pending ad is kept; an older one is destroyed, not pooled.
                    pendingPreloadedAd?.destroy()
                    pendingPreloadedAd = ad
                    pendingKey = key
                    pendingSlotId = p.slotId
                    return@forNativeAd
                }

                p.listener?.onLoaded?.invoke(ad)
                renderInternal(ad, p.style, p.config, key, p.slotId)
            }
            .withAdListener(object : AdListener() {
                // The error's string form is handed on; no retry is made here.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    placement?.listener?.onFailed?.invoke(error.toString())
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    placement?.listener?.onClicked?.invoke()
                }
            })
            .build()
    }

    /**
     * “真正 render/bind”入口：替换当前广告，必要时重新 inflate 布局，再绑定并挂可见上报
     */
    private fun renderInternal(
        ad: NativeAd,
        style: NativeAdStyle,
        config: NativeAdConfig,
        key: AdPoolKey,
        slotId: String?
    ) {
        // 先释放当前广告
        releaseCurrentAd(toPool = enablePooling)

        // Fields are set before hooking listeners so a later release finds key and slot.
        currentAd = ad
        currentKey = key
        currentSlotId = slotId

        // 每次 bind 前都重挂 paid listener
        // 先清旧监听，再绑新
        kotlin.runCatching { ad.setOnPaidEventListener(null) }
        // Reads placement when the event fires and passes micros, currency code and precision type
        // through unchanged.
        currentAd?.setOnPaidEventListener { adValue: AdValue ->
            val p = placement
            if (p != null) {
                val num = adValue.valueMicros
                val cur = adValue.currencyCode
                p.listener?.onPaidEvent?.invoke(NativeAdValue(num, cur, adValue.precisionType))
            }
        }

        // Inflating only on a style change keeps the layout for consecutive ads of the same style;
        // removeAllViews drops the previous style's views.
        if (currentStyle != style) {
            removeAllViews()
            LayoutInflater.from(context).inflate(style.layoutRes, this, true)
            currentStyle = style
        }

        // Every style layout must include this id; checkNotNull throws IllegalStateException
        // otherwise.
        val nativeAdView = findViewById<NativeAdView>(R.id.nativeAdView)
        checkNotNull(nativeAdView) { "layout must contain NativeAdView with id=nativeAdView" }

        // Renderer is picked by style and fills the NativeAdView's asset views.
        val renderer = rendererFactory.get(style)
        renderer.bind(nativeAdView, ad, config, style)


        // Impression tracking is armed after binding, so the first layout it sees includes the new
        // ad.
        setupOneShotImpression(nativeAdView, config)
    }

    /**
     * 可见一次上报
     * 首次 layout 后立刻 remove listener，只触发一次
     */
    private fun setupOneShotImpression(nativeAdView: NativeAdView, config: NativeAdConfig) {
        // 清旧 listener
        removeImpressionListener()
        // Reset so each newly bound ad can report once.
        impressionFired = false

        // Without an onImpression callback no listener is registered.
        val onImpression = config.onImpression ?: return
        val lis = ViewTreeObserver.OnGlobalLayoutListener {
            if (impressionFired) return@OnGlobalLayoutListener
            impressionFired = true
            // 触发后立即移除监听
            removeImpressionListener()
            onImpression.invoke()
        }
        // Stored so removeImpressionListener can detach it later.
        globalLayoutListener = lis
        nativeAdView.viewTreeObserver.addOnGlobalLayoutListener(lis)
    }

    private fun removeImpressionListener() {
        // Looks the NativeAdView up again at removal time; if it is gone or its observer is dead,
        // only the stored reference is cleared.
        val nativeAdView = findViewById<NativeAdView?>(R.id.nativeAdView)
        val listener = globalLayoutListener ?: return
        if (nativeAdView?.viewTreeObserver?.isAlive == true) {
            nativeAdView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        globalLayoutListener = null
    }

    private fun releaseCurrentAd(toPool: Boolean) {
        // Nothing to release without a current ad; a pending ad is not touched here.
        val ad = currentAd ?: return
        // 先暂停视频
        pauseVideoIfAny(ad)
        removeImpressionListener()
        impressionFired = false

        if (toPool) {
            // Falls back to the placement's key when no key was recorded.
            val key = currentKey ?: placement?.let { AdPoolKey(it.adUnitId, it.style) }
            // With pooling disabled the ad is destroyed even when toPool is true.
            if (enablePooling && key != null) {
                val slot = currentSlotId ?: placement?.slotId
                pool.release(key, ad, slot)
            } else {
                ad.destroy()
            }
        } else {
            ad.destroy()
        }

        // Cleared together so tryRenderPendingOrPool sees no current ad and may bind again.
        currentAd = null
        currentKey = null
        currentSlotId = null
    }

    /** 把当前广告归还缓存池 */
    fun releaseToPool() {
        // Returns to the pool only while enablePooling is true; otherwise the ad is destroyed.
        releaseCurrentAd(toPool = true)
    }

    /** 清理当前与待渲染广告：destroyAd 时就地销毁，否则归池；removeViews 时同时移除视图。 */
    fun clear(removeViews: Boolean = true, destroyAd: Boolean = true) {
        // Impression tracking is removed in both modes below.
        removeImpressionListener()
        impressionFired = false

        // destroyAd destroys in place after detaching the paid listener; otherwise the ad goes
        // through releaseCurrentAd, which pools or destroys depending on enablePooling.
        if (destroyAd) {
            currentAd?.also { ad ->
                kotlin.runCatching { ad.setOnPaidEventListener(null) }
                ad.destroy()
            }
            currentAd = null
        } else {
            releaseCurrentAd(toPool = true)
        }

        currentKey = null
        currentSlotId = null

        // The pending ad is destroyed whatever destroyAd says.
        pendingPreloadedAd?.destroy()
        pendingPreloadedAd = null
        pendingKey = null
        pendingSlotId = null

        // Resetting currentStyle forces the next render to inflate a fresh layout.
        if (removeViews) {
            removeAllViews()
            currentStyle = null
        }
    }

    /**
     * Read at each call, so changing it affects later detach, load and release.
     */
    var enablePooling: Boolean = true

}

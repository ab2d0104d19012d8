/*
 * Shows a native ad inside a Wink player feed container, keeping one NativeAdWidget per container
 * as a view tag so a recycled container reuses its widget and never gets a second one. bind gets
 * or creates that widget, switches rendering off, sets a Poster3x4 placement with its listener,
 * then loads it and reports an "ad_request" event. Closing the ad clears the widget and reloads
 * the same ad unit. The adapter class name from a loaded ad is kept on the renderer and supplies
 * the ad source for revenue events.
 */
package com.dorvilio.ai.ui.player.wink.viewholders

import android.view.ViewGroup
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle
import com.dorvilio.ai.R
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel

/**
 * 海外 Wink 广告渲染器。
 *
 * 使用 [NativeAdWidget] 展示 Native 广告。
 */
class OverseasWinkAdRenderer : WinkAdRenderer {

    /**
     * Gives the widget that bind stored under the tag, or null if bind has not run on this
     * container or the tag holds another type.
     */
    private fun getWidget(container: ViewGroup): NativeAdWidget? {
        return container.getTag(R.id.tag_wink_ad_widget) as? NativeAdWidget
    }

    /**
     * Set in onLoaded to the mediation adapter class name, or "" when responseInfo is null. There
     * is one field per renderer, so the latest load in any container overwrites it.
     */
    private var adapterClassName: String? = null

    override fun bind(
        container: ViewGroup,
        viewModel: WinkPlayViewModel,
        item: WinkPlayFeedItem.Ad,
        onDebugId: (String) -> Unit
    ) {
        val context = container.context
        // A new widget is built only when the container has none; the old children are removed
        // first, so the widget is the only child and fills the container.
        val widget = getWidget(container) ?: NativeAdWidget(context).also { w ->
            container.removeAllViews()
            container.addView(w, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            container.setTag(R.id.tag_wink_ad_widget, w)
        }
        // Each bind starts with rendering off; setRenderAllowed(container, true) on this renderer
        // turns it back on.
        widget.setRenderAllowed(false)

        val slotId = item.slotId
        val adUnitId = item.adUnitId
        // 上报广告请求事件
        fun reportRequest() {
            // ad_position is "template_native_first" only when placementType is exactly
            // "PLANNED_FIRST"; any other value, null included, gives "template_native".
            viewModel.trackClickEvent(
                "ad_request", mapOf(
                    "ad_format" to "Native",
                    "ad_position" to if (item.placementType == "PLANNED_FIRST") "template_native_first" else "template_native",
                )
            )
        }

        val style = NativeAdStyle.Poster3x4
        val config = NativeAdConfig(
            closeClick = {
                widget.postDelayed({
                    // 350 ms after a close click, the views are removed but the ad is not
                    // destroyed, and the same adUnitId is reloaded, which reports one more
                    // request.
                    widget.clear(removeViews = true, destroyAd = false)
                    widget.reloadWithAdUnitId(adUnitId) {
                        reportRequest()
                    }
                }, 350)
            }
        )
        // setPlacement returns the widget, so load runs right after, and its callback reports the
        // request.
        widget.setPlacement(
            adUnitId,
            style,
            slotId,
            config,
            NativeAdWidget.Listener(
                onLoaded = { nativeAd ->
                    onDebugId(nativeAd.toString())
                    adapterClassName = nativeAd.responseInfo?.mediationAdapterClassName ?: ""
                },
                onFailed = { },
                onClicked = {},
                onPaidEvent = { nativeAdValue ->
                    viewModel.trackClickEvent("ad_revenue", mapOf(
                        "ad_format" to "Native",
                        "ad_position" to if (item.placementType == "PLANNED_FIRST") "template_native_first" else "template_native",
                        "ad_revenue" to nativeAdValue.valueMicros.toString(),
                        "ad_currency" to nativeAdValue.currencyCode,
                        "ad_source" to ADUtil.getAdSourceByAdapterClassName(adapterClassName),
                        "ad_unit_id" to adUnitId,
                    ))
                }
            )
        ).load { reportRequest() }
    }

    override fun getAdSource(adapterClassName: String?): String {
        return ADUtil.getAdSourceByAdapterClassName(adapterClassName)
    }

    override fun adapterClassName(): String? {
        return adapterClassName
    }

    /**
     * Keeps the views and the ad; does nothing if the container was never bound.
     */
    override fun recycle(container: ViewGroup) {
        getWidget(container)?.clear(removeViews = false, destroyAd = false)
    }

    override fun setRenderAllowed(container: ViewGroup, allowed: Boolean) {
        getWidget(container)?.setRenderAllowed(allowed)
    }
}

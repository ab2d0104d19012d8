/*
 * Fills a NativeAdView from a NativeAd by looking up fixed view ids and skipping any id the layout
 * lacks. Each found view is registered with the ad view, given its text or image, and hidden when
 * its ad field is empty. The ad is attached a frame later, after all registration. When onClick is
 * configured, every asset view shares one touch hook, and one cooldown field limits reports.
 */
package com.dorvilio.ads.widget.custom.renderer

import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dorvilio.ads.R
import com.dorvilio.ads.widget.custom.ThickUnderlineSpan
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle

/**
 * 各样式共享的渲染骨架。
 *
 *  - 绑定 Headline / Body / CTA / Icon / Advertiser / Media / AdChoices
 *  - 注册 closeView
 *  - 注册 ad click listener（非消耗触摸）
 */
open class BaseNativeAdRenderer : NativeAdRenderer {

    /**
     * Uptime of the last reported tap, shared by every view this instance has hooked, across all
     * bind calls. The factory builds a new renderer on each get, so each renderer keeps its own
     * cooldown.
     */
    private var lastClickUptime = 0L

    /**
     * 给 view 添加 OnTouchListener，在 ACTION_UP 时触发 cb（不消耗事件，保留长按等系统行为）。
     */
    private fun hookNonConsumingClick(v: View, cb: () -> Unit) {
        // Each call replaces whatever listener the view had, so binding the same view again leaves
        // only one hook.
        v.setOnTouchListener(null)
        v.setOnTouchListener { vv, ev ->
            vv.toString()
            if (ev.action == MotionEvent.ACTION_UP) {
                // 400ms 冷却：同一触摸序列里多个 view 的 UP 只计一次
                val now = SystemClock.uptimeMillis()
                // Example: an UP at uptime 1000 reports and stores 1000; another view's UP at 1000
                // gives 0, which is not above 400, so it is skipped; an UP at 1401 reports.
                if (now - lastClickUptime > 400) {
                    lastClickUptime = now
                    cb()
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling,
            // including the SDK's, still receives it.
            false
        }
    }

    /**
     * Views are registered and filled synchronously in this method, while setNativeAd runs later
     * on the view's queue.
     */
    override fun bind(
        nativeAdView: NativeAdView,
        ad: NativeAd,
        config: NativeAdConfig,
        style: NativeAdStyle
    ) {
        val media = nativeAdView.findViewById<MediaView?>(R.id.adMediaView)
        val headline = nativeAdView.findViewById<TextView?>(R.id.adHeadline)
        val body = nativeAdView.findViewById<TextView?>(R.id.adBody)
        // If the adCta view is not a TextView, the cast yields null, so no call-to-action view is
        // registered or filled.
        val cta = nativeAdView.findViewById<View?>(R.id.adCta) as? TextView
        val icon = nativeAdView.findViewById<ImageView?>(R.id.adAppIcon)
        val advertiser = nativeAdView.findViewById<TextView?>(R.id.adAdvertiser)
        val badge = nativeAdView.findViewById<View?>(R.id.adBadge)
        val adChoicesView = nativeAdView.findViewById<AdChoicesView?>(R.id.adChoicesView)
        val closeView: View? = nativeAdView.findViewById<ImageView?>(R.id.adClose)
        val adRoot = nativeAdView.findViewById<View?>(R.id.adRoot)
        val adNativeView = nativeAdView.findViewById<View?>(R.id.nativeAdView)
        val hasHeadline = !ad.headline.isNullOrEmpty()
        val hasBody = !ad.body.isNullOrEmpty()
        val hasCta = !ad.callToAction.isNullOrEmpty()
        // The icon counts as present only when it has a drawable, not merely an icon object.
        val hasIcon = ad.icon?.drawable != null
        val hasAdvertiser = !ad.advertiser.isNullOrEmpty()
        val hasStars = ad.starRating != null
        val hasMediaContent = ad.mediaContent != null

        // Registration comes before the posted setNativeAd, so every asset view is known when the
        // ad is attached.
        media?.let { nativeAdView.mediaView = it }
        headline?.let { nativeAdView.headlineView = it }
        body?.let { nativeAdView.bodyView = it }
        cta?.let { nativeAdView.callToActionView = it }
        icon?.let { nativeAdView.iconView = it }
        advertiser?.let { nativeAdView.advertiserView = it }
        adChoicesView?.let { nativeAdView.setAdChoicesView(it) }

        headline?.let {
            // Example: headline "Sale" shows "Sale.AD". A null headline gives ".AD", but the view
            // is then GONE.
            it.text = "${ad.headline ?: ""}.AD"
            it.visibility = if (hasHeadline) View.VISIBLE else View.GONE
        }
        body?.let {
            it.text = ad.body ?: ""
            it.visibility = if (hasBody) View.VISIBLE else View.GONE
        }
        cta?.let {
            it.visibility = if (hasCta) View.VISIBLE else View.GONE
            // Only the Feed3x4 style gets the " >" suffix and the underline span. The check uses
            // the style argument, not the renderer class.
            if (style is NativeAdStyle.Feed3x4) {
                val text = "${ad.callToAction ?: ""} >"
                val density = it.resources.displayMetrics.density
                val spannable = SpannableString(text).apply {
                    setSpan(
                        ThickUnderlineSpan(Color.WHITE, 2f * density, 3f * density),
                        0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // SPANNABLE keeps the span attached to the stored text.
                it.setText(spannable, TextView.BufferType.SPANNABLE)
            } else {
                it.text = ad.callToAction ?: ""
            }
        }
        icon?.let {
            // A null drawable clears any image left over from an earlier bind.
            it.setImageDrawable(ad.icon?.drawable)
            it.visibility = if (hasIcon) View.VISIBLE else View.GONE
        }
        advertiser?.let {
            it.text = ad.advertiser ?: ""
            it.visibility = if (hasAdvertiser) View.VISIBLE else View.GONE
        }
        media?.let {
            // Only visibility is set here; this method assigns no media content to the view.
            it.visibility = if (hasMediaContent) View.VISIBLE else View.GONE
        }

        // With a null closeClick, a tap does nothing. The close view is also absent from the
        // onClick hook list below.
        closeView?.setOnClickListener { config.closeClick?.invoke() }

        // 下一帧再绑定广告，绑定异常直接忽略
        nativeAdView.post {
            try {
                nativeAdView.setNativeAd(ad)
            } catch (e: Exception) {
            }
        }

        // config.onClick 非 null 时，把广告内各 view 的点击都透传给它
        config.onClick?.let { cb ->
            val invoke = cb
            // listOfNotNull drops missing ids. The ad view itself is hooked last, and the close
            // view is never hooked.
            listOfNotNull(
                media, headline, body, cta, icon, advertiser,
                badge, adChoicesView, adRoot, adNativeView, nativeAdView
            ).forEach { v ->
                hookNonConsumingClick(v) { invoke() }
            }
        }
    }
}

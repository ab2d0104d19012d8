// Stand-in for Google Mobile Ads (see MobileAds.kt): native ad loading. A load gives one plain
// native ad (headline, body and call to action from the unit id, no media) to forNativeAd.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val adUnitId: String, private val onNativeAd: NativeAd.OnNativeAdLoadedListener?, private val listener: AdListener?) {

    fun loadAd(request: AdRequest) {
        MobileAds.load(adUnitId, { NativeAd("Sponsored", "An ad for unit $adUnitId", "Open") }, {
            onNativeAd?.onNativeAdLoaded(it)
            listener?.onAdImpression()
        }, { listener?.onAdFailedToLoad(it) })
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var onNativeAd: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAd = listener }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adUnitId, onNativeAd, listener)
    }
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var muted = true
        fun setStartMuted(muted: Boolean) = apply { this.muted = muted }
        fun build() = VideoOptions(muted)
    }
}

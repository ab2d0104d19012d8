// Stand-in for Google Mobile Ads (see MobileAds.kt): banner ads. A load fills the view with a
// plain grey block of the ad size and tells the AdListener.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

class AdSize(val width: Int, val height: Int) {
    fun getWidthInPixels(context: Context): Int = (width * context.resources.displayMetrics.density).toInt()
    fun getHeightInPixels(context: Context): Int = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField val BANNER = AdSize(320, 50)

        // The height here is always 50, while in Mobile Ads the anchored adaptive height depends
        // on the device and the width.
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

open class BaseAdView internal constructor(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null
    var responseInfo: ResponseInfo? = null
        private set

    fun loadAd(request: AdRequest) {
        MobileAds.load(adUnitId, { Unit }, {
            responseInfo = ResponseInfo.standIn()
            setBackgroundColor(Color.LTGRAY)
            adListener?.onAdLoaded()
            adListener?.onAdImpression()
            // The paid value is always zero in this stub, unlike Mobile Ads, which reports the
            // impression's estimated revenue.
            onPaidEventListener?.onPaidEvent(AdValue(AdValue.PRECISION_ESTIMATED, "USD", 0L))
        }, { adListener?.onAdFailedToLoad(it) })
    }

    fun destroy() {
        adListener = null
        onPaidEventListener = null
    }
}

class AdView(context: Context) : BaseAdView(context) {
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }
}

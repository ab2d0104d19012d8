// Stand-in for Google Mobile Ads (see ../MobileAds.kt): a plain native ad with text only.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions

class NativeAd internal constructor(val headline: String?, val body: String?, val callToAction: String?) {
    abstract class Image {
        abstract val drawable: Drawable?
    }

    class VideoController internal constructor() {
        fun hasVideoContent() = false
        fun mute(muted: Boolean) {}
        fun pause() {}
    }

    class MediaContent internal constructor() {
        val videoController = VideoController()
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    /**
     * These are always null in this stub, so code that draws an advertiser, rating, icon or media
     * never runs, while real native ads fill them when the creative has them.
     */
    val advertiser: String? = null
    val starRating: Double? = null
    val icon: Image? = null
    val mediaContent: MediaContent? = null
    val responseInfo: ResponseInfo = ResponseInfo.standIn()
    var onPaidEventListener: OnPaidEventListener? = null
        private set
    private var destroyed = false

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    fun destroy() {
        destroyed = true
        onPaidEventListener = null
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(options: VideoOptions) = this
        fun build() = NativeAdOptions()
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdChoicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** Holds the views the app registers for the ad; setNativeAd binds it. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var advertiserView: View? = null
    var adChoicesView: AdChoicesView? = null
        private set
    var nativeAd: NativeAd? = null
        private set

    fun setAdChoicesView(view: AdChoicesView) {
        adChoicesView = view
    }

    /**
     * This stub only stores the ad, while Mobile Ads also ties clicks and impressions to the
     * registered views.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }

    fun destroy() {
        nativeAd = null
    }
}

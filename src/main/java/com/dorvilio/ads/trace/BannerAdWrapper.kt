/*
 * Adapts a banner BaseAdView to AdWrapper by reading its unit id and response info.
 */
package com.dorvilio.ads.trace

import com.google.android.gms.ads.BaseAdView

class BannerAdWrapper(private val ad: BaseAdView) : AdWrapper() {

    override val adUnitId: String
        get() = ad.adUnitId

    /**
     * Builds a new wrapper on each read; the !! throws if the view has no response info yet.
     */
    override val responseInfo: ResponseInfoWrapper
        get() = ResponseInfoWrapper(ad.responseInfo!!)
}

/*
 * Adapts a RewardedAd to AdWrapper, passing its unit id through and wrapping its response info
 * anew on each read.
 */
package com.dorvilio.ads.trace

import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdWrapper(private val ad: RewardedAd) : AdWrapper() {
    override val adUnitId: String
        get() = ad.adUnitId

    override val responseInfo: ResponseInfoWrapper
        get() = ResponseInfoWrapper(ad.responseInfo)

}

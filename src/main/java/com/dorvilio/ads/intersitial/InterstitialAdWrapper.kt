/*
 * Pairs a loaded Google Mobile Ads InterstitialAd with its AdParam via BaseAdWrapper, adds a
 * settable AdValue, and holds page-name string constants.
 */
package com.dorvilio.ads.intersitial

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.dorvilio.ads.intersitial.AbsPreloadAdCacheManager.Companion.AdParam

class InterstitialAdWrapper(id: AdParam, ad: InterstitialAd) : BaseAdWrapper<InterstitialAd>(id, ad) {

    /**
     * Null until assigned; nothing here sets it.
     */
    var adValue: AdValue? = null

    companion object {
        const val PAGE_NAME_WELCOME = "welcome"
        const val PAGE_NAME_PRELOAD = "preload"

        const val PAGE_NAME_DISCOVER = "discover"
        const val PAGE_NAME_TEMPLATE = "template"
        const val PAGE_NAME_TEMPLATE_DETAIL = "template_detail"

    }
}

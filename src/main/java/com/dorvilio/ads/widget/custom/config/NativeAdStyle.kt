/*
 * Closed set of native ad styles, each fixing the layout resource to inflate, so when expressions
 * over it need no else branch.
 */
package com.dorvilio.ads.widget.custom.config

import com.dorvilio.ads.R

sealed class NativeAdStyle(val layoutRes: Int) {

    data object Banner375x120 :NativeAdStyle(R.layout.ad_widget_native_375x120)

    data object Poster3x4 : NativeAdStyle(R.layout.ad_widget_native_3x4)

    data object Feed3x4 :NativeAdStyle(R.layout.ad_widget_native_feed_3x4)

    data object Full9x16 : NativeAdStyle(R.layout.ad_widget_native_9x16)

}

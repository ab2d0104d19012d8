/*
 * Optional callbacks for a native ad's close button, impression and click; null means no handler.
 */
package com.dorvilio.ads.widget.custom.config

data class NativeAdConfig(
    val closeClick: (() -> Unit)? = null,
    val onImpression: (() -> Unit)? = null,
    val onClick: (() -> Unit)? = null
)

/*
 * Contract for binding one NativeAd into a NativeAdView, using config callbacks and a style. Every
 * renderer class shown simply inherits BaseNativeAdRenderer's bind.
 */
package com.dorvilio.ads.widget.custom.renderer

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dorvilio.ads.widget.custom.config.NativeAdConfig
import com.dorvilio.ads.widget.custom.config.NativeAdStyle

/**
 * 按 NativeAdStyle 绑定原生广告视图的渲染策略。
 *
 *   - 通用骨架（绑定 UI + closeClick + 点击上报）在 [BaseNativeAdRenderer]。
 */
interface NativeAdRenderer {
    fun bind(
        nativeAdView: NativeAdView,
        ad: NativeAd,
        config: NativeAdConfig,
        style: NativeAdStyle
    )
}

package com.dorvilio.ads.widget.custom.pool

import com.dorvilio.ads.widget.custom.config.NativeAdStyle

/**
 * 广告池键
 *
 * 用于唯一标识一个广告池，由 [adUnitId] 和 [style] 组合而成。
 *
 * @property adUnitId AdMob 广告单元 ID
 * @property style 广告样式
 */
data class AdPoolKey(
    val adUnitId: String,
    val style: NativeAdStyle
)

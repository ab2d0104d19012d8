/*
 * Maps each style to a renderer, building a new instance on every call. The when has no else
 * branch, so a new style needs a case here.
 */
package com.dorvilio.ads.widget.custom.renderer

import com.dorvilio.ads.widget.custom.config.NativeAdStyle

internal class NativeAdRendererFactory {
    fun get(style: NativeAdStyle): NativeAdRenderer = when (style) {
        NativeAdStyle.Poster3x4 -> Poster3x4Renderer()
        NativeAdStyle.Feed3x4 -> Feed3x4Renderer()
        NativeAdStyle.Full9x16 -> Full9x16Renderer()
        NativeAdStyle.Banner375x120 -> Banner375x120Renderer()
    }
}

/*
 * Feed3x4 renderer; the underlined call-to-action comes from the base class's style check.
 */
package com.dorvilio.ads.widget.custom.renderer

class Feed3x4Renderer : BaseNativeAdRenderer()

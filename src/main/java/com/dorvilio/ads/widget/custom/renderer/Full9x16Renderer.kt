/*
 * Full-screen 9x16 renderer; binding is inherited unchanged from BaseNativeAdRenderer.
 */
package com.dorvilio.ads.widget.custom.renderer

class Full9x16Renderer : BaseNativeAdRenderer()

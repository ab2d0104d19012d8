/*
 * Poster3x4 renderer; it only inherits BaseNativeAdRenderer's bind without changes.
 */
package com.dorvilio.ads.widget.custom.renderer

class Poster3x4Renderer : BaseNativeAdRenderer()

/*
 * Banner style renderer; it adds nothing, so binding is entirely the base class's.
 */
package com.dorvilio.ads.widget.custom.renderer

class Banner375x120Renderer : BaseNativeAdRenderer()

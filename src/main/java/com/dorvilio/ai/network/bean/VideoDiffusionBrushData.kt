package com.dorvilio.ai.network.bean

/**
 * A photo-to-video request: the photo and its brush mask, by address or by upload name, and the
 * brushes' motion tracks.
 */
data class VideoDiffusionBrushData(
    val image_url: String?,
    val mask_url: String?,
    val image_name: String?,
    val mask_name: String?,
    val params: VideoDiffusionBrushParam,
)

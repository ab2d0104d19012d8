package com.dorvilio.ai.network.bean

/**
 * A video enhance (upscaler) request. The video enhance screen names the upload in
 * source_file_names with params; a history retry names it in name with extraParams.
 */
data class VideoCreativeUpscaler(
    val creative_id: String? = null,
    val params: VideoCreativeParams? = null,
    val draft_id: String? = null,
    val source_file_names: String? = null,
    val video_aspect_ratio: String? = null,
    val display: String? = null,
    val extraParams: VideoCreativeParams? = null,
    val isApi: String? = null,
    val name: String? = null,
    val templateId: String? = null,
)

/** The video's aspect ratio, under the name of each request's shape. */
data class VideoCreativeParams(val vhw_aspect_ratio: String? = null, val displayRatio: String? = null)

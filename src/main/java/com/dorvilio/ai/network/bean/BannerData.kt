/*
 * A banner as getBanner returns it, with a mutable viewType.
 */
package com.dorvilio.ai.network.bean

data class BannerData(
    val image_type: String? = null,
    val image_uuid: String? = null,
    val video_uuid: String? = null,
    var viewType: Int = 0,
    val path: String? = null,
    val conf_json: VideoData? = null,
)

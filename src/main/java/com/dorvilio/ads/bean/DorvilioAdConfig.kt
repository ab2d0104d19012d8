/*
 * Ad settings: a global switch (off by default), a segment filter and position configs.
 */
package com.dorvilio.ads.bean

data class DorvilioAdConfig(
    val ad_global_enabled: Boolean = false,
    val ad_user_segment_filter: List<String>? = null,
    val ad_positions_config: List<DorvilioAdPositionConfig>? = null
)

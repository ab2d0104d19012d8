package com.dorvilio.ads.bean

/** One ad position's settings from the server; the numbers come as numeric strings (intervals in seconds). */
data class DorvilioAdPositionConfig(
    val ad_position_id: String? = null,
    val ad_position_type: String? = null,
    val ad_enable: Boolean = false,
    val ad_country: List<String>? = null,
    val ad_delay_days: String? = null,
    val ad_click_non_trigger_count: String? = null,
    val ad_interval: String? = null,
    val ad_limit: String? = null,
    val ad_splash_hot_start_min: String? = null,
    val ad_splash_open_skip: String? = null,
    val ad_first_show_delay: String? = null,
    val ad_splash_first_open: Boolean? = null,
)

/*
 * Builds string parameter maps for four ad events (request, show, impression, revenue) and hands
 * them to ADUtil.reportAdEvent. Every event starts from the format and position pair, adds its own
 * keys, then the caller's extras. track drops any entry whose key or value is blank before
 * reporting.
 */
package com.dorvilio.ai.util.ad.splash

import com.dorvilio.ads.ADUtil

/**
 * 启屏广告事件打点 Helper：
 * - 基于 base 维度 + 可选扩展
 */
object SplashAdTrack {

    /**
     * Event ids passed as the first argument to ADUtil.reportAdEvent.
     */
    object Event {
        const val AD_REQUEST    = "ad_request"
        const val AD_IMPRESSION = "ad_impression"
        const val AD_REVENUE    = "ad_revenue"
        const val AD_SHOW       = "ad_show"
    }

    object Keys {
        const val AD_FORMAT   = "ad_format"
        const val AD_POSITION = "ad_position"

        /**
         * Same string as the revenue event id, but used here as a parameter key.
         */
        const val AD_REVENUE  = "ad_revenue"
        const val AD_CURRENCY = "ad_currency"
        const val AD_SOURCE   = "ad_source"
        const val AD_UNIT_ID  = "ad_unit_id"
    }

    /**
     * The value strings, not the enum names, are what get reported.
     */
    enum class AdFormat(val value: String) { Open("Open"), Interstitial("Interstitial") }
    enum class AdPosition(val value: String) {
        SplashCold("splash_cold"),
        SplashHot("splash_hot")
    }

    /** 构造基础维度 */
    private fun base(format: AdFormat, position: AdPosition) = mapOf(
        Keys.AD_FORMAT   to format.value,
        Keys.AD_POSITION to position.value
    )

    /** 入口：过滤空白键与空白值后上报 */
    private fun track(eventId: String, params: Map<String, String>) {
        // 先过滤空白键
        val sanitized = params
            .filterKeys { k -> !k.isBlank() }

        // 再过滤空字符串值
        val filtered = sanitized.filterValues { it.isNotBlank() }
        // Example: an empty currencyCode removes the ad_currency entry entirely rather than
        // sending an empty string.
        ADUtil.reportAdEvent(eventId, params = filtered)
    }

    /** 上报一次展示（impression） */
    fun impression(
        format: AdFormat,
        position: AdPosition,
        source: String,
        adUnitId: String,
        extra: Map<String, String> = emptyMap()
    ) {
        // Maps joined with + let later keys win, so an extra containing ad_format or ad_source
        // replaces the value set here.
        val params = base(format, position) + mapOf(
            Keys.AD_SOURCE  to source,
            Keys.AD_UNIT_ID to adUnitId,
        ) + extra
        track(Event.AD_IMPRESSION, params)
    }

    /** 请求触发事件，可携带额外维度 */
    fun request(
        format: AdFormat,
        position: AdPosition,
        extra: Map<String, String> = emptyMap()
    ) {
        // Request events carry only format, position and extras.
        track(Event.AD_REQUEST, base(format, position) + extra)
    }

    /** 收益事件：必传金额与币种；可附加扩展维度（空值会被过滤） */
    fun revenue(
        format: AdFormat,
        position: AdPosition,
        source: String,
        adUnitId: String,
        revenue: String,
        currencyCode: String,
        extra: Map<String, String> = emptyMap()
    ) {
        // The controller passes revenue as the ad value in micros converted to a string.
        val params = base(format,position) + mapOf(
            Keys.AD_REVENUE to revenue,
            Keys.AD_CURRENCY to currencyCode,
            Keys.AD_SOURCE   to source,
            Keys.AD_UNIT_ID  to adUnitId
        ) + extra
        track(Event.AD_REVENUE, params)
    }

    /** 展示调用事件（在即将执行展示时上报） */
    fun show(
        format: AdFormat,
        position: AdPosition,
        extra: Map<String, String> = emptyMap()
    ) {
        // Same shape as request, under the ad_show id.
        track(Event.AD_SHOW, base(format, position) + extra)
    }
}

package com.dorvilio.ai.util.trace

import com.dorvilio.ai.util.AppConfig

/**
 * The app's event reporting, through [eventReportDelegate]: registerEvent sends an attribution
 * event (type 0) with the page it happened on, reportEvent an analytics event (type 1).
 */
object EventUploadUtil {
    var eventReportDelegate: IEventReportUtil? = null

    fun registerEvent(eventName: String, bizElement: String, bizData: Map<String, Any?>? = null) {
        val params = HashMap<String, Any>()
        bizData?.forEach { (k, v) -> if (v != null) params[k] = v }
        params["biz_element"] = bizElement
        eventReportDelegate?.logEvent(eventName, params, 0)
    }

    fun reportEvent(eventName: String, uploadBizData: Map<String, Any?>? = null) {
        val params = HashMap<String, Any>()
        uploadBizData?.forEach { (k, v) -> if (v != null) params[k] = v }
        eventReportDelegate?.logEvent(eventName, params, 1)
    }

    /** [map] with the user and device every event carries. */
    fun buildEventParamsMap(map: Map<String, String>): Map<String, String> =
        map + mapOf("app_user_id" to (AppConfig.loginData?.id ?: ""), "device_id" to AppConfig.getDeviceID())
}

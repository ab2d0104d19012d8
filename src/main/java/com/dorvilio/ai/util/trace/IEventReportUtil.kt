package com.dorvilio.ai.util.trace

/** Where the app's events go: type 0 is an attribution event, any other an analytics event. */
interface IEventReportUtil {
    fun logEvent(eventId: String, params: Map<String, Any>, type: Int)
}

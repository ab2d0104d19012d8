/*
 * Sends each analytics event to one group of sinks chosen by type. Type 0 sends params, with
 * values converted to strings and common fields added by EventUploadUtil, to FirebaseReportUtil
 * and AdjustReportUtil; any other type passes the raw params to ThinkingDataUtil.
 */
package com.dorvilio.ai.util.trace

class DorvilioEventReportUtilImpl : IEventReportUtil {
    private fun addCommonParams(params: Map<String, Any>): Map<String, String> {
        val commonParams = (params.mapValues { it.value.toString() })
        return EventUploadUtil.buildEventParamsMap(map = commonParams)
    }

    override fun logEvent(
        eventId: String,
        params: Map<String, Any>,
        type: Int
    ) {
        if (type == 0) {
            //firebase归因和事件上报
            FirebaseReportUtil.logEvent(eventId, addCommonParams(params))
            //adjust归因&事件上报
            AdjustReportUtil.handleEvent(eventId, addCommonParams(params))
        } else {
            ThinkingDataUtil.traceEvent(eventId, params)
        }
    }

}

package com.dorvilio.ai.util

import com.dorvilio.ai.util.trace.EventUploadUtil

/** Reports a login step ([event], e.g. login_success / login_fail) from screen [from] through [platform]. */
fun reportLoginEvent(event: String, from: String?, platform: String) {
    EventUploadUtil.reportEvent(event, mapOf("from" to from.orEmpty(), "platform" to platform))
}

/** The "from" that the next popup reports; empty when its opener sets none. */
var dialogFromForReportParams: String = ""

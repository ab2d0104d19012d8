package com.dorvilio.ai.util.trace

import com.veltatix.base.utils.VivaLog

/** Attribution events for Firebase; this build has no Firebase Analytics, so they are logged. */
object FirebaseReportUtil {
    fun logEvent(eventId: String, params: Map<String, String>) {
        VivaLog.d("FirebaseReport", "$eventId $params")
    }
}

package com.dorvilio.ai.util

import android.os.SystemClock
import com.veltatix.base.utils.LogUtils

/** Logs the steps of a generation (upload, token, request) with the time since the first step. */
object GenFlowTimingHelper {
    private var startMs = 0L

    fun logStep(step: String, msg: String) {
        val now = SystemClock.elapsedRealtime()
        if (startMs == 0L) startMs = now
        LogUtils.d("GenFlowTiming", "$step +${now - startMs}ms $msg")
    }
}

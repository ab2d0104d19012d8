/*
 * Filters by a settable minimum priority before calling android.util.Log; since Log priorities
 * rise from VERBOSE to ERROR, the default INFO lets i and e through and drops d.
 */
package com.veltatix.base.utils

import android.util.Log

/** The app's log: messages below [logLevel] (an android.util.Log priority) are dropped. */
object VivaLog {
    private const val TAG = "VivaLog"

    @get:JvmName("logLevelValue")
    @JvmStatic
    var logLevel: Int = Log.INFO

    @JvmStatic
    fun getLogLevel(): Int = logLevel

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (logLevel <= Log.ERROR) Log.e(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (logLevel <= Log.DEBUG) Log.d(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        if (logLevel <= Log.INFO) Log.i(TAG, msg)
    }
}

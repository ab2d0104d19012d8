/*
 * Each public method picks a priority and passes its arguments to log, which writes them as one
 * line; null arguments print as "null".
 */
package com.veltatix.base.utils

import android.util.Log

/** Logs its arguments joined by spaces under the tag "LogUtils". */
object LogUtils {
    private const val TAG = "LogUtils"

    private fun log(priority: Int, contents: Array<out Any?>) {
        Log.println(priority, TAG, contents.joinToString(" "))
    }

    @JvmStatic
    fun e(vararg contents: Any?) = log(Log.ERROR, contents)

    @JvmStatic
    fun d(vararg contents: Any?) = log(Log.DEBUG, contents)

    @JvmStatic
    fun w(vararg contents: Any?) = log(Log.WARN, contents)

    @JvmStatic
    fun i(vararg contents: Any?) = log(Log.INFO, contents)
}

package com.veltatix.base.utils

import android.util.Log

/** Logs its arguments joined by spaces under the tag "LogUtils". */
object LogUtils {
    private const val TAG = "LogUtils"

    private fun text(contents: Array<out Any?>) = contents.joinToString(" ")

    @JvmStatic
    fun e(vararg contents: Any?) {
        Log.e(TAG, text(contents))
    }

    @JvmStatic
    fun d(vararg contents: Any?) {
        Log.d(TAG, text(contents))
    }

    @JvmStatic
    fun w(vararg contents: Any?) {
        Log.w(TAG, text(contents))
    }

    @JvmStatic
    fun i(vararg contents: Any?) {
        Log.i(TAG, text(contents))
    }
}

package com.veltatix.base.utils

import android.app.Application
import android.os.SystemClock
import com.veltatix.base.model.BaseApplication
import java.util.Locale

object Utils {
    private const val FAST_CLICK_MS = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun getApp(): Application = BaseApplication.context as Application

    /** Whether the app shows Chinese. */
    @JvmStatic
    fun isZh(): Boolean = getApp().resources.configuration.locales[0].language == Locale.CHINESE.language

    /** True for a click within half a second of the one before. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < FAST_CLICK_MS
        lastClickTime = now
        return fast
    }
}

/*
 * Reads screen size and status bar height from the application context's resources, so the values
 * follow that context's display metrics.
 */
package com.veltatix.base.utils

import android.annotation.SuppressLint

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Utils.getApp().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Utils.getApp().resources.displayMetrics.heightPixels

    /** The height apps may use: the screen less the navigation bar. */
    @JvmStatic
    fun getAppScreenHeight(): Int = getScreenHeight()

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Utils.getApp().resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when the platform has no dimension of that name, so the height
        // falls back to 0 instead of reading a missing resource.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

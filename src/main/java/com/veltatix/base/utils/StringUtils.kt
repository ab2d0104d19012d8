/*
 * Looks up string resources through the application context, not an activity.
 */
package com.veltatix.base.utils

import androidx.annotation.StringRes

object StringUtils {
    @JvmStatic
    fun getString(@StringRes id: Int): String = Utils.getApp().getString(id)
}

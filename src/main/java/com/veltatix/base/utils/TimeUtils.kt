package com.veltatix.base.utils

import java.util.Calendar

object TimeUtils {
    /** Whether [millis] falls on today's date in this time zone. */
    @JvmStatic
    fun isToday(millis: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}

/*
 * Limits how often the paywall is shown to non-VIP users: at most two shows per calendar day,
 * spaced at least ten seconds apart, with the counters kept in a dedicated MMKV store. Every
 * public method except resetToday first calls ensureToday, which zeroes the count and last time
 * whenever the stored yyyyMMdd date differs from today's. The intended order is to check
 * canTrigger, then call recordShown once the paywall is displayed.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import com.tencent.mmkv.MMKV

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PaywallFrequencyManager {

    private const val MMKV_ID = "paywall_frequency"
    private const val KEY_DATE = "key_date"
    private const val KEY_COUNT = "key_count"
    private const val KEY_LAST_TRIGGER_TIME = "key_last_trigger_time"

    private const val DAILY_LIMIT = 2
    private const val MIN_INTERVAL_MS = 10_000L   // 10 秒

    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(MMKV_ID)
    }

    /**
     * Any change of this string starts a new day, because ensureToday compares for inequality, so
     * setting the clock backwards also resets the count.
     */
    private fun today(): String {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 跨天自动重置
     */
    private fun ensureToday() {
        val currentDate = today()
        val saveDate = mmkv.decodeString(KEY_DATE, "")
        if (saveDate != currentDate) {
            mmkv.encode(KEY_DATE, currentDate)
            mmkv.encode(KEY_COUNT, 0)
            mmkv.encode(KEY_LAST_TRIGGER_TIME, 0L)
        }
    }

    /**
     * 是否允许触发
     */
    fun canTrigger(isVip: Boolean): Boolean {
        if (isVip) return false

        ensureToday()

        val todayCount = mmkv.decodeInt(KEY_COUNT, 0)
        if (todayCount >= DAILY_LIMIT) return false

        val lastTime = mmkv.decodeLong(KEY_LAST_TRIGGER_TIME, 0L)
        val now = System.currentTimeMillis()
        // Example: last shown at 1,000,000 ms and now is 1,008,000 ms, so the difference is 8,000,
        // which is under 10,000 and blocks the show; a reset last time of 0 always passes.
        if (now - lastTime < MIN_INTERVAL_MS) return false

        return true
    }

    /**
     * 获取今日已展示次数
     */
    fun getTodayShownCount(): Int {
        ensureToday()
        return mmkv.decodeInt(KEY_COUNT, 0)
    }

    /**
     * 记录一次展示（内部自动 +1，内部自动记录当前 timestamp）
     */
    fun recordShown() {
        ensureToday()
        val count = mmkv.decodeInt(KEY_COUNT, 0)
        mmkv.encode(KEY_COUNT, count + 1)
        mmkv.encode(KEY_LAST_TRIGGER_TIME, System.currentTimeMillis())
    }

    /**
     * 重置今日数据
     */
    fun resetToday() {
        // Unlike the daily rollover, this also clears the interval right away, so canTrigger can
        // pass again immediately.
        mmkv.encode(KEY_DATE, today())
        mmkv.encode(KEY_COUNT, 0)
        mmkv.encode(KEY_LAST_TRIGGER_TIME, 0L)
    }
}

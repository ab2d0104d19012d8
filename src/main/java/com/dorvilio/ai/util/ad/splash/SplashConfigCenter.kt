/*
 * Holds the active config provider, falling back to built-in defaults, and a per-day count of
 * hot-start ad shows in SharedPreferences. init must run first; before that the count reads as 0
 * and increments are dropped. The day is stored as a yyyymmdd integer next to the count, and a
 * stored day that differs from today means the count starts over.
 */
package com.dorvilio.ai.util.ad.splash

import android.app.Application
import android.content.Context
import java.time.LocalDate

/**
 * 启屏广告配置中心：
 * - 热启每日上限的 SP 阀门与计数；
 * - 默认返回安全值，显示层可注入自己的配置实现覆盖。
 */
object SplashConfigCenter {
    @Volatile
    private var appContext: Context? = null

    private const val SP_NAME = "splash_config_center"
    private const val KEY_HOT_DAILY_DAY = "hot_daily_day_yyyymmdd"
    private const val KEY_HOT_DAILY_CNT = "hot_daily_cnt"

    @Volatile
    private var providerOverride: SplashConfigProvider? = null

    /**
     * Defaults keep all ads off, leave the daily cap unlimited (-1) and use a 60-second hot-start
     * interval.
     */
    private val defaultProvider = object : SplashConfigProvider {
        override fun enableFirstInstallInterstitialAfterSubClose() = false
        override fun enableAllAds() = false
        override fun brandDurationMs() = 5000L
        override fun hotStartDailyCap() = -1
        override fun hotStartMinIntervalMs() = 60_000L
    }

    /** 外层可在应用初始化时调用，传入显示层的自定义配置来源 */
    fun updateProvider(newProvider: SplashConfigProvider) {
        providerOverride = newProvider
    }

    /**
     * Renames the JVM getter so it does not clash with the getProvider() method.
     */
    @get:JvmName("providerValue")
    val provider: SplashConfigProvider get() = getProvider()

    fun getProvider() : SplashConfigProvider{
       return  providerOverride ?: defaultProvider;
    }

    fun init(app: Application) {
        appContext = app.applicationContext
    }

    // --- SP 阀门 ---
    private fun spOrNull() =
        appContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun todayYyyyMmDd(): Int {
        val now = LocalDate.now()
        // Example: month 3, day 7 adds 300 + 7, giving year*10000 + 307.
        return now.year * 10000 + now.monthValue * 100 + now.dayOfMonth
    }

    val hotStartShownCountToday: Int
        get() {
            val sp = spOrNull() ?: return 0
            val today = todayYyyyMmDd()
            val stored = sp.getInt(KEY_HOT_DAILY_DAY, -1)
            // A stale day reads as 0 without rewriting the stored values.
            return if (stored != today) 0 else sp.getInt(KEY_HOT_DAILY_CNT, 0)
        }

    fun incHotStartShownCount() {
        val sp = spOrNull() ?: return
        val today = todayYyyyMmDd()
        val stored = sp.getInt(KEY_HOT_DAILY_DAY, -1)
        val edit = sp.edit()
        // First show of a new day stores today and resets the count to 1 instead of adding to
        // yesterday's total.
        if (stored != today) {
            edit.putInt(KEY_HOT_DAILY_DAY, today)
            edit.putInt(KEY_HOT_DAILY_CNT, 1)
        } else {
            edit.putInt(KEY_HOT_DAILY_CNT, sp.getInt(KEY_HOT_DAILY_CNT, 0) + 1)
        }
        // apply writes asynchronously; the in-memory preferences already hold the new values for
        // the next read.
        edit.apply()
    }

    /** 是否已达热启每日上限；上限 ≤ 0 视为不限制 */
    fun isHotStartCapReached(): Boolean {
        val cap = getProvider().hotStartDailyCap()
        // Same rule as the cap check in tryShow: a cap of zero or less never counts as reached.
        return cap > 0 && hotStartShownCountToday >= cap
    }
}

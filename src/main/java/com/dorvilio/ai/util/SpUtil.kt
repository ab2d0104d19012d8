package com.dorvilio.ai.util

import com.veltatix.base.utils.TimeUtils

/** Counters and flags of the ad and template gates, kept in the app's store. */
object SpUtil {
    private const val KEY_DAY_TIMES_INTERSTITIAL = "day_times_show_interstitial_"
    private const val KEY_LAST_DISMISS_INTERSTITIAL = "last_time_dismiss_interstitial"
    private const val KEY_CLICK_NON_TRIGGER = "ad_click_non_trigger_count_"
    private const val KEY_TEMPLATE_SHOWN = "template_shown"
    private const val KEY_FIRST_REGISTER_TIME = "first_register_time"
    private const val KEY_WATERMARK_AD_TIMES = "day_times_watch_ad_remove_watermark"
    private const val KEY_WATERMARK_AD_LAST = "last_time_watch_ad_remove_watermark"

    private val store get() = SPManager.viva

    fun getDayTimesShowInterstitialAd(type: String): Int = store.getInt(KEY_DAY_TIMES_INTERSTITIAL + type, 0)

    fun putDayTimesShowInterstitialAd(times: Int, type: String) {
        store.encode(KEY_DAY_TIMES_INTERSTITIAL + type, times)
    }

    /** When any interstitial was last dismissed (the shared cooldown), in ms. */
    fun getLastTimeDismissInterstitialAd(): Long = store.getLong(KEY_LAST_DISMISS_INTERSTITIAL, 0L)

    fun getLastTimeDismissInterstitialAd(type: String): Long = store.getLong(KEY_LAST_DISMISS_INTERSTITIAL + "_" + type, 0L)

    fun putLastTimeDismissInterstitialAd(time: Long, type: String) {
        store.encode(KEY_LAST_DISMISS_INTERSTITIAL, time)
        store.encode(KEY_LAST_DISMISS_INTERSTITIAL + "_" + type, time)
    }

    fun getAdClickNonTriggerCount(type: String): Int = store.getInt(KEY_CLICK_NON_TRIGGER + type, 0)

    fun incrementAdClickNonTriggerCount(type: String) {
        store.encode(KEY_CLICK_NON_TRIGGER + type, getAdClickNonTriggerCount(type) + 1)
    }

    /** 1 the first time the template tab shows, 0 after. */
    val templateShownFlag: Int
        get() = if (store.getBoolean(KEY_TEMPLATE_SHOWN, false)) 0 else 1.also { store.encode(KEY_TEMPLATE_SHOWN, true) }

    fun putFirstRegisterTime(time: Long) {
        store.encode(KEY_FIRST_REGISTER_TIME, time)
    }

    /** Rewarded ads watched today to remove a watermark (the count of an earlier day reads 0). */
    val dayTimesWatchAdForRemoveWatermark: Int
        get() = if (TimeUtils.isToday(store.getLong(KEY_WATERMARK_AD_LAST, 0L))) store.getInt(KEY_WATERMARK_AD_TIMES, 0) else 0

    /** The daily limit of those ads, as the history player's check describes it. */
    const val maxTimesForWatchAdForRemoveWatermark = 3

    fun incrementDayTimesWatchAdForRemoveWatermark() {
        store.encode(KEY_WATERMARK_AD_TIMES, dayTimesWatchAdForRemoveWatermark + 1)
        store.encode(KEY_WATERMARK_AD_LAST, System.currentTimeMillis())
    }
}

/*
 * Decides whether an interstitial may show for an ad position, using counters and timestamps from
 * SpUtil and the position's string-valued config. A null config always refuses. Otherwise the
 * click-skip count, cool-down and daily cap are checked in that order, and storage is written only
 * when fromTest is false.
 */
package com.dorvilio.ai.util.ad

import com.veltatix.base.utils.TimeUtils
import com.dorvilio.ads.bean.DorvilioAdPositionConfig
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ai.util.SpUtil

object InterstitialAdChecker {
    fun checkAdEnable(
        positionConfigByType: DorvilioAdPositionConfig?,
        fromTest: Boolean = false
    ): Boolean {
       if (positionConfigByType != null) {
            val adPositionType = positionConfigByType.ad_position_type.orEmpty()
            val localNonTriggerCount = SpUtil.getAdClickNonTriggerCount(adPositionType)
            val configNonTriggerCount = positionConfigByType.ad_click_non_trigger_count?.toIntOrNull() ?: 0

            // Example: with a config count of 2, the first two calls see local 0 and 1, increment
            // it and refuse; the third sees 2 and goes on. A missing or non-numeric config count
            // gives 0 and skips this gate.
            if (configNonTriggerCount > 0 && localNonTriggerCount < configNonTriggerCount) {
                if (!fromTest) {
                    SpUtil.incrementAdClickNonTriggerCount(adPositionType)
                }
                InterstitialAdManager.log("return for adClickNonTrigger: local=$localNonTriggerCount, config=$configNonTriggerCount")
                return false
            }

            val lastTimeDismissInterstitialAd = SpUtil.getLastTimeDismissInterstitialAd()
            InterstitialAdManager.log("lastTime:${lastTimeDismissInterstitialAd}")
            // ad_interval is in seconds: "30" needs 30000 ms since the dismissal time stored
            // without a position key.
            val coolDownInterval = (positionConfigByType.ad_interval?.toIntOrNull() ?: 0) * 1000L
            if (System.currentTimeMillis() - lastTimeDismissInterstitialAd < coolDownInterval) {
                InterstitialAdManager.log("return for coolDownInterval:${coolDownInterval}")
                return false
            }

            // This check uses the per-position dismissal time, unlike the cool-down above.
            if (TimeUtils.isToday(SpUtil.getLastTimeDismissInterstitialAd(adPositionType))) {
                val dayTimesShowInterstitialAd = SpUtil.getDayTimesShowInterstitialAd(adPositionType)
                val adLimit = positionConfigByType.ad_limit?.toIntOrNull() ?: -1
                // The default of -1 lies outside 0..n, so there is no cap. A limit of 3 with 3
                // shows today refuses, and a limit of 0 always refuses.
                if (adLimit in 0..dayTimesShowInterstitialAd) {
                    InterstitialAdManager.log("return for adLimit:${adLimit}")
                    return false
                }
            } else {
                // On a new day the per-position show count is reset to 0 and the check passes.
                InterstitialAdManager.log("reset DayTimesShowInterstitialAd")
                if (!fromTest) {
                    SpUtil.putDayTimesShowInterstitialAd(0,adPositionType)
                }
            }

        } else {
            InterstitialAdManager.log("positionConfigByType is null")
            return false
        }
        return true
    }


}

/*
 * Reads the ad configuration JSON from AppConfig, parses it with Gson into a DorvilioAdConfig and
 * hands it to AdConfigManager. It then installs a SplashConfigProvider whose answers come from the
 * SPLASH position entry, and returns the parsed config, or null when the JSON is blank or
 * malformed.
 */
package com.dorvilio.ai.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.bean.DorvilioAdConfig
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter
import com.dorvilio.ai.util.ad.splash.SplashConfigProvider

object AdAppConfig {

    fun parseAndApplyDorvilioAdConfig(): DorvilioAdConfig? {
        val json = AppConfig.getDorvilioAdConfig()
        // Blank JSON leaves both the manager and the current splash provider untouched.
        if (json.isBlank()) return null

        return try {
            val config = Gson().fromJson(json, DorvilioAdConfig::class.java)

            // 更新广告配置管理器
            val adConfigManager = AdConfigManager
            adConfigManager.updateConfig(config)

            // Read once here: the provider below keeps this snapshot, so splash settings follow
            // later manager updates only if this method runs again.
            val cur = adConfigManager.getPositionConfigByType(AdPositionType.SPLASH.type)

            // Splash settings come from the SPLASH ad position; missing or invalid values fall back to defaults
            SplashConfigCenter.updateProvider(object : SplashConfigProvider {
                override fun enableAllAds(): Boolean {
                    val cfg = cur
                    return cfg?.ad_enable ?: false
                }

                override fun hotStartDailyCap(): Int {
                    val cfg = cur
                    // Trimmed and clamped: " 3 " gives 3, "-2" gives 0, and "abc" or a missing
                    // value gives 5.
                    return cfg?.ad_limit?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 5
                }

                override fun hotStartMinIntervalMs(): Long {
                    val cfg = cur
                    // Seconds become milliseconds: "20" gives 20000, and a missing value gives
                    // 15000.
                    return (cfg?.ad_splash_hot_start_min?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 15) * 1000L
                }

                override fun enableFirstInstallInterstitialAfterSubClose(): Boolean {
                    val cfg = cur
                    return cfg?.ad_splash_first_open ?: false
                }

                override fun brandDurationMs(): Long {
                    val cfg = cur
                    return (cfg?.ad_splash_open_skip?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 5) * 1000L
                }
            })
            config
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }
}

/*
 * Checks how the ad config served by the test backend gates ad positions and interstitials. Before
 * each test, the config is put on the backend and ConfigQueryViewModel fetches it. user swaps in a
 * UserInfoProvider giving a country code and an install time. The tests then read position configs
 * from AdConfigManager and ask InterstitialAdChecker whether an ad may show, with SpUtil's stored
 * dismiss time and daily count set by hand.
 */
package com.dorvilio.ads

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.interface_.UserInfoProvider
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.await
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.InterstitialAdChecker
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter
import com.dorvilio.ai.viewmodel.ConfigQueryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdConfigGateTest {
    private val dayMs = 24 * 60 * 60 * 1000L

    @Before
    fun loadAdConfigFromTheServer() {
        // Splash is on for us with a skip of 3, read back as 3000 ms. template_interstitial is
        // off. back_home_interstitial waits 2 days after install, skips 1 click, needs 60 s
        // between ads and allows 2 a day.
        TestBackend.connect().configs["dorvilio_ad_android"] = """{"ad_global_enabled":true,"ad_positions_config":[
            {"ad_position_type":"splash","ad_enable":true,"ad_splash_open_skip":"3","ad_country":["us"]},
            {"ad_position_type":"template_interstitial","ad_enable":false},
            {"ad_position_type":"back_home_interstitial","ad_enable":true,"ad_delay_days":"2",
             "ad_click_non_trigger_count":"1","ad_interval":"60","ad_limit":"2"}]}"""
        val model = ConfigQueryViewModel(ApplicationProvider.getApplicationContext<Application>())
        model.queryAdConfig()
        // await runs the main looper until the LiveData holds a value; the assert fails if the
        // query completed with false.
        assertTrue(model.adConfigQueryComplete.await())
    }

    /**
     * Install time is now minus whole days; for example, 5 days is 432,000,000 ms back.
     */
    private fun user(country: String, installedDaysAgo: Int) = AdConfigManager.setUserInfoProvider(object : UserInfoProvider {
        override fun getUserInfo(): Map<String, Any> =
            mapOf("country_code" to country, "first_install_time" to System.currentTimeMillis() - installedDaysAgo * dayMs)
    })

    @Test
    fun thePositionGateFollowsTheServersConfig() {
        user("US", installedDaysAgo = 5)
        // The user's US is expected to match the config's lowercase us.
        assertNotNull(AdConfigManager.getPositionConfig(AdPositionType.SPLASH))
        assertEquals(3000L, SplashConfigCenter.provider.brandDurationMs())
        assertNull(AdConfigManager.getPositionConfig(AdPositionType.TEMPLATE_INTERSTITIAL))
        assertNotNull(AdConfigManager.getPositionConfig(AdPositionType.BACK_HOME_INTERSTITIAL))

        user("DE", installedDaysAgo = 1)
        // DE is not in the splash's country list, so no splash config is given.
        assertNull(AdConfigManager.getPositionConfig(AdPositionType.SPLASH))
        // Back-home has no country list, so this null comes from 1 day since install against the
        // 2-day delay.
        assertNull(AdConfigManager.getPositionConfig(AdPositionType.BACK_HOME_INTERSTITIAL))
    }

    @Test
    fun interstitialsWaitForTheFirstClicksTheCooldownAndTheDailyCap() {
        user("US", installedDaysAgo = 5)
        val backHome = AdConfigManager.getPositionConfig(AdPositionType.BACK_HOME_INTERSTITIAL)
        val type = AdPositionType.BACK_HOME_INTERSTITIAL.type
        // The first check is the one non-triggering click and returns false; the second passes,
        // since no dismiss time or count is stored yet.
        assertFalse(InterstitialAdChecker.checkAdEnable(backHome))
        assertTrue(InterstitialAdChecker.checkAdEnable(backHome))

        SpUtil.putLastTimeDismissInterstitialAd(System.currentTimeMillis(), type)
        SpUtil.putDayTimesShowInterstitialAd(1, type)
        // A dismiss just now falls within the 60 s interval, so the ad is blocked although the
        // count 1 is under the cap.
        assertFalse(InterstitialAdChecker.checkAdEnable(backHome))

        SpUtil.putLastTimeDismissInterstitialAd(System.currentTimeMillis() - 61_000, type)
        // A dismiss 61 s ago clears the 60 s interval; a count of 2 then reaches the daily cap of
        // 2.
        assertTrue(InterstitialAdChecker.checkAdEnable(backHome))
        SpUtil.putDayTimesShowInterstitialAd(2, type)
        assertFalse(InterstitialAdChecker.checkAdEnable(backHome))
    }
}

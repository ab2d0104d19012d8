/*
 * Drives the app's screens under Robolectric against the test backend and checks that each ad
 * placement appears. The placements are the splash interstitial with its revenue event, the feed's
 * banner and native ad page, the template interstitial before the feed, the picker's native ad and
 * the debug screen's interstitial report. Screens are launched through ScreenTest, which destroys
 * them afterwards. advanceUntil moves the main looper's clock until the awaited view, dialog or
 * state appears. A full-screen ad is detected as the latest Robolectric dialog still showing.
 */
package com.dorvilio.ads

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayAdViewHolder
import com.dorvilio.ai.ui.splash.SplashActivity
import com.dorvilio.ai.ui.template.TemplateNewSelectPicActivity
import com.dorvilio.ai.ui.test.SwitchEnvActivity
import com.dorvilio.ai.util.DynamicConfigManager
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.util.trace.IEventReportUtil
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.google.android.gms.ads.AdView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The app's ads as its screens show them, on the ad config the backend replacement serves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class AdsFromStartTest : ScreenTest() {
    /**
     * Read on each use, so it is the application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()


    /**
     * False when no dialog was ever created or the latest one is closed.
     */
    private fun fullScreenAdShowing() = ShadowDialog.getLatestDialog()?.isShowing == true


    @Test
    fun aReturningLaunchShowsTheSplashInterstitialReportsItsRevenueAndGoesOnWhenItCloses() {
        // Marks the welcome page as seen and sets the splash-to-main value to 0, the state from
        // which this launch is expected to lead to PlanRecommendActivity.
        SPManager.viva.putBoolean("show_welcome_page", true)
        SPManager.viva.encode(DynamicConfigManager.KEY_SPLASH_TO_MAIN, "0")
        val reported = mutableListOf<Pair<String, Map<String, Any>>>()
        // Wraps the current reporter so each event is recorded and still passed on; the !! fails
        // the test if no reporter is set.
        val analytics = EventUploadUtil.eventReportDelegate!!
        EventUploadUtil.eventReportDelegate = object : IEventReportUtil {
            override fun logEvent(eventId: String, params: Map<String, Any>, type: Int) {
                reported.add(eventId to params)
                analytics.logEvent(eventId, params, type)
            }
        }
        launch(SplashActivity::class.java)
        advanceUntil { fullScreenAdShowing() }
        // The revenue goes through the splash's own tracker (page "ad"), not the generic interstitial reporter.
        assertTrue(reported.any { it.first == "ad_revenue" && it.second["ad_position"] == "splash_cold" && it.second["biz_element"] == "ad" })
        // nextStartedScreen closes the ad with its Close button, then takes the next started
        // activity, which must be the plan screen.
        assertEquals(PlanRecommendActivity::class.java.name, nextStartedScreen(app).component!!.className)
    }

    @Test
    fun theTemplateFeedShowsABannerAndANativeAdPageAfterTheFirstFiveTemplates() {
        // Six templates, tpl-more-1 to tpl-more-6, go in one backend group with tag 3, and each
        // gets a generation entry below.
        val ids = (1..6).map { "tpl-more-$it" }
        TestBackend.server.templateGroups.add(mapOf("tag_id" to 3, "tag_name" to "More", "templates" to ids.map {
            mapOf("uuid" to it, "title" to it, "media_type" to "video")
        }))
        ids.forEach { TestBackend.server.templateGen[it] = Triple("dance_v2", listOf("pro"), "st-default") }
        launch(MainActivityV2::class.java)
        // Waits for the ad config before opening the feed, so the feed's ad placement can read it.
        advanceUntil { AdConfigManager.cachedConfig != null }
        // The feed reads its content ids from a Bundle under the extra key bundle.
        val feed = launch(WinkPlayActivity::class.java, Intent(app, WinkPlayActivity::class.java).putExtra("bundle", Bundle().apply {
            putStringArrayList("content_ids", ArrayList(ids))
        }))
        val adFrame = feed.findViewById<FrameLayout>(R.id.frame_layout_ad)!!
        // Once loaded, the banner is the frame's first child and must be an AdView.
        advanceUntil { adFrame.childCount > 0 }
        assertTrue(adFrame.getChildAt(0) is AdView)

        // Seven items means the six templates plus one ad; index 5 is the ad, straight after the
        // first five templates.
        advanceUntil { feed.winkPlayViewModel.uiState.value.groupWinkPlayList.feedList.size == 7 }
        val ad = feed.winkPlayViewModel.uiState.value.groupWinkPlayList.feedList[5] as WinkPlayFeedItem.Ad
        assertEquals("PLANNED_FIRST", ad.placementType)
        val pager = feed.findViewById<ViewPager2>(R.id.view_pager_2)!!
        // Jumps without smooth scrolling, then waits until ViewPager2's inner RecyclerView binds
        // position 5 with the ad view holder.
        pager.setCurrentItem(5, false)
        advanceUntil { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(5) is WinkPlayAdViewHolder }
    }

    @Test
    fun aTemplateClickOnTheHomeTabShowsTheTemplateInterstitialBeforeTheFeed() {
        // The tab extra opens the template tab.
        val main = launch(MainActivityV2::class.java, Intent(app, MainActivityV2::class.java).putExtra("tab", "template"))
        advanceUntil { AdConfigManager.cachedConfig != null }
        // Gives the tab a further 2 s of looper time after the config arrives, before looking for
        // a template.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var hug: View? = null
        // Finds a shown view with the text Hug; the click goes to its parent, the item that takes
        // the tap.
        advanceUntil { hug = main.window.decorView.findShownText("Hug"); hug != null }
        (hug!!.parent as View).performClick()
        advanceUntil { fullScreenAdShowing() }
        // While the ad is showing, no activity has started, so the feed waits behind the ad.
        assertNull(shadowOf(app).nextStartedActivity)
        // Closing the ad then lets the feed start.
        assertEquals(WinkPlayActivity::class.java.name, nextStartedScreen(app).component!!.className)
        // The show must be counted once for today under the template interstitial's type.
        assertEquals(1, SpUtil.getDayTimesShowInterstitialAd(AdPositionType.TEMPLATE_INTERSTITIAL.type))
    }

    @Test
    fun theTemplatesPhotoPickerShowsItsNativeAd() {
        launch(MainActivityV2::class.java)
        advanceUntil { AdConfigManager.cachedConfig != null }
        // The picker reads credits of 80.0 from the bundle extra.
        val picker = launch(TemplateNewSelectPicActivity::class.java, Intent(app, TemplateNewSelectPicActivity::class.java)
            .putExtra("bundle", Bundle().apply { putDouble("credits", 80.0) }))
        val container = picker.findViewById<FrameLayout>(R.id.container_native_ad)!!
        // The native ad widget must be the container's first child and also become visible, not
        // just be added.
        advanceUntil { (container.getChildAt(0) as? NativeAdWidget)?.visibility == View.VISIBLE }
    }

    @Test
    fun theDebugScreenReportsTheBackHomeInterstitialsConfigAndState() {
        launch(MainActivityV2::class.java)
        advanceUntil { AdConfigManager.cachedConfig != null }
        // Stores 2 shows for today for the debug screen to report.
        SpUtil.putDayTimesShowInterstitialAd(2, AdPositionType.BACK_HOME_INTERSTITIAL.type)
        val debug = launch(SwitchEnvActivity::class.java)
        val info = debug.findViewById<android.widget.TextView>(R.id.tv_interstitial_ad_debug_info)!!
        // The click builds the report; idle then runs what the click posted.
        info.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val text = info.text.toString()
        // Passes the text as the failure message; it must name the position and the recorded-count
        // line as the screen writes it for 2.
        assertTrue(text, text.contains("back_home_interstitial") && text.contains("已记录展示次数: 2 次"))
    }
}

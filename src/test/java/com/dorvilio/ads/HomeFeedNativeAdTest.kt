/*
 * Checks where the home AI-tools feed puts its first native ad. The backend serves a config with
 * discoverflow_native_first at a first-show delay of 1 and discoverflow_native at an interval of
 * 5. Once the app has cached it, the discover fragment is refreshed. The list is then watched
 * until position 1 holds a NativeAdHomeViewHolder whose container's first child is a
 * NativeAdWidget.
 */
package com.dorvilio.ads

import com.dorvilio.ads.widget.custom.NativeAdWidget
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.main.HomeAIToolsFragment
import com.dorvilio.ai.ui.main.viewholder.NativeAdHomeViewHolder
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Native ads in the home AI-tools feed, placed by the discover-flow positions of the ad config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class HomeFeedNativeAdTest {
    @Test
    fun aRefreshPlacesTheFirstNativeAdWhereTheConfigSays() {
        // Set before the activity is built, so the config the app fetches is this one.
        TestBackend.server.configs["dorvilio_ad_android"] = """{"ad_global_enabled":true,"ad_positions_config":[""" +
            """{"ad_position_type":"discoverflow_native_first","ad_enable":true,"ad_first_show_delay":"1"},""" +
            """{"ad_position_type":"discoverflow_native","ad_enable":true,"ad_interval":"5"}]}"""
        val screen = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        advanceUntil { AdConfigManager.cachedConfig != null }
        // The cast fails the test if the fragment under the tag discover is missing or of another
        // type.
        val fragment = screen.get().supportFragmentManager.findFragmentByTag("discover") as HomeAIToolsFragment
        fragment.refreshData()
        val list = fragment.requireView().findViewById<SmartRefreshRecyclerView>(R.id.smart_refresh_recycler_view)!!.recyclerView
        // 50 ms of real time per 100 ms looper step gives work on other threads, such as the ad
        // load, more time.
        advanceUntil(realMsPerStep = 50) {
            (list.findViewHolderForAdapterPosition(1) as? NativeAdHomeViewHolder)?.container?.getChildAt(0) is NativeAdWidget
        }
        screen.destroy()
    }
}

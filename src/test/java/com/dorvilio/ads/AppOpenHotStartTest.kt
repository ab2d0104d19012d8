/*
 * Checks the hot-start app-open ad. Once MainActivityV2 has an ad ready, the activity goes to the
 * background, 61 s of looper time pass, and it comes back. An ad dialog must then show, and
 * SplashConfigCenter's shown count for today must rise above zero.
 */
package com.dorvilio.ads

import android.os.Looper
import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The hot-start app-open ad, which follows the app-wide lifecycle of one process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class AppOpenHotStartTest {
    @Test
    fun comingBackToTheAppAfterTheMinimumIntervalShowsTheAppOpenAd() {
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        advanceUntil { (AppOpenAdPreloadManager.getOrNull()?.readyCount() ?: 0) > 0 }
        // Closes any dialog left from the start, so a dialog still open from before can't satisfy
        // the final check.
        ShadowDialog.getLatestDialog()?.dismiss()
        main.pause().stop()
        // The activity stays stopped for 61 s of looper time, past the minimum interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        main.start().resume()
        advanceUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(SplashConfigCenter.hotStartShownCountToday > 0)
        main.destroy()
    }
}

/*
 * Checks that a cached app-open ad stops counting as ready once the system clock passes its
 * lifetime, and that showIfAvailable then declines to show.
 */
package com.dorvilio.ads

import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/** Cached app-open ads expire: one kept past its lifetime (4 h less 5 min) is dropped, not shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class AppOpenExpiryTest {
    @Test
    fun anAppOpenAdKeptPastItsLifetimeIsNotShown() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        val ads = AppOpenAdPreloadManager.getOrThrow()
        advanceUntil { ads.readyCount() > 0 }
        // Four hours is 5 min past the 3 h 55 min lifetime.
        ShadowSystemClock.advanceBy(Duration.ofHours(4))
        assertEquals(0, ads.readyCount())
        // False means nothing was shown, since no ready ad is left.
        assertFalse(ads.showIfAvailable(activity.get()))
        activity.destroy()
    }
}

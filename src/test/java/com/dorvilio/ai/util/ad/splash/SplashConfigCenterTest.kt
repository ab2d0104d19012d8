/*
 * Tests the splash ad's daily cap on hot-start shows and the check for whether a launch intent
 * came from a push.
 */
package com.dorvilio.ai.util.ad.splash

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ui.push.PushIntentHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashConfigCenterTest {

    @Test
    fun hotStartDailyCapIsReachedAfterCapShows() {
        SplashConfigCenter.init(ApplicationProvider.getApplicationContext<Application>())
        // Kotlin delegation keeps every value of the current provider and changes only the cap,
        // which becomes 2.
        SplashConfigCenter.updateProvider(object : SplashConfigProvider by SplashConfigCenter.getProvider() {
            override fun hotStartDailyCap() = 2
        })
        SplashConfigCenter.incHotStartShownCount()
        // After one show, the count is still below the cap of 2; the second show reaches it.
        assertFalse(SplashConfigCenter.isHotStartCapReached())
        SplashConfigCenter.incHotStartShownCount()
        assertTrue(SplashConfigCenter.isHotStartCapReached())
    }

    @Test
    fun pushLaunchNeedsMessageKeyOrNonBlankRoute() {
        // A route made only of blanks does not count as a push.
        assertFalse(PushIntentHelper.isFromPush(Intent().putExtra(PushIntentHelper.PUSH_ROUTE, " ")))
        assertTrue(PushIntentHelper.isFromPush(Intent().putExtra(PushIntentHelper.PUSH_ROUTE, "app://tab/discover")))
        // The message-page key counts by being present, even when its value is false.
        assertTrue(PushIntentHelper.isFromPush(Intent().putExtra(PushIntentHelper.KEY_TO_MESSAGE_PAGE, false)))
    }
}

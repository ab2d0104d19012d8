/*
 * Checks end to end against the test backend the credits a rewarded ad grants. The test logs in a
 * device, reads its credits, starts the ads SDK and waits for it. CreditsAdFacadeImpl then fetches
 * and shows a rewarded ad, and each WatchAdResult is collected. The test expects a Rewarded(5)
 * result, a Closed(true) result and backend credits up by 5.
 */
package com.dorvilio.ads

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.ad.CreditsAdFacadeImpl
import com.dorvilio.ai.util.ad.WatchAdResult
import com.dorvilio.ai.util.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardedCreditsTest {


    @Test
    fun watchingARewardedAdToTheEndGrantsTheTasksCredits() {
        TestBackend.connect()
        val repository = InjectorUtil.getConfigRepository()
        // The login data is stored before any credit request, so the trade-info calls run as this
        // device.
        AppConfig.putLoginData(runBlocking { repository.requestLogin("""{"device_id":"rewarded-test"}""".toRequestBody()).result })
        val before = runBlocking { repository.requestTradeInfo().result!!.credits }
        ADUtil.initializeMobileAdsSdk(ApplicationProvider.getApplicationContext<Application>(), true)
        // Runs the main looper until the SDK reports that it is initialised, for up to 5 s.
        idleUntil { ADUtil.isInitialized() }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<WatchAdResult>()
        // Results arrive through the callback and may come after the call returns, hence the wait
        // below.
        runBlocking { CreditsAdFacadeImpl().fetchAaAndWatch(activity) { results += it } }
        // Whatever full-screen dialog is up (another ad of the app may come first) is closed until the rewarded one has closed.
        idleUntil {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss()
            WatchAdResult.Closed(true) in results && results.any { it is WatchAdResult.Rewarded }
        }

        // The first Rewarded result must carry 5.
        assertEquals(WatchAdResult.Rewarded(5), results.first { it is WatchAdResult.Rewarded })
        // The backend balance must show the same 5 added to the balance read before the ad.
        assertEquals(before + 5, runBlocking { repository.requestTradeInfo().result!!.credits })
    }
}

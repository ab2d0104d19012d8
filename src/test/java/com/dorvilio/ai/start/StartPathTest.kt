/*
 * Walks the start path across real activities. Each test builds a first screen. next() then takes
 * the intent the app started, checks its class and builds that screen from it, so the chain of
 * splash, plan page and main screen is followed one hop at a time. launch keeps every controller
 * in screens and destroys the finishing ones before building the next, and closeScreens destroys
 * the rest. Setting show_welcome_page beforehand skips the welcome.
 */
package com.dorvilio.ai.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.splash.SplashActivity
import com.dorvilio.ai.util.SPManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The start path: splash, welcome, plan page, main screen, as the app opens each from the last. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class StartPathTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Starts a screen as the system would; finished screens are destroyed, as the system does. */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // Finishing screens are destroyed before the next one is built. filter returns a new list,
        // so removing items from screens inside forEach does not disturb the loop.
        screens.filter { it.get().isFinishing }.forEach { it.destroy(); screens.remove(it) }
        // The controller is added before setup(), so a screen whose setup throws is still
        // destroyed in closeScreens.
        return Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()
    }

    /** The next screen the app starts: it must be [cls]; it is started and returned. */
    private fun <T : Activity> next(cls: Class<T>): T {
        val intent = nextStartedScreen(app)
        // If the app went elsewhere, this fails and shows both class names.
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    @Test
    fun freshInstallGoesThroughTheWelcomeAndThePlanPageToTheMainScreen() {
        val splash = launch(SplashActivity::class.java)
        advanceUntil { splash.findViewById<View>(R.id.btnContinue)?.isShown == true }
        val continueButton = splash.findViewById<TextView>(R.id.btnContinue)!!
        // Three taps, each followed by a second of main-looper time for the page to change.
        repeat(3) {
            continueButton.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }

        val plans = next(PlanRecommendActivity::class.java)
        // The yearly elite plan the server gives, at its price.
        val yearly = TestBackend.server.plans.first { it["name"] == "Elite" && it["billCycle"] == 4 }
        // amount is read as cents. For example, 4999 formats as "$49.99 / year".
        val yearlyPrice = "$%.2f / year".format((yearly["amount"] as Long) / 100.0)
        advanceUntil { plans.window.decorView.findShownText(yearlyPrice) != null }
        plans.findViewById<View>(R.id.img_close)!!.performClick()
        // Closing the plan page finishes it; the next launch then destroys it.
        assertTrue(plans.isFinishing)

        val main = next(MainActivityV2::class.java)
        assertTrue(main.findViewById<View>(R.id.tab_template)!!.isShown)
        // The main screen opens with the template tab shown and the discover tab selected.
        assertTrue(main.findViewById<View>(R.id.tab_discover)!!.isSelected)
    }

    @Test
    fun aReturningUserSkipsTheWelcome() {
        // Marks the welcome as already seen, so splash goes straight to the plan page.
        SPManager.viva.putBoolean("show_welcome_page", true)
        val splash = launch(SplashActivity::class.java)
        val plans = next(PlanRecommendActivity::class.java)
        // The plan page is told it came from "session_start".
        assertEquals("session_start", plans.intent.getBundleExtra("bundle")!!.getString("bundle_key_from"))
        // The test passes whether the button is absent or just hidden.
        assertTrue(splash.findViewById<View>(R.id.btnContinue)?.isShown != true)
    }

    @Test
    fun aPushLaunchGoesStraightToTheMainScreen() {
        SPManager.viva.putBoolean("show_welcome_page", true)
        // A splash intent carrying a jump_router route skips the plan page and passes the route to
        // the main screen unchanged.
        val push = Intent(app, SplashActivity::class.java).putExtra("jump_router", "demoapp://app.example/tab/template")
        launch(SplashActivity::class.java, push)
        val main = next(MainActivityV2::class.java)
        assertEquals("demoapp://app.example/tab/template", main.intent.getStringExtra("jump_router"))
    }

    @Test
    fun aPushWhileTheMainScreenRunsIsHandedToIt() {
        // A main screen is already running when the push arrives.
        val main = launch(MainActivityV2::class.java)
        val push = Intent(app, SplashActivity::class.java).putExtra("jump_router", "demoapp://app.example/tab/template")
        val splash = launch(SplashActivity::class.java, push)
        // Splash finishes at once. Instead of the raw route, a new MainActivityV2 intent carries
        // the route's tab as the "tab" extra.
        assertTrue(splash.isFinishing)
        val routed = nextStartedScreen(app)
        assertEquals(MainActivityV2::class.java.name, routed.component!!.className)
        assertEquals("template", routed.getStringExtra("tab"))
        // The running main screen is left alive.
        assertTrue(!main.isFinishing)
    }
}

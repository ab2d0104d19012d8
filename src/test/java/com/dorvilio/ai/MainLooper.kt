package com.dorvilio.ai

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] (the backend answers on other threads). */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not done within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper until this LiveData holds a value. */
fun <T> LiveData<T>.await(): T {
    idleUntil { value != null }
    return value!!
}

/**
 * Runs the main looper, moving its clock on by 100 ms a step, until [done] (for screens that wait
 * on timers); [realMsPerStep] lets other threads (the backend, ad loads) keep up with the clock.
 */
fun advanceUntil(timeoutMs: Long = 10000, realMsPerStep: Long = 5, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not done within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(realMsPerStep)
    }
}

/**
 * The next screen the app starts, as the system would hand it on; a full-screen ad shown first
 * is closed with its Close button, as a user would.
 */
fun nextStartedScreen(app: android.app.Application): android.content.Intent {
    var intent: android.content.Intent? = null
    advanceUntil {
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            ?.findShownText("Close")?.performClick()
        shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.also { intent = it } != null
    }
    return intent!!
}

/** The first shown view under this one whose text is [text]. */
fun android.view.View.findShownText(text: String): android.view.View? =
    ArrayList<android.view.View>().also { findViewsWithText(it, text, android.view.View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }

/** A test of screens: each is set up as the system would, and all are destroyed after the test. */
abstract class ScreenTest {
    protected val screens = mutableListOf<org.robolectric.android.controller.ActivityController<out android.app.Activity>>()

    protected fun <T : android.app.Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): T =
        org.robolectric.Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()

    @org.junit.After
    fun closeScreens() = screens.forEach { it.destroy() }
}

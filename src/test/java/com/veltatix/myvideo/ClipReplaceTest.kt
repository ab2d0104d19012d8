package com.veltatix.myvideo

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.myvideo.activity.ClipReplaceActivity
import com.veltatix.player.view.TailorView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Clip replace: a window of the slot's length slid along a video; its start is handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class ClipReplaceTest : ScreenTest() {
    @Test
    fun theWindowSlidToTheEndStartsTheLengthBeforeTheVideosEnd() {
        // A 2 s slot over the 6 s video, as the slot fill screen hands it on.
        val screen = launch(ClipReplaceActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), ClipReplaceActivity::class.java)
            .putExtra(ClipReplaceActivity.VIDEO_PATH, File("src/test/data/clip6s.mp4").absolutePath)
            .putExtra(ClipReplaceActivity.VIDEO_LIMIT, 2_000_000L))
        assertEquals("2S", screen.findViewById<TextView>(R.id.activity_tailor_text_limit)!!.text.toString())
        // The strip takes its scale once laid out: the video is 3 windows long.
        val strip = screen.findViewById<TailorView>(R.id.activity_tailor_view)!!
        advanceUntil { strip.getChildAt(0).width > strip.width }
        val now = SystemClock.uptimeMillis()
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        strip.scrollTo(strip.getChildAt(0).width, 0)
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // Let go, the window plays.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, NvsStreamingContext.getInstance().streamingEngineState)
        screen.findViewById<View>(R.id.activity_tailor_sure)!!.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(4_000_000.0, shadowOf(screen).resultIntent.getLongExtra(ClipReplaceActivity.INTENT_TRAM, -1).toDouble(), 50_000.0)
    }
}

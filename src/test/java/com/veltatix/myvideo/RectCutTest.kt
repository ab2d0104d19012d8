package com.veltatix.myvideo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dranetro.cutsame.bean.TransformData
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.player.ImageRectCutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The rect cut: a 9:16 frame over a video, the video moved under it, the move handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class RectCutTest : ScreenTest() {
    private val video = File("src/test/data/clip6s.mp4").absolutePath

    @Test
    fun theVideoMovedUnderTheFrameIsHandedBackWithTheFrame() {
        // As the cut-same editor opens it for a 9:16 slot.
        val cut = launch(ImageRectCutActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), ImageRectCutActivity::class.java)
            .putExtra(ImageRectCutActivity.VIDEO_PATH, video)
            .putExtra(ImageRectCutActivity.RAW_RATIO, 9f / 16f)
            .putExtra(ImageRectCutActivity.TRANSFORM_DATA, TransformData()))
        shadowOf(Looper.getMainLooper()).idle()
        val selector = cut.findViewById<View>(com.dranetro.cutsame.R.id.rect_selector)!!
        assertEquals(View.VISIBLE, selector.visibility)

        // A tap plays the video; a drag of 10 px to the right moves it (the frame stays covered).
        val now = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = selector.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100f, 0))
        touch(MotionEvent.ACTION_DOWN, 150f)
        touch(MotionEvent.ACTION_UP, 150f)
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, NvsStreamingContext.getInstance().streamingEngineState)
        touch(MotionEvent.ACTION_DOWN, 150f)
        touch(MotionEvent.ACTION_MOVE, 160f)
        touch(MotionEvent.ACTION_UP, 160f)
        cut.findViewById<View>(com.veltatix.player.R.id.activity_tailor_sure)!!.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(cut).resultCode)
        val result = shadowOf(cut).resultIntent
        assertEquals(video, result.getStringExtra(ImageRectCutActivity.VIDEO_PATH))
        @Suppress("DEPRECATION")
        val rect = result.getParcelableExtra<TransformData>(ImageRectCutActivity.INTENT_RECT_DATA)!!
        assertEquals(10f, rect.transX, 0.01f)
        // The scale is counted from the one at which the video just covers the frame.
        assertEquals(1f, rect.scale, 0.01f)
        assertEquals(9f / 16f, rect.rectViewSize[0] / rect.rectViewSize[1], 0.01f)
    }
}

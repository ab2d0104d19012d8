/*
 * Tests photo to video through its two screens. A blue 400 x 400 photo opens the brush screen, a
 * stroke is drawn across it, and Done sends the preview screen a mask file in its bundle. The
 * preview's start button then files a brush task on the server and opens MineActivity. Main-looper
 * idling and advanceUntil give layout and brush setup time before the clicks that need them.
 * release clears the shared UndoReDeo singleton after the test.
 */
package com.dorvilio.ai.ptv

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.ptv.PhotoToVideoActivity
import com.dorvilio.ai.ui.ptv.PhotoToVideoPreviewActivity
import com.dorvilio.ai.ui.ptv.utils.UndoReDeo
import com.dorvilio.ai.util.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Photo to video, screen by screen: a brush stroke on the photo becomes a mask, then a task. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoToVideoScreenTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    @After
    fun release() = UndoReDeo.instance.release()

    @Test
    fun aPaintedPhotoGoesToThePreviewWithItsMaskAndStartsABrushTask() {
        idleUntil { AppConfig.isLogin() }
        val photo = File(app.cacheDir, "ptv-photo.png").apply {
            // The photo is one solid color, so the mask cannot pick up the photo's own white or
            // black.
            outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val screen = launch(PhotoToVideoActivity::class.java, Intent(app, PhotoToVideoActivity::class.java)
            .putExtra("bundle", bundleOf("image_url" to photo.path, "wh_ratio_type" to "1:1")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.v_p2v_bottom_parent_base_brush).performClick()
        // Brush mode sets the canvas up once laid out and adds a first brush.
        advanceUntil { screen.findViewById<android.view.ViewGroup>(R.id.v_p2v_bottom_brush_parent).childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val canvas = screen.findViewById<View>(R.id.v_view_ptv_parent)
        // The stroke sits at half the canvas height, from 20% to 60% of its width, so it falls
        // inside whatever size layout gives the canvas.
        val y = canvas.height / 2f
        listOf(MotionEvent.ACTION_DOWN to 0.2f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_UP to 0.6f).forEach { (action, x) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, canvas.width * x, y, 0))
        }
        // The success button keeps the stroke before Done passes the mask on.
        screen.findViewById<View>(R.id.v_p2v_bottom_success).performClick()
        screen.findViewById<View>(R.id.v_p2v_done).performClick()

        val preview = nextStartedScreen(app)
        assertEquals(PhotoToVideoPreviewActivity::class.java.name, preview.component!!.className)
        // The mask's file path is passed as "brush_img" in the preview intent's bundle.
        val mask = android.graphics.BitmapFactory.decodeStream(File(preview.getBundleExtra("bundle")!!.getString("brush_img")!!).inputStream())
        val pixels = IntArray(mask.width * mask.height).also { mask.getPixels(it, 0, mask.width, 0, 0, mask.width, mask.height) }
        // Only checks that painted (white) and unpainted (black) pixels both appear, not where.
        assertTrue(Color.WHITE in pixels && Color.BLACK in pixels)

        // The preview starts from the very intent the brush screen sent.
        val start = launch(PhotoToVideoPreviewActivity::class.java, preview)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        start.findViewById<View>(R.id.v_p2v2p_start).performClick()
        assertEquals(MineActivity::class.java.name, nextStartedScreen(app).component!!.className)
        // The newest task of the signed-in user on the server is the brush task.
        assertEquals("video_diffusion_brush", TestBackend.server.userById(AppConfig.getUserId())!!.tasks.last()["type"])
    }
}

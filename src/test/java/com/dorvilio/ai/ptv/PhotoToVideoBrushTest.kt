/*
 * Tests the photo-to-video brush on a PhotoToVideoView built directly, plus the view model that
 * uploads a photo and mask and starts a task. The view and the test share the UndoReDeo singleton:
 * its listener stores the latest canUndo and canRedo pair in state and redraws the view. The setup
 * order is listener, canvas size, view init, photo, then a first brush. release clears the
 * singleton after each test. Strokes are sent as touch events in canvas coordinates, and the mask
 * is read back at the photo's size.
 */
package com.dorvilio.ai.ptv

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.bean.VideoDiffusionBrushParam
import com.dorvilio.ai.ui.ptv.PhotoToVideoPreviewViewModel
import com.dorvilio.ai.util.AppConfig
import com.google.gson.Gson
import com.dorvilio.ai.ui.ptv.utils.UndoReDeo
import com.dorvilio.ai.ui.ptv.view.PhotoToVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.UUID

/** Photo to video: the brush over a photo, as its screen sets it up, and the submit of the photo and its mask. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoToVideoBrushTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    @After
    fun release() = UndoReDeo.instance.release()

    /**
     * The last pair (canUndo, canRedo) the listener reported; it starts at (false, false).
     */
    private var state = false to false

    /** A brush over a 400 x 200 photo shown at 200 x 100. */
    private fun brushOverAPhoto(): PhotoToVideoView {
        val photo = File(app.cacheDir, "photo.png").apply {
            // A blank 400 x 200 PNG is enough, since the tests only read the mask's size and
            // pixels.
            outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // In the app's theme, as its screen shows it.
        val view = PhotoToVideoView(ContextThemeWrapper(app, R.style.AppTheme))
        // Refreshing on each change makes the canvas redraw after every stroke, undo and redo.
        UndoReDeo.instance.setListener(object : UndoReDeo.DoChangeListener {
            override fun onDataChange(canUndo: Boolean, canRedo: Boolean) {
                state = canUndo to canRedo
                view.refreshCanvas()
            }
        })
        // The canvas is 200 x 100, half the photo's size, so the mask scales each stroke by 2.
        UndoReDeo.instance.init(200, 100)
        view.initFirst()
        view.loadImage(photo.path)
        // This brush is index 0, the one that setSelectIndex, undo(0) and redo(0) address.
        UndoReDeo.instance.addNew(R.color.color_9FE508_60, UUID.randomUUID())
        view.setSelectIndex(0)
        view.changeState(PhotoToVideoView.STATE_BRUSH)
        return view
    }

    /** A stroke along y = 50, 50 wide. */
    private fun PhotoToVideoView.stroke(fromX: Float, toX: Float) {
        val canvas = findViewById<View>(R.id.v_view_ptv_parent)!!
        // Down, move and up go to the canvas child in that order, all at time 0.
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX).forEach { (action, x) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0))
        }
    }

    @Test
    fun aStrokeIsUndoneAndRedoneAndTheMaskIsWhiteWhereItWasPainted() {
        val view = brushOverAPhoto()
        // In canvas units, x from 20 to 80 at y = 50 becomes x from 40 to 160 at y = 100 in the
        // 400 x 200 mask, so pixel (100, 100) lies under the stroke. Pixel (360, 20) is far from
        // it.
        view.stroke(20f, 80f)
        assertEquals(true to false, state)
        UndoReDeo.instance.undo(0)
        // Undo empties the undo side and fills the redo side; redo reverses that.
        assertEquals(false to true, state)
        UndoReDeo.instance.redo(0)
        assertEquals(true to false, state)

        // Done keeps the stroke; the mask, at the photo's size, is white under it and black elsewhere.
        UndoReDeo.instance.onOnceSuccess()
        val mask = view.buildBlackWhiteImg()
        assertEquals(400 to 200, mask.width to mask.height)
        assertEquals(Color.WHITE, mask.getPixel(100, 100))
        assertEquals(Color.BLACK, mask.getPixel(360, 20))
    }

    @Test
    fun aStrokeUndoneBeforeALaterDoneIsLeftOutOfTheMask() {
        val view = brushOverAPhoto()
        view.stroke(20f, 80f)
        UndoReDeo.instance.onOnceSuccess()
        // The second stroke, x from 120 to 180, would cover mask x 240 to 360 at y = 100; it is
        // undone before Done, so (300, 100) stays black.
        view.stroke(120f, 180f)
        UndoReDeo.instance.undo(0)
        UndoReDeo.instance.onOnceSuccess()
        val mask = view.buildBlackWhiteImg()
        assertEquals(Color.WHITE to Color.BLACK, mask.getPixel(100, 100) to mask.getPixel(300, 100))
    }

    @Test
    fun thePhotoAndItsMaskAreUploadedThenSentWithTheBrushTracks() {
        // Waits for sign-in, since the task is filed under the signed-in user.
        idleUntil { AppConfig.isLogin() }
        // An 8 x 4 PNG of one color, so any pixel shows which picture was uploaded.
        fun picture(name: String, color: Int) = File(app.cacheDir, name).apply {
            outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val photo = picture("photo.png", Color.RED)
        val vm = PhotoToVideoPreviewViewModel()
        // The brush param carries the 9:16 ratio and one track of two points.
        vm.getUploadToken(photo.path, picture("mask.png", Color.WHITE).path,
            Gson().toJson(VideoDiffusionBrushParam("9:16", listOf(listOf(listOf(0, 0), listOf(4, 2))))))
        idleUntil { vm.textToVideoData.value != null }
        // The task is found by the id the view model received; single fails unless exactly one
        // task has it.
        val task = TestBackend.server.userById(AppConfig.getUserId())!!.tasks.single { it["id"] == vm.textToVideoData.value!!.taskId }
        assertEquals("video_diffusion_brush" to "9:16", task["type"] to task["wh_ratio"])
        // The task's input keys the server's stored upload; a red pixel shows the photo was sent
        // there, not the white mask.
        val uploaded = TestBackend.server.uploads[task["input"]]!!
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size).getPixel(0, 0))
    }
}

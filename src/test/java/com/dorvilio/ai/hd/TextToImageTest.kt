/*
 * Drives the text-to-image screen under Robolectric against the shared test backend, from the
 * prompt's task through polling and the preview to the motion step. Gallery acts as the media
 * store's provider, so the save is checked by the bytes written to a temp file. Time moves only
 * through advanceUntil, and with taskMillis at 5_000 the polls first see the task queued and later
 * see it done. Each next screen is read with nextStartedScreen and launched by hand, because
 * Robolectric only records a started activity.
 */
package com.dorvilio.ai.hd

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.hd.ImagePreviewActivity
import com.dorvilio.ai.ui.hd.MotionTxtToImageActivity
import com.dorvilio.ai.ui.hd.TxtToImageActivity
import com.dorvilio.ai.util.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Text to image: the prompt's picture, polled until done, then its preview and the motion step. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class TextToImageTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /** The device's gallery: it keeps the pictures put in it and, as the platform's media store, refuses a type it does not know. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        // Throws IllegalArgumentException for any MIME type outside the four listed. Otherwise it
        // backs each insert with a new temp file and returns the uri with the picture's one-based
        // position appended, so the first insert ends in /1.
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val type = values!!.getAsString(MediaStore.MediaColumns.MIME_TYPE)
            require(type in listOf("image/jpeg", "image/png", "image/webp", "image/gif")) { "Unsupported MIME type $type" }
            pictures += File.createTempFile("gallery", null)
            return Uri.withAppendedPath(uri, pictures.size.toString())
        }
        // Maps the uri's last segment back to the list, subtracting one because insert numbers
        // from one; the picture's bytes are written through this descriptor.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(pictures[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.parseMode(mode))
        // Queries return no cursor, and delete and update change nothing; only insert and openFile
        // keep any state.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Kept in the companion object so the test can read what the provider instance stored.
             */
            val pictures = mutableListOf<File>()
        }
    }

    @Test
    fun thePictureShowsWhenAPollFindsItDoneAndGoesOnToTheMotionStep() {
        // Waits until the app reports a login before the screen asks the backend for work.
        idleUntil { AppConfig.isLogin() }
        // Long enough that a loaded machine still sees the first poll find it queued.
        TestBackend.server.taskMillis = 5_000
        // The prompt and the 1:1 ratio travel in a bundle under the "bundle" extra.
        val results = launch(TxtToImageActivity::class.java, Intent(app, TxtToImageActivity::class.java)
            .putExtra("bundle", bundleOf("prompt" to "a red fox", "whRatio" to "1:1")))
        // Queued at first; a later poll finds the picture done.
        val result = { results.viewModel.txtToImgResultData.value?.sub_task_results?.singleOrNull() }
        // The result stays null until a poll returns exactly one sub task, and status 0 pairs with
        // queued.
        advanceUntil { result() != null }
        assertEquals(0, result()!!.task_status)
        // Allows up to 20_000 of advanced time, well past the 5_000 task length, for a later poll
        // to see status 1.
        advanceUntil(20_000) { result()!!.task_status == 1 }
        val grid = results.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The grid binds its first cell only once the done result reaches its adapter.
        advanceUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val preview = nextStartedScreen(app)
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives the same url and the ratio chosen at the start, under its own key
        // names.
        assertEquals(result()!!.url to "1:1", preview.getBundleExtra("bundle")!!.let { it.getString("image_url") to it.getString("wh_ratio_type") })
        val previewScreen = launch(ImagePreviewActivity::class.java, preview)
        // Save puts the picture in the gallery.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        previewScreen.findViewById<View>(R.id.img_download)!!.performClick()
        // Passes once exactly one picture exists and holds bytes; the Elvis operator binds tighter
        // than >, so this reads as (length ?: 0) > 0.
        advanceUntil { Gallery.pictures.singleOrNull()?.length() ?: 0 > 0 }
        previewScreen.findViewById<View>(R.id.button_next)!!.performClick()
        val motion = nextStartedScreen(app)
        assertEquals(MotionTxtToImageActivity::class.java.name, motion.component!!.className)
        val step = launch(MotionTxtToImageActivity::class.java, motion)
        // The motion step opens with the 1:1 preview shown and the 9:16 one hidden, following the
        // ratio carried over.
        assertEquals(View.VISIBLE to View.GONE, step.findViewById<View>(R.id.img_preview_1_1)!!.visibility to step.findViewById<View>(R.id.img_preview_9_16)!!.visibility)

        // The magic prompt refines the prompt typed; generate asks for a video of the picture
        // moving as the prompt says, then the step closes.
        val prompt = step.findViewById<EditText>(R.id.edit_prompt)!!
        prompt.setText("the fox runs")
        step.findViewById<View>(R.id.img_magic_prompt)!!.performClick()
        // Waits for the magic prompt's reply to replace the typed text.
        advanceUntil { prompt.text.toString() != "the fox runs" }
        assertEquals("The fox runs, with smooth natural motion and soft cinematic light", prompt.text.toString())
        step.findViewById<View>(R.id.img_generate)!!.performClick()
        advanceUntil { step.isFinishing }
        // The last task on the user's server record is the one generate queued; its input is the
        // refined prompt, and its ratio is the 1:1 carried from the start.
        val task = TestBackend.server.userById(AppConfig.getUserId())!!.tasks.last()
        assertEquals(listOf("video_diffusion", prompt.text.toString(), "1:1"), listOf(task["type"], task["input"], task["wh_ratio"]))
    }
}

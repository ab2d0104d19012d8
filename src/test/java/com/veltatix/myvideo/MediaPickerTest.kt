package com.veltatix.myvideo

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.veltatix.base.bean.MediaData
import com.veltatix.myvideo.activity.MaterialSingleSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The editor's media pickers over the device's media store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MediaPickerTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /** The device's media store: two videos and two pictures, the video and picture tables apart. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                val video = uri.pathSegments.contains("video")
                val rows = if (video) listOf(1L to "/sdcard/DCIM/a.mp4", 2L to "/sdcard/DCIM/b.mp4")
                else listOf(3L to "/sdcard/DCIM/c.jpg", 4L to "/sdcard/DCIM/d.jpg")
                rows.forEach { (id, path) ->
                    addRow(projection!!.map { mapOf(MediaStore.MediaColumns._ID to id, MediaStore.MediaColumns.DATA to path,
                        MediaStore.MediaColumns.DATE_ADDED to id * 100)[it] })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun putMedia() {
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    private fun Activity.pick(position: Int) {
        val grid = findViewById<RecyclerView>(R.id.recycler_view)!!
        advanceUntil { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theSingleMediaPickerListsThePicturesAndReturnsTheLastOnePicked() {
        // As the custom sticker tab opens it: pictures, no next page.
        val picker = launch(MaterialSingleSelectActivity::class.java,
            Intent(app, MaterialSingleSelectActivity::class.java).putExtra("media.type", 2))
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)!!
        advanceUntil { grid.adapter!!.itemCount > 0 }
        assertEquals(2, grid.adapter!!.itemCount)
        val next = picker.findViewById<View>(R.id.button_start_edit)!!
        assertFalse(next.isShown)

        picker.pick(0)
        picker.pick(1)
        assertTrue(next.isShown)
        next.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        val picked = shadowOf(picker).resultIntent.getParcelableExtra<MediaData>("bundle.data")!!
        // Newest first: d.jpg, then c.jpg; the second pick replaced the first.
        assertEquals("/sdcard/DCIM/c.jpg", picked.path)
        assertEquals(2, picked.type)
        assertTrue(picker.isFinishing)
    }
}

/*
 * Replaces the media store with a ContentProvider over fixed files and runs the editor's media
 * pickers against it. Before each test, putMedia fills the provider's shared lists and then
 * registers the provider and grants the read permissions. The lists hold two videos, the 6 s
 * sample and a 1 s entry that exists only as a path, plus two 1080 × 1440 JPEGs. Each test opens a
 * picker the way one caller does and taps rows through pick. It then checks the result the picker
 * sets, or the next screen it starts; the test launches that screen itself and hands its result
 * back with receiveResult.
 */
package com.veltatix.myvideo

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.EditorEngine
import com.veltatix.libcropimage.CropActivity
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.activity.MaterialSelectFillActivity
import com.veltatix.myvideo.activity.MaterialSingleSelectActivity
import com.veltatix.myvideo.activity.MaterialZhiXiangSelectActivity
import com.veltatix.myvideo.bean.MeidaClip
import com.veltatix.myvideo.view.MYEditorTimeLine
import com.veltatix.myvideoapp.ZhiXiangUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.abs
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The editor's media pickers over the device's media store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MediaPickerTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /** The device's media store: two videos and two pictures, the video and picture tables apart. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        // The table is chosen by a "video" segment in the uri. Videos get ids 1 and 2 and pictures
        // get 3 and 4, and DATE_ADDED is id × 100. Pictures are therefore newer than videos, and
        // later entries newer than earlier ones: d.jpg, at 400, is the newest. Each requested
        // column is looked up in a map of id, path, date and duration, so any other column comes
        // back null. Durations default to 0 for paths not in the map.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                (if (uri.pathSegments.contains("video")) videos else pictures).forEachIndexed { i, path ->
                    val id = if (uri.pathSegments.contains("video")) i + 1L else i + 3L
                    addRow(projection!!.map { mapOf(MediaStore.MediaColumns._ID to id, MediaStore.MediaColumns.DATA to path,
                        MediaStore.MediaColumns.DATE_ADDED to id * 100, MediaStore.Video.Media.DURATION to (durations[path] ?: 0L))[it] })
                }
            }
        // Writes are not supported: insert returns null, and delete and update report 0 rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        // Static lists shared by every Media instance and read by other test classes too, so each
        // user clears them before filling them.
        companion object {
            val videos = mutableListOf<String>()
            val pictures = mutableListOf<String>()
            val durations = mutableMapOf<String, Long>()
        }
    }

    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Resolved against the working directory. Its duration here is 6_000 ms, while the timeline
     * reports 6_000_000 µs.
     */
    private val video = File("src/test/data/clip6s.mp4").absolutePath

    @Before
    fun putMedia() {
        Media.videos.clear()
        // b.mp4 is only a path in the temporary folder; no file is written, and its listed
        // duration is 1_000 ms.
        Media.videos += listOf(video, File(folder.root, "b.mp4").path)
        Media.durations.clear()
        Media.durations += mapOf(video to 6_000L, Media.videos[1] to 1_000L)
        Media.pictures.clear()
        // Written as real JPEGs, so the crop screen and BitmapFactory can decode their size.
        Media.pictures += listOf("c.jpg", "d.jpg").map { name ->
            File(folder.root, name).also { ImageIO.write(BufferedImage(1080, 1440, BufferedImage.TYPE_INT_RGB), "jpg", it) }.path
        }
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    /**
     * Waits until the row at that position is bound in the screen's recycler_view, then clicks it.
     */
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
        // Only the two pictures are listed, with no camera cell.
        assertEquals(2, grid.adapter!!.itemCount)
        val next = picker.findViewById<View>(R.id.button_start_edit)!!
        // The next button stays hidden until something is picked.
        assertFalse(next.isShown)

        picker.pick(0)
        picker.pick(1)
        assertTrue(next.isShown)
        next.performClick()

        // The result is a single MediaData under "bundle.data", not a list.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        val picked = shadowOf(picker).resultIntent.getParcelableExtra<MediaData>("bundle.data")!!
        // Newest first: d.jpg, then c.jpg; the second pick replaced the first.
        assertEquals(Media.pictures[0], picked.path)
        assertEquals(2, picked.type)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun aNewProjectsPickedVideoOpensTheEditorWithItOnTheTimeline() {
        // As the main screen's "new project" entry opens it: videos and pictures, newest first.
        val main = launch(Activity::class.java)
        // newProject starts the picker from this bare activity, and the test launches the picker
        // from that intent.
        ZhiXiangUtil.getInstance().newProject(main, false)
        val picker = launch(MaterialZhiXiangSelectActivity::class.java, shadowOf(main).nextStartedActivity)
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)!!
        // After the camera's cell: d.jpg, c.jpg, b.mp4 and the video.
        advanceUntil { grid.adapter!!.itemCount == 5 }
        // Position 4, the last, is the 6 s sample video, which has the oldest date.
        picker.pick(4)
        picker.findViewById<View>(R.id.button_start_edit)!!.performClick()

        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(DraftEditActivity::class.java.name, opened.component!!.className)
        val editor = launch(DraftEditActivity::class.java, opened)
        val timeline = EditorEngine.getInstance().currentTimeline
        assertEquals(video, timeline.getVideoTrack(0).getVideoClip(0).filePath)
        assertEquals(6_000_000L, timeline.duration)
        // The main track shows the clip; scrolling it by hand seeks the preview.
        val track = editor.findViewById<MYEditorTimeLine>(R.id.editor_timeline)!!
        assertEquals(video, track.findMainTrackClip(0).assetPath)
        assertEquals(6_000_000L, track.findMainTrackClip(0).outPoint)
        // A scroll marked as coming from the user seeks the preview to 3_000_000 µs, with 20_000
        // µs of slack.
        track.scrollToFromUser(3_000_000L)
        assertTrue(abs(timeline.currentPosition - 3_000_000L) < 20_000L)
        // One tap on the preview starts playback, and a second tap stops it.
        editor.findViewById<View>(R.id.fl_preview)!!.performClick()
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, NvsStreamingContext.getInstance().streamingEngineState)
        editor.findViewById<View>(R.id.fl_preview)!!.performClick()
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, NvsStreamingContext.getInstance().streamingEngineState)
    }

    @Test
    fun aPictureForTheCallerIsCroppedToItsRatioAndHandedBack() {
        // As the effect preview asks for a picture at 9:16 (request 4).
        val wink = launch(Activity::class.java)
        // Asks with request code 4 and the single ratio "9:16".
        ZhiXiangUtil.getInstance().gotoSelectMedia(wink, true, 4, listOf("9:16"))
        val asked = shadowOf(wink).nextStartedActivityForResult
        assertEquals(4, asked.requestCode)
        val picker = launch(MaterialZhiXiangSelectActivity::class.java, asked.intent)
        picker.pick(1)
        picker.findViewById<View>(R.id.button_start_edit)!!.performClick()

        val toCrop = shadowOf(picker).nextStartedActivityForResult
        assertEquals(CropActivity::class.java.name, toCrop.intent.component!!.className)
        val crop = launch(CropActivity::class.java, toCrop.intent)
        crop.window.decorView.findShownText("OK")!!.performClick()
        // Robolectric does not pass results between activities, so the crop's result code and
        // intent are delivered to the picker by hand.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        val picked = shadowOf(picker).resultIntent.getParcelableArrayListExtra<MediaData>("bundle.data")!!.single()
        assertEquals("9:16", picked.ratioType)
        // inJustDecodeBounds reads only the size, not the pixels. A 9:16 cut keeps the 1440 height
        // and makes the width 1440 × 9 / 16 = 810.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(picked.path, it) }
        // The 1080x1440 picture c.jpg is cut to 9:16.
        assertEquals(810 to 1440, size.outWidth to size.outHeight)
    }

    @Test
    fun aTemplateSlotIsFilledWithAPictureButNotWithAVideoShorterThanIt() {
        // As the cut-same editor hands on one 2 s slot to fill.
        val fill = launch(MaterialSelectFillActivity::class.java, Intent(app, MaterialSelectFillActivity::class.java)
            .putExtra("selected.type", MaterialSelectFillActivity.TYPE_ONE_FINISH)
            .putExtra("bundle.clip", MeidaClip(2_000_000)))
        val next = fill.findViewById<View>(R.id.tv_next)!!
        // The "All" tab: d.jpg, c.jpg, b.mp4 (1 s), then the 6 s video.
        fill.pick(2)
        // 1_000 ms is under the 2 s slot, so the pick is refused with a toast and next stays
        // disabled.
        assertEquals("This video is shorter than the clip", ShadowToast.getTextOfLatestToast())
        assertFalse(next.isEnabled)
        // Position 1 is c.jpg, which the slot accepts.
        fill.pick(1)
        assertTrue(next.isEnabled)
        next.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(fill).resultCode)
        @Suppress("DEPRECATION")
        val slot = shadowOf(fill).resultIntent.getParcelableExtra<MeidaClip>("bundle.data")!!
        // The filled slot comes back under "bundle.data" with c.jpg's path.
        assertEquals(Media.pictures[0], slot.filePath)
        assertEquals(2, slot.mediaType)
    }

    @Test
    fun aVideoShotFromTheNewProjectsPickerIsHandedBack() {
        val main = launch(Activity::class.java)
        ZhiXiangUtil.getInstance().newProject(main, false)
        val picker = launch(MaterialZhiXiangSelectActivity::class.java, shadowOf(main).nextStartedActivity)
        // Position 0 here is the camera cell, which starts video capture for a result.
        picker.pick(0)

        val camera = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.action)
        @Suppress("DEPRECATION")
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera writes the shot where the uri points: the cache's capture folder (res/xml/file_paths.xml).
        File(app.cacheDir, "capture/" + output.lastPathSegment).writeBytes(File(video).readBytes())
        // The reply carries no data, so the picker can only find the shot through the output uri
        // it handed out.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null)

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The result is a plain path string, not MediaData, and the file there must match the
        // copied video's length.
        val shot = shadowOf(picker).resultIntent.getStringExtra("bundle.data")!!
        assertEquals(File(video).length(), File(shot).length())
        assertTrue(picker.isFinishing)
    }
}

/*
 * Follows a template's picture step, from the feed's use button to generation, against
 * TestBackend.server and a local media store. Before each test, three blank 1080x1440 JPEGs are
 * written to a temporary folder and served by the Pictures provider, and image read permissions
 * are granted. openPictureStep waits for the guest session and trade info, opens the feed for one
 * template and returns the picture screen it starts. The tests then pick photos and check uploads,
 * server tasks, credits and the screen started next.
 */
package com.dorvilio.ai.template

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.mine.history.HistoryFragment
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.ui.template.TemplateNewSelectPicActivity
import com.dorvilio.ai.util.AppConfig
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
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A template's picture step from the feed's use button: pick, crop, upload, generate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class TemplatePictureStepTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    /**
     * Read on each use, so it always returns the TestBackend.server of the running test.
     */
    private val server get() = TestBackend.server

    @get:Rule
    val folder = TemporaryFolder()

    /** The device's media store: the pictures a test puts there, each in its album. */
    class Pictures : ContentProvider() {
        // Returning true marks the provider as loaded.
        override fun onCreate() = true
        // Ignores the uri, selection, args and sort, so every query returns all rows, with the
        // columns named in the projection and in that order. A projected column missing from a row
        // comes back null. The projection is required, because the columns come from it.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
        // Writes change nothing: insert returns null, and delete and update report 0 rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * In the companion, so the rows are shared by whatever instance is registered.
             * putPictures refills them for each test.
             */
            val rows = mutableListOf<Map<String, Any>>()
        }
    }

    @Before
    fun putPictures() {
        // Cleared first, because the companion list outlives a single test.
        Pictures.rows.clear()
        // Two pictures go in Camera and one in Screenshots, so the Screenshots album holds exactly
        // one picture, photo2.
        listOf("Camera", "Camera", "Screenshots").forEachIndexed { i, album ->
            val file = File(folder.root, "photo$i.jpg")
            // Only the image's size matters; the crop test depends on 1080x1440.
            ImageIO.write(BufferedImage(1080, 1440, BufferedImage.TYPE_INT_RGB), "jpg", file)
            // _ID is i + 1, so the ids run from 1 to 3.
            Pictures.rows += mapOf(MediaStore.Images.Media._ID to i + 1L, MediaStore.Images.Media.DATA to file.path,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME to album)
        }
        // Registered under MediaStore.AUTHORITY, so media store queries reach Pictures.
        Robolectric.setupContentProvider(Pictures::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }



    /** From the start's main screen (the account's credits known) to the feed of [uuid], then its use button. */
    private fun openPictureStep(uuid: String, credits: Int? = null): TemplateNewSelectPicActivity {
        idleUntil { AppConfig.isLogin() }
        // An optional credits value is written to the server's user before the main screen starts,
        // so the app loads that balance with its trade info.
        credits?.let { server.userById(AppConfig.getUserId())!!.credits = it }
        launch(MainActivityV2::class.java)
        // The trade info must be loaded before the feed is opened and its button clicked.
        idleUntil { AppConfig.getTradeInfoData() != null }
        // The feed gets a single content id, uuid.
        val feed = launch(WinkPlayActivity::class.java, Intent(app, WinkPlayActivity::class.java)
            .putExtra("bundle", Bundle().apply { putStringArrayList("content_ids", arrayListOf(uuid)) }))
        var use: View? = null
        // The button is stored from inside the wait as soon as it is shown.
        advanceUntil { use = feed.findViewById<View>(R.id.tv_high_template)?.takeIf { it.isShown }; use != null }
        use!!.performClick()
        val opened = nextStartedScreen(app)
        assertEquals(TemplateNewSelectPicActivity::class.java.name, opened.component!!.className)
        return launch(TemplateNewSelectPicActivity::class.java, opened)
    }

    /**
     * Clicks the grid cell at position once its view holder exists, which needs the grid to be
     * laid out.
     */
    private fun TemplateNewSelectPicActivity.pick(position: Int) {
        val grid = findViewById<RecyclerView>(R.id.recycler_view)!!
        advanceUntil { grid.findViewHolderForAdapterPosition(position) != null }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The current user's task list on the server, fetched again on each read.
     */
    private val tasks get() = server.userById(AppConfig.getUserId())!!.tasks

    @Test
    fun theTemplatesTwoPhotosAreUploadedAndGeneratedThenTheUserGoesToTheirSpace() {
        val step = openPictureStep("tpl-hug")
        val create = step.findViewById<View>(R.id.btn_create)!!
        step.pick(0)
        // With one photo picked, create stays disabled, because tpl-hug takes two. The second pick
        // enables it and the tip shows 2/2.
        assertFalse(create.isEnabled)
        step.pick(2)
        assertTrue(create.isEnabled)
        assertEquals("2/2 photos selected", step.findViewById<android.widget.TextView>(R.id.text_selection_tip)!!.text.toString())

        // Keeps the task unfinished long enough that the first history check sees task_status 0.
        server.taskMillis = 5_000 // still queued when a loaded machine lists it
        create.performClick()
        val space = nextStartedScreen(app)
        assertEquals(MainActivityV2::class.java.name, space.component!!.className)
        // After creating, the user is sent to the me tab of a new main screen.
        assertEquals("me", space.getBundleExtra("bundle")!!.getString("tab"))
        val images = tasks.single()["pictures"] as List<*>
        assertEquals(2, images.size)
        // Each picture named by the task is among the server's uploads.
        assertTrue(images.all { server.uploads.containsKey(it) })
        // The account's balance is 0 after the task is created.
        assertEquals(0, server.userById(AppConfig.getUserId())!!.credits)

        // The me tab's history lists the template's task beside the rest; a later poll finds it done.
        val me = launch(MainActivityV2::class.java, space).supportFragmentManager.findFragmentByTag("me")!!
        lateinit var history: HistoryFragment
        // The history page is the child fragment tagged f0, the tag that ViewPager2's
        // FragmentStateAdapter gives the item at position 0 by default. Waiting for isResumed
        // means its list is being loaded.
        advanceUntil { (me.childFragmentManager.findFragmentByTag("f0") as? HistoryFragment)?.takeIf { it.isResumed }?.also { history = it } != null }
        val id = tasks.single()["id"]
        advanceUntil { history.videoList.any { it.id == id } }
        assertEquals(0, history.videoList.first { it.id == id }.result!!.first().task_status)
        // A longer wait of 15000 ms, because the server keeps the task unfinished for taskMillis
        // before reporting status 1.
        advanceUntil(timeoutMs = 15000) { history.videoList.first { it.id == id }.result?.first()?.task_status == 1 }
    }

    @Test
    fun withoutEnoughCreditsNothingIsUploadedAndTheFreeUserGoesToThePlans() {
        // With the balance set to 5, creating tpl-hug goes to the free user's plans instead of
        // uploading.
        val step = openPictureStep("tpl-hug", credits = 5)
        step.pick(0)
        step.pick(1)
        // The upload count before the click is compared with the count after it, which shows that
        // nothing was sent.
        val uploaded = server.uploads.size
        step.findViewById<View>(R.id.btn_create)!!.performClick()
        val pay = nextStartedScreen(app)
        assertEquals(FreeUserPopupActivity::class.java.name, pay.component!!.className)
        // The plans screen is opened with pay_plan_detail_type "from_show_get_credits".
        assertEquals("from_show_get_credits", pay.getBundleExtra("bundle")!!.getString("pay_plan_detail_type"))
        assertEquals(uploaded, server.uploads.size)
        assertTrue(tasks.isEmpty())
    }

    @Test
    fun aPictureFromAnAlbumIsCroppedToTheTemplatesRatioPreviewedAndSent() {
        val step = openPictureStep("tpl-dance")
        step.findViewById<View>(R.id.layout_album)!!.performClick()
        // The album list is a child fragment tagged albums inside one of the screen's fragments,
        // so every top-level fragment is searched.
        advanceUntil { step.supportFragmentManager.fragments.any { it.childFragmentManager.findFragmentByTag("albums")?.view != null } }
        val albums = step.supportFragmentManager.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag("albums") }
        // Screenshots is the album that holds only photo2.
        albums.requireView().findShownText("Screenshots")!!.let { (it.parent as View).performClick() }
        val grid = step.findViewById<RecyclerView>(R.id.recycler_view)!!
        // A single item means the grid now shows only that album.
        advanceUntil { grid.adapter!!.itemCount == 1 }
        step.pick(0)

        // The picked picture goes through the crop fragment, and its OK confirms the crop.
        advanceUntil { step.supportFragmentManager.findFragmentByTag("crop")?.view?.findShownText("OK") != null }
        step.supportFragmentManager.findFragmentByTag("crop")!!.requireView().findShownText("OK")!!.performClick()
        advanceUntil { step.supportFragmentManager.findFragmentByTag("crop") == null }
        val strip = step.findViewById<android.view.ViewGroup>(R.id.layout_selected_photos)!!
        // The first thumbnail in the selected strip opens the preview, which pages over the single
        // chosen picture.
        strip.getChildAt(0).performClick()
        advanceUntil { step.supportFragmentManager.findFragmentByTag("preview")?.view != null }
        assertEquals(1, step.supportFragmentManager.findFragmentByTag("preview")!!.requireView()
            .findViewById<ViewPager2>(R.id.view_pager)!!.adapter!!.itemCount)

        step.findViewById<View>(R.id.btn_create)!!.performClick()
        assertEquals(MainActivityV2::class.java.name, nextStartedScreen(app).component!!.className)
        val task = tasks.single()
        // The 1080x1440 picture is cut to 9:16: 810x1440.
        assertEquals((810f / 1440f).toString(), task["wh_ratio"])
        // A single picture is sent for tpl-dance.
        assertEquals(1, (task["pictures"] as List<*>).size)
    }
}

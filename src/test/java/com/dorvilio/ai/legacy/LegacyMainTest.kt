/*
 * Checks the legacy main screen's Discover and Template tabs and the video player they open,
 * against the shared test backend. publishedVideo creates and publishes a video directly through
 * the repository, so Discover has known content. tab launches the main screen and waits until the
 * chosen tab's list binds a given row. The tests then tap rows and read the player's launch
 * bundle, or, for likes, read the server's favorites and the adapter's data after the player
 * closes.
 */
package com.dorvilio.ai.legacy

import android.content.Intent
import android.os.Looper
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
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivity
import com.dorvilio.ai.ui.main.DiscoverFragment
import com.dorvilio.ai.ui.main.WinkFragment
import com.dorvilio.ai.ui.main.adapter.DiscoverVideoAdapter
import com.dorvilio.ai.ui.player.PlayVideoActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The legacy main screen: its Discover and Template tabs, and Discover's videos in the player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class LegacyMainTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /** A finished video of the user's, published to Discover; its id. */
    private fun publishedVideo(prompt: String): String {
        val repository = InjectorUtil.getConfigRepository()
        val server = TestBackend.server
        // Saves the server's task delay and sets it to zero, so the video is finished before it is
        // published; the finally block restores the delay even if a call throws.
        val wait = server.taskMillis
        server.taskMillis = 0
        try {
            // Returns the server's task id, which Discover later shows as the video's id.
            val id = runBlocking { repository.requestTextToVideo("""{"prompt":"$prompt","aspect_ratio":"9:16"}""".toRequestBody()).result!!.taskId!! }
            // Publishing uses that same id.
            runBlocking { repository.requestPublicationVideo("""{"id":"$id"}""".toRequestBody()) }
            return id
        } finally {
            server.taskMillis = wait
        }
    }

    /** The main screen on its tab at [position] (Discover 0, Template 1), and that tab's list once it shows row [row]. */
    private fun tab(position: Int = 0, row: Int = 0): Pair<MainActivity, RecyclerView> {
        // Each call launches a fresh main screen.
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // Switches tabs without smooth scrolling.
        main.findViewById<ViewPager2>(R.id.view_pager_2_menu)!!.setCurrentItem(position, false)
        lateinit var list: RecyclerView
        advanceUntil {
            // Picks the resumed fragment of the tab's type, then the inner list of its
            // SmartRefreshRecyclerView. The list is captured on every pass, so it holds the latest
            // one found when the wait ends at a bound holder for the given row.
            val fragment = main.supportFragmentManager.fragments.firstOrNull { (if (position == 0) it is DiscoverFragment else it is WinkFragment) && it.isResumed }
            fragment?.requireView()?.findViewById<com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView>(R.id.smartRefreshRecyclerView)
                ?.recyclerView?.also { list = it }?.findViewHolderForAdapterPosition(row) != null
        }
        return main to list
    }

    @Test
    fun theMainScreenShowsItsTabsAndADiscoverVideoOpensInThePlayer() {
        idleUntil { AppConfig.isLogin() }
        val id = publishedVideo("a paper boat")
        val (main, list) = tab()
        // Both tab titles must appear as shown text somewhere in the window.
        assertEquals(listOf(true, true), listOf("Discover", "Template").map { main.window.decorView.findShownText(it) != null })
        // The video just published is first in the Discover adapter's data.
        assertEquals(id, (list.adapter as DiscoverVideoAdapter).data.first().id)

        // A second of looper time passes before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = nextStartedScreen(app)
        assertEquals(PlayVideoActivity::class.java.name, player.component!!.className)
        // The player is told which list it came from and the tapped index, 0 here.
        assertEquals("launch_discover" to 0, player.getBundleExtra("bundle")!!.let { it.getString("launch_video_player_type") to it.getInt("index") })
    }

    @Test
    fun theTemplateTabShowsTheServersTemplatesAndOpensThePlayerOnTheTappedOne() {
        idleUntil { AppConfig.isLogin() }
        // Waits for row 1 on the Template tab, so that a second item exists to tap.
        val (_, list) = tab(position = 1, row = 1)
        // Counts templates across all of the server's groups; for example, groups of 3 and 2
        // templates give 5 adapter items.
        val templates = TestBackend.server.templateGroups.sumOf { (it["templates"] as List<*>).size }
        assertEquals(templates, list.adapter!!.itemCount)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Non-zero heights show that the list and the row were laid out, not just bound.
        assertTrue(list.height > 0 && second.height > 0)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        second.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val player = nextStartedScreen(app)
        assertEquals(PlayVideoActivity::class.java.name, player.component!!.className)
        // Index 1 matches the second row that was tapped.
        assertEquals("launch_template" to 1, player.getBundleExtra("bundle")!!.let { it.getString("launch_video_player_type") to it.getInt("index") })
    }

    @Test
    fun aLikeInThePlayerReachesTheServerAndComesBackToDiscoverOnClose() {
        idleUntil { AppConfig.isLogin() }
        val id = publishedVideo("a kite")
        val (_, list) = tab()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = launch(PlayVideoActivity::class.java, nextStartedScreen(app))
        val pages = player.findViewById<ViewPager2>(R.id.viewPager2)!!
        advanceUntil { (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_play_video_like).performClick()
        // The like is checked on the server, where the video's id must enter the user's favorites.
        val user = TestBackend.server.userById(AppConfig.getUserId())!!
        advanceUntil { id in user.favorites }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        player.findViewById<View>(R.id.img_close)!!.performClick()
        // After the player closes, the Discover list's own copy of the video must show is_liked as
        // 1 without the main screen being relaunched.
        advanceUntil { (list.adapter as DiscoverVideoAdapter).data.first { it.id == id }.is_liked == 1 }
    }
}

/*
 * Drives MineActivity and the me tab of MainActivityV2 against TestBackend. Tasks are created
 * directly through the config repository. The history and favorites fragments are then watched
 * until their videoList reflects the server. shown() waits for the right resumed HistoryFragment
 * and row() waits for a bound row, so views are read only after both. Actions taken on screen
 * (unfavorite, delete, 4K upscale, download) are checked on the server's user record or on disk.
 * Each test sets server.taskMillis to decide whether new tasks are still queued or already done
 * when listed.
 */
package com.dorvilio.ai.mine

import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.navigation.fragment.NavHostFragment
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
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.mine.history.HistoryFragment
import com.dorvilio.ai.ui.player.PlayVideoActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.getFileName
import com.dorvilio.ai.util.toRequestBody
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.URL
import java.time.Duration

/** My space: its history and favorites over the user's tasks on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MySpaceTest : ScreenTest() {
    /**
     * A getter, so the application context is fetched on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    /**
     * Posts a 1:1 text-to-video request and blocks until it returns the task id. The prompt is
     * pasted into the JSON as is, so it has to be plain text without quotes.
     */
    private fun task(prompt: String): String =
        runBlocking { InjectorUtil.getConfigRepository().requestTextToVideo("""{"prompt":"$prompt","aspect_ratio":"1:1"}""".toRequestBody()).result!!.taskId!! }

    /**
     * Accepts the nav host's primary fragment only when it is a resumed HistoryFragment whose
     * fragment_section argument matches. A fragment that is still on the other section, or not yet
     * resumed, is passed over.
     */
    private fun shown(screen: MineActivity, section: String = "history"): HistoryFragment {
        val host = screen.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_mine) as NavHostFragment
        lateinit var fragment: HistoryFragment
        advanceUntil { (host.childFragmentManager.primaryNavigationFragment as? HistoryFragment)?.takeIf { it.isResumed && it.arguments?.getString("fragment_section") == section }?.also { fragment = it } != null }
        return fragment
    }

    /**
     * The list sits inside SmartRefreshRecyclerView and is reached through its recyclerView. Waits
     * for the holder at index, then runs one more second of main looper time before returning the
     * item view.
     */
    private fun row(fragment: HistoryFragment, index: Int): View {
        val list = fragment.requireView().findViewById<com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView>(R.id.smartRefreshRecyclerView).recyclerView
        advanceUntil { list.findViewHolderForAdapterPosition(index) != null }
        // idleFor moves the paused main looper's clock forward one second and runs whatever is
        // posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun mySpaceOpensOnTheHistoryWhereARunningTaskTurnsDoneOnALaterPoll() {
        idleUntil { AppConfig.isLogin() }
        TestBackend.server.taskMillis = 5_000 // still queued when a loaded machine lists it
        val id = task("a quiet harbour")
        val history = shown(launch(MineActivity::class.java, Intent(app, MineActivity::class.java)))
        // Status 0 is asserted on the first listing that contains the task, while it is still
        // within its 5 s queue.
        advanceUntil { history.videoList.any { it.id == id } }
        assertEquals(0, history.videoList.first { it.id == id }.result!!.first().task_status)
        // The 15 s limit leaves room for the 5 s queue and for the history to poll again.
        advanceUntil(timeoutMs = 15000) { history.videoList.first { it.id == id }.result?.first()?.task_status == 1 }
    }

    @Test
    fun aMembers4kTapOnAFinishedVideoInThePlayerQueuesItsUpscale() {
        idleUntil { AppConfig.isLogin() }
        val server = TestBackend.server
        val user = server.userById(AppConfig.getUserId())!!
        // Grade 1 is set on the server's user, then fetched back as trade info and stored. This
        // way the app sees the member grade.
        user.grade = 1
        AppConfig.putTradeInfoData(runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!! })
        // Zero queue time, so the task is already done by the first listing.
        server.taskMillis = 0
        task("a lighthouse")
        val history = shown(launch(MineActivity::class.java, Intent(app, MineActivity::class.java)))
        advanceUntil { history.videoList.firstOrNull()?.result?.firstOrNull()?.task_status == 1 }
        // Opens the player. nextStartedScreen returns the started intent, which is then launched
        // by hand.
        row(history, 0).findViewById<View>(R.id.img_video).performClick()
        val player = launch(PlayVideoActivity::class.java, nextStartedScreen(app))
        val pages = player.findViewById<ViewPager2>(R.id.viewPager2)!!
        // The first child of ViewPager2 is its inner RecyclerView. The holder at position 0
        // carries the 4K tag.
        advanceUntil { (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_4_k_tag).performClick()
        advanceUntil { user.tasks.any { it["type"] == "video_creative_upscaler" } }
        // Exactly one upscaler task on the server, so the single tap queued it once.
        assertEquals(1, user.tasks.count { it["type"] == "video_creative_upscaler" })
        // After queuing the upscale, the player starts MineActivity.
        assertEquals(MineActivity::class.java.name, nextStartedScreen(app).component!!.className)
    }

    @Test
    fun unfavoriteAndDeleteReachTheServerAndLeaveTheLists() {
        idleUntil { AppConfig.isLogin() }
        val server = TestBackend.server
        val user = server.userById(AppConfig.getUserId())!!
        // The previous taskMillis is saved and restored in finally, even if a request throws.
        val wait = server.taskMillis
        server.taskMillis = 0
        val (kept, liked) = try { task("a red door") to task("a blue door") } finally { server.taskMillis = wait }
        // Liking the second task on the server makes it the only favorite.
        runBlocking { InjectorUtil.getConfigRepository().requestVideoLike("""{"history_id":"$liked"}""".toRequestBody()) }

        val screen = launch(MineActivity::class.java, Intent(app, MineActivity::class.java))
        // The history section is shown first. Favorites are reached through the bottom navigation
        // below.
        shown(screen)
        screen.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_favorite
        val favorites = shown(screen, "favorite")
        advanceUntil { favorites.videoList.map { it.id } == listOf(liked) }
        // Tapping the favorite icon unfavorites the video. Both the server's favorites and the
        // list must end empty.
        row(favorites, 0).findViewById<View>(R.id.img_favorite).performClick()
        advanceUntil { user.favorites.isEmpty() }
        assertEquals(0, favorites.videoList.size)

        // Select mode in the history: the picked video goes with the sheet's delete.
        screen.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_history
        val history = shown(screen)
        advanceUntil { history.videoList.size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Enters select mode, so the next tap on a video picks it instead of opening it.
        history.requireView().findViewById<View>(R.id.button_select).performClick()
        // The row is found by the task's id rather than by a fixed position.
        row(history, history.videoList.indexOfFirst { it.id == kept }).findViewById<View>(R.id.img_video).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The delete button sits in the edit sheet included in the activity's layout, not in the
        // row.
        screen.findViewById<View>(R.id.include_dialog_sheet_edit_video).findViewById<View>(R.id.img_delete_video).performClick()
        advanceUntil { user.tasks.none { it["id"] == kept } && history.videoList.none { it.id == kept } }
        // Only the liked task remains among the server's tasks.
        assertEquals(listOf(liked), user.tasks.map { it["id"] })
    }

    @Test
    fun theShareSheetsDownloadFetchesTheResultAndCopiesItToTheGallery() {
        idleUntil { AppConfig.isLogin() }
        TestBackend.server.taskMillis = 0
        // The downloader checks the disk's free space, which this host reports only once told.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000)
        val id = task("a paper boat")
        val history = shown(launch(MineActivity::class.java, Intent(app, MineActivity::class.java)))
        advanceUntil { history.videoList.firstOrNull { it.id == id }?.result?.firstOrNull()?.task_status == 1 }
        val url = history.videoList.first { it.id == id }.result!!.first().url!!
        row(history, 0).findViewById<View>(R.id.img_more_setting).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The more button opens a dialog, and its shown "Download" text is tapped.
        ShadowDialog.getLatestDialog().window!!.decorView.findShownText("Download")!!.performClick()

        // The expected download is in the app's external files dir, under the name getFileName
        // takes from the URL.
        val file = File(app.getExternalFilesDir(null), getFileName(url))
        // The gallery copy appears as a MediaStore insert whose display name equals the file name.
        // The wait allows up to 20 s.
        advanceUntil(20_000) { shadowOf(app.contentResolver).insertStatements.any { it.contentValues?.get(MediaStore.Video.Media.DISPLAY_NAME) == file.name } }
        // The file on disk must hold the same bytes the URL serves.
        assertEquals(URL(url).readBytes().toList(), file.readBytes().toList())
    }

    @Test
    fun theMeTabsHistoryAndFavoritesPagesAreTheTwoSections() {
        idleUntil { AppConfig.isLogin() }
        val made = task("a green kite")
        runBlocking { InjectorUtil.getConfigRepository().requestVideoLike("""{"history_id":"$made"}""".toRequestBody()) }
        val main = launch(MainActivityV2::class.java, Intent(app, MainActivityV2::class.java).putExtra("tab", "me"))
        // The me tab hosts its pages as child fragments, so the children of every top-level
        // fragment are searched for a resumed HistoryFragment of the section.
        fun page(section: String): HistoryFragment {
            lateinit var page: HistoryFragment
            advanceUntil {
                main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .firstOrNull { it is HistoryFragment && it.isResumed && it.arguments?.getString("fragment_section") == section }
                    ?.also { page = it as HistoryFragment } != null
            }
            return page
        }
        val history = page("history")
        advanceUntil { history.videoList.any { it.id == made } }
        // Tapping the favorite wrapper switches the me tab to its favorites page.
        main.findViewById<View>(R.id.ll_rb_favorite_wrapper).performClick()
        val favorites = page("favorite")
        advanceUntil { favorites.videoList.map { it.id } == listOf(made) }
    }
}

/*
 * Drives video enhance from the legacy main screen's create sheet. As a free user the plans open;
 * as a member the picked clip goes through the cut screen to an upscale task. The picker and the
 * cut screen are answered or launched by hand, because Robolectric only records started
 * activities. Results are read from the shared backend's user record and uploads, and the last
 * part checks that a second enhance adds exactly one more task.
 */
package com.dorvilio.ai.legacy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivity
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.ve.CropVideoActivity
import com.dorvilio.ai.util.AppConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Video enhance from the legacy main screen's create sheet: the picked video's window is compiled, uploaded and upscaled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class VideoEnhanceTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    /**
     * The path is relative to the working directory of the test run, which for Gradle is the
     * module's directory.
     */
    private val video = File("src/test/data/clip6s.mp4")

    @Test
    fun aFreeUserIsShownThePlansAndAMembersPickedVideoIsUploadedAndUpscaled() {
        idleUntil { AppConfig.isLogin() }
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // Opens the create sheet, a dialog, and taps the entry at the SHEET_VIDEO_ENHANCE adapter
        // position.
        fun enhanceFromTheSheet() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            main.findViewById<View>(R.id.new_video)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The sheet is the most recent dialog shown.
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
            advanceUntil { list.findViewHolderForAdapterPosition(MainActivity.SHEET_VIDEO_ENHANCE) != null }
            // Each entry of the sheet has its word beside its picture.
            assertEquals("Video enhance", list.findViewHolderForAdapterPosition(MainActivity.SHEET_VIDEO_ENHANCE)!!.itemView.findViewById<TextView>(R.id.tv_sheet_menu)!!.text.toString())
            list.findViewHolderForAdapterPosition(MainActivity.SHEET_VIDEO_ENHANCE)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        enhanceFromTheSheet()
        // Without a plan, the plans screen opens instead of the picker.
        assertEquals(FreeUserPopupActivity::class.java.name, nextStartedScreen(app).component!!.className)

        // A member: the picker's answer opens the cut screen with the video and its ratio.
        val user = TestBackend.server.userById(AppConfig.getUserId())!!
        // Grade 1 makes the user a member, and the trade info is fetched again and stored so the
        // app sees the change.
        user.grade = 1
        AppConfig.putTradeInfoData(runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!! })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        enhanceFromTheSheet()
        val picker = shadowOf(main).nextStartedActivityForResult
        // The picker is started with request code 1.
        assertEquals(1, picker.requestCode)
        // The picker's answer carries the clip's absolute path and the chosen ratio.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("bundle.data", video.absolutePath).putExtra("ratio", "9:16"))
        val cut = shadowOf(main).nextStartedActivityForResult
        // The cut screen is started for a result with request code 112.
        assertEquals(CropVideoActivity::class.java.name to 112, cut.intent.component!!.className to cut.requestCode)

        // Next compiles the window, uploads it and asks for its upscale; my space opens.
        val screen = launch(CropVideoActivity::class.java, cut.intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.v_crop_video_next)!!.performClick()
        // Compiling and uploading need looper time, so up to 20_000 is allowed.
        advanceUntil(20_000) { user.tasks.any { it["type"] == "video_creative_upscaler" } }
        val task = user.tasks.last()
        assertEquals("9:16", task["wh_ratio"])
        // The uploaded bytes equal the source file's bytes exactly.
        assertEquals(video.readBytes().toList(), TestBackend.server.uploads[task["input"]]!!.toList())
        advanceUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == MineActivity::class.java.name } }

        // A second enhance queues one task more, not one for the first window again.
        val again = launch(CropVideoActivity::class.java, cut.intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        again.findViewById<View>(R.id.v_crop_video_next)!!.performClick()
        val upscales = { user.tasks.count { it["type"] == "video_creative_upscaler" } }
        // Waits until the second upscale task appears.
        advanceUntil(20_000) { upscales() == 2 }
        // Lets a further 3_000 milliseconds pass on the clock, so a late extra task for the first
        // window would show up before the count is checked.
        val since = System.currentTimeMillis()
        advanceUntil { System.currentTimeMillis() - since > 3_000 }
        assertEquals(2, upscales())
    }
}

/*
 * Checks the legacy text-to-video screen's credit gate and its magic prompt's error message
 * against the shared test backend. generate fetches and stores the trade info again before each
 * launch, so a credit change made on the server record is what the screen works from. It then
 * types the prompt, taps generate and returns the intent of the next started screen.
 */
package com.dorvilio.ai.legacy

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.hd.TxtToVideoActivity
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.util.AppConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Text to video: a prompt becomes a generation task, if the credits or the plan allow it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class TextToVideoTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    private fun generate(prompt: String): Intent {
        AppConfig.putTradeInfoData(runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!! })
        val screen = launch(TxtToVideoActivity::class.java, Intent(app, TxtToVideoActivity::class.java))
        screen.findViewById<EditText>(R.id.edit_text_to_video)!!.setText(prompt)
        // A second of looper time passes before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<android.view.View>(R.id.constraintLayout_generate)!!.performClick()
        return nextStartedScreen(app)
    }

    @Test
    fun aPromptBecomesATaskOnlyAboveThirtyCredits() {
        idleUntil { AppConfig.isLogin() }
        // The server-side record whose credits and tasks the test changes and reads.
        val user = TestBackend.server.userById(AppConfig.getUserId())!!
        // A guest's 20 credits are not enough: the free-user offer opens instead.
        val offer = generate("a lighthouse at night")
        assertEquals(FreeUserPopupActivity::class.java.name, offer.component!!.className)
        // The offer names which plan detail to show.
        assertEquals("pay_plan_txt_to_video", offer.getBundleExtra("bundle")!!.getString("pay_plan_detail_type"))
        // No task is queued while the credits fall short.
        assertEquals(0, user.tasks.size)

        // 31 is one above thirty, the smallest whole amount the test's name says should pass.
        user.credits = 31
        val mine = generate("a lighthouse at night")
        assertEquals(MineActivity::class.java.name, mine.component!!.className)
        // Exactly one task exists, which shows the refused first attempt queued none.
        assertEquals(listOf("video_diffusion", "a lighthouse at night"), user.tasks.single().let { listOf(it["type"], it["input"]) })
    }

    @Test
    fun aRefusedMagicPromptShowsTheServersMessage() {
        idleUntil { AppConfig.isLogin() }
        val screen = launch(TxtToVideoActivity::class.java, Intent(app, TxtToVideoActivity::class.java))
        // A prompt of spaces only, which the magic prompt is expected to refuse.
        screen.findViewById<EditText>(R.id.edit_text_to_video)!!.setText("   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<android.view.View>(R.id.magic_prompt_constraintLayout)!!.performClick()
        // The toast shows the server's refusal text unchanged.
        advanceUntil { ShadowToast.getTextOfLatestToast() == "A prompt is required" }
    }
}

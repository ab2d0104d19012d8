/*
 * Exercises MainActivityV2. Each test builds the screen with a chosen intent, then clicks into a
 * tab or lets the screen act on extras, attribution data or server flags. It then checks the
 * intent the screen starts, or the state left in AppConfig and TestBackend.server. The screen
 * under test is kept in screen so that close() can destroy it after each test. The settings tests
 * first sign in by email through the repository, so the me tab shows a signed-in user with a plan.
 */
package com.dorvilio.ai.start

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.ui.mine.MineFragment
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import kotlinx.coroutines.runBlocking
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The main screen: its tabs, what they open, and the links it follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MainScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    /**
     * Set by main(). It stays null when a test never builds the screen.
     */
    private var screen: ActivityController<MainActivityV2>? = null

    /**
     * With the default intent no extras are set; tests pass their own intent for a tab, a route or
     * other input.
     */
    private fun main(intent: Intent = Intent(app, MainActivityV2::class.java)): MainActivityV2 =
        Robolectric.buildActivity(MainActivityV2::class.java, intent).also { screen = it }.setup().get()

    private fun nextStarted() = nextStartedScreen(app)

    /** The first list row that shows [title], clicked once it is laid out. */
    private fun clickRow(activity: Activity, title: String) {
        var row: View? = null
        // The row is stored from inside the condition, so the view that met it is the one used.
        // Its parent is clicked because the title is a text inside the row.
        advanceUntil {
            row = activity.window.decorView.findShownText(title)
            row != null
        }
        (row!!.parent as View).performClick()
    }


    @After
    fun close() {
        // The ?. covers tests that never set screen.
        screen?.destroy()
    }

    @Test
    fun theTemplateTabOpensTheTemplateFeedOnTheClickedTemplatesGroup() {
        // Hug is the second template of the Trending group, so the feed receives that group's ids,
        // tpl-dance and tpl-hug, with index 1.
        val activity = main(Intent(app, MainActivityV2::class.java).putExtra("tab", "template"))
        clickRow(activity, "Hug")
        val feed = nextStarted()
        assertEquals(WinkPlayActivity::class.java.name, feed.component!!.className)
        val args = feed.getBundleExtra("bundle")!!
        assertEquals(listOf("tpl-dance", "tpl-hug"), args.getStringArrayList("content_ids"))
        assertEquals(1, args.getInt("index"))
        assertEquals("Trending", args.getString("tag_name"))
    }

    @Test
    fun theAiToolsTabShowsTheServersFeedAndOpensItFromHome() {
        // Without a "tab" extra, the Anime row is on the screen main() opens first. The feed
        // starts with launch_player_type "launch_home" and Anime at index 2.
        val activity = main()
        clickRow(activity, "Anime")
        val args = nextStarted().getBundleExtra("bundle")!!
        assertEquals("launch_home", args.getString("launch_player_type"))
        assertEquals(2, args.getInt("index"))
        // The expected count is the sum of every server group's "templates" list size, so the feed
        // covers all groups and the count changes when a group is added.
        assertEquals(TestBackend.server.templateGroups.sumOf { (it["templates"] as List<*>).size }, args.getStringArrayList("content_ids")!!.size)
    }

    @Test
    fun theMeTabOffersThePlansToAUserWithoutOne() {
        val activity = main(Intent(app, MainActivityV2::class.java).putExtra("tab", "me"))
        // The promo text is waited for before clicking, which shows that the me tab has rendered
        // for a user with no plan.
        advanceUntil { activity.window.decorView.findShownText("Unlock every template") != null }
        activity.findViewById<View>(R.id.rlySubscribe)!!.performClick()
        val plans = nextStarted()
        assertEquals(PlanRecommendActivity::class.java.name, plans.component!!.className)
        // The plan page reads "bundle_key_from", not the "from" key that the reward centre uses.
        assertEquals("mine", plans.getBundleExtra("bundle")!!.getString("bundle_key_from"))
    }

    /** The me tab of a user signed in by email, its settings sheet open. */
    private fun meTabSignedInByEmail(): MainActivityV2 {
        // Starts from the guest session, then replaces its login data with the email account.
        advanceUntil { AppConfig.isLogin() }
        // nanoTime makes the address different on each run, so no user from an earlier test
        // matches it.
        val email = "me${System.nanoTime()}@example.org"
        val repository = InjectorUtil.getConfigRepository()
        // The steps run in order: request a captcha, read the code TestBackend holds for that
        // address, then log in with it. The login result becomes AppConfig's login data.
        AppConfig.putLoginData(runBlocking {
            repository.requestUserCaptcha("""{"email":"$email"}""".toRequestBody())
            val code = TestBackend.server.captchaFor(email)
            repository.requestUserLoginEmailCaptcha("""{"email":"$email","code":"$code"}""".toRequestBody()).result
        })
        // The plan is set on the server's user record after login, so the me tab must fetch it.
        // Grade 1 with plan_basic_month shows as Basic.
        TestBackend.server.userById(AppConfig.getUserId())!!.apply { grade = 1; planID = "plan_basic_month" }
        val activity = main(Intent(app, MainActivityV2::class.java).putExtra("tab", "me"))
        // Waiting for Basic confirms that the tab has loaded the edited record before the settings
        // icon is clicked.
        advanceUntil { activity.findViewById<TextView>(R.id.tvSubscribeTitle)!!.text == "Basic" }
        activity.findViewById<View>(R.id.img_title_setting)!!.performClick()
        return activity
    }

    /** The shown dialog's view [id], whichever other dialog (such as the update notice) shows too. */
    private fun dialogView(id: Int): View {
        var view: View? = null
        advanceUntil {
            // Every shown dialog is searched for the id, because several can be open at once; the
            // first dialog that holds it wins.
            view = ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.takeIf { it.isShowing }?.findViewById<View>(id) }
            view != null
        }
        return view!!
    }

    @Test
    fun loggingOutFromTheMeTabsSettingsEndsTheSession() {
        val activity = meTabSignedInByEmail()
        dialogView(R.id.layout_logout).performClick()
        // Runs the main looper's queued work, so the logout has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppConfig.isLogin())
        // The me tab is found by its "me" tag. Its viewModel records the logout as an
        // editVideoType of type "logout".
        val me = activity.supportFragmentManager.findFragmentByTag("me") as MineFragment
        assertEquals("logout", me.viewModel.editVideoType.value!!.type)
    }

    @Test
    fun deletingTheAccountFromTheMeTabsSettingsRemovesItAndSignsOut() {
        val activity = meTabSignedInByEmail()
        // Read while still signed in, because the check after sign-out needs this account's id.
        val id = AppConfig.getUserId()
        dialogView(R.id.layout_setting).performClick()
        dialogView(R.id.delete_my_account).performClick()
        // The confirm dialog is an androidx AlertDialog, so ShadowAlertDialog is not used.
        // BUTTON_POSITIVE comes from DialogInterface and has the same value for both dialog
        // classes.
        advanceUntil { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        advanceUntil { !AppConfig.isLogin() }
        // The server has dropped the user, and the me tab's title goes back to the
        // mine_subscribe_title string.
        assertEquals(null, TestBackend.server.userById(id))
        assertEquals(app.getString(R.string.mine_subscribe_title), activity.findViewById<TextView>(R.id.tvSubscribeTitle)!!.text.toString())
    }

    @Test
    fun aPushRouteOpensTheTabItNames() {
        // The route's last segment, template, must come back as the "tab" extra of a new
        // MainActivityV2 intent rather than as the raw route.
        main(Intent(app, MainActivityV2::class.java).putExtra("jump_router", "demoapp://app.example/tab/template"))
        val routed = nextStarted()
        assertEquals(MainActivityV2::class.java.name, routed.component!!.className)
        assertEquals("template", routed.getStringExtra("tab"))
    }

    @Test
    fun anAdjustTemplateAttributionOpensThatTemplatesFeed() {
        val uuid = "0f8fad5b-d9cb-469f-a165-70867728950e"
        // The adgroup is "tpl_" followed by the uuid. The feed must open on just that uuid.
        app.ajAttributionData = """{"network":"Google Ads","campaign":"spring","adgroup":"tpl_$uuid"}"""
        main()
        val feed = nextStarted()
        assertEquals(WinkPlayActivity::class.java.name, feed.component!!.className)
        assertEquals(listOf(uuid), feed.getBundleExtra("bundle")!!.getStringArrayList("content_ids"))
    }

    @Test
    fun aForcedUpdateStopsTheMainScreenUntilTheAppIsUpdated() {
        // Set before the screen is built, so its first contact with the server already sees the
        // flag.
        TestBackend.server.forceUpdate = true
        val activity = main()
        advanceUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        // Not cancelable, so the dialog cannot be dismissed without choosing a button.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Other intents may have been started first. The sequence reads started intents until the
        // first ACTION_VIEW one, and first() throws if the queue runs out without one.
        val market = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("market", market.data!!.scheme)
        // Choosing update also finishes the main screen.
        assertTrue(activity.isFinishing)
    }
}

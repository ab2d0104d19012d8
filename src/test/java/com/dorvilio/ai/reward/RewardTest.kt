/*
 * Drives the reward screens. The me tab's rewards row and the credits popup must each start
 * RewardActivity with its own "from" value in the "bundle" extra. The share sheet must hand the
 * picked target to its callback and then dismiss. Each test builds a host screen, clicks real
 * views and checks the intent that nextStartedScreen returns. The ad test also reads the account's
 * credit balance and the ad's use count through the repositories, before and after the claim.
 */
package com.dorvilio.ai.reward

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.network.bean.ShareData
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.reward.RewardActivity
import com.dorvilio.ai.ui.reward.dialog.CreditsRewardDialog
import com.dorvilio.ai.ui.reward.share.RewardShareBottomSheetDialog
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.ad.CreditsAdFacadeImpl
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The reward centre from the me tab and the credits popup, and the share sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class RewardTest : ScreenTest() {
    /**
     * A getter, not a stored value, so each read fetches the running test's application context
     * instead of one captured when the class was built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()



    @Test
    fun theMeTabsRewardsRowOpensTheRewardCentreWhereAWatchedAdIsClaimed() {
        // The "tab" extra of "me" opens the tab that holds rlyReward. The wait also requires a
        // login, so the row is clicked only once a session exists and the row is shown.
        val main = launch(MainActivityV2::class.java, Intent(app, MainActivityV2::class.java).putExtra("tab", "me"))
        advanceUntil { AppConfig.isLogin() && main.findViewById<View>(R.id.rlyReward)?.isShown == true }
        main.findViewById<View>(R.id.rlyReward)!!.performClick()
        val opened = nextStartedScreen(app)
        assertEquals(RewardActivity::class.java.name, opened.component!!.className)
        // The centre gets its entry point from the "from" key inside the "bundle" extra; from this
        // row it is "mine".
        assertEquals("mine", opened.getBundleExtra("bundle")!!.getString("from"))

        // The started intent is only recorded, so the centre is built here from that same intent
        // and kept in screens with the other launched screens.
        val screen = Robolectric.buildActivity(RewardActivity::class.java, opened).also { screens.add(it) }.setup()
        val centre = screen.get()
        val left = centre.findViewById<TextView>(R.id.text_left)!!
        // The daily allowance starts at 5 of 5. This is the counter that the claim must move.
        advanceUntil { left.text == "5 of 5 left today" }
        // The balance before the claim, read straight from the repository, so the final check
        // compares a difference rather than a fixed amount.
        val before = runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!!.credits }
        centre.findViewById<View>(R.id.btn_watch)!!.performClick()
        // The ad plays through (its view is claimed on the server) before the user closes it.
        advanceUntil { ShadowDialog.getLatestDialog()?.isShowing == true && runBlocking { CreditsAdFacadeImpl().fetchAdData()!!.useNums } == 1 }
        ShadowDialog.getLatestDialog()!!.window!!.decorView.findShownText("Close")!!.performClick()
        // On a device the ad is a screen of its own: closing it resumes the centre.
        screen.pause().resume()
        // After the resume the allowance drops by one, from 5 of 5 to 4 of 5.
        advanceUntil { left.text == "4 of 5 left today" }
        // The watched ad's credits are on the balance.
        assertEquals(before + 5, runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!!.credits })
    }

    /**
     * The popup is shown on a bare AppCompatActivity because only the dialog fragment and the
     * intent it starts are under test. It is found again by its "credits_reward" tag.
     */
    @Test
    fun theCreditsPopupGoesToTheRewardCentreAndCloses() {
        idleUntil { AppConfig.isLogin() }
        val host = launch(AppCompatActivity::class.java)
        CreditsRewardDialog().show(host.supportFragmentManager, "credits_reward")
        // The wait is on the fragment's view, not just the fragment, because findFragmentByTag can
        // return a fragment before its view exists, and the button is looked up in that view.
        advanceUntil { host.supportFragmentManager.findFragmentByTag("credits_reward")?.view != null }
        host.supportFragmentManager.findFragmentByTag("credits_reward")!!.requireView().findViewById<View>(R.id.btn_go)!!.performClick()
        val opened = nextStartedScreen(app)
        assertEquals(RewardActivity::class.java.name, opened.component!!.className)
        // This popup's entry point is "credits_insufficient_T1", not the "mine" value that the me
        // tab's row sends.
        assertEquals("credits_insufficient_T1", opened.getBundleExtra("bundle")!!.getString("from"))
        // Besides starting the centre, the go button dismisses the popup, so the fragment leaves
        // the manager and the tag lookup returns null.
        advanceUntil { host.supportFragmentManager.findFragmentByTag("credits_reward") == null }

        // A login while the popup is up closes it.
        CreditsRewardDialog().show(host.supportFragmentManager, "credits_reward")
        advanceUntil { host.supportFragmentManager.findFragmentByTag("credits_reward")?.view != null }
        // An OnLoginResultEvent with nothing set on it is enough to close the popup.
        CoroutineEventBus.post(OnLoginResultEvent())
        advanceUntil { host.supportFragmentManager.findFragmentByTag("credits_reward") == null }
    }

    /**
     * newInstance takes the targets and a callback. The callback stores the chosen entry in picked
     * so it can be compared with the list.
     */
    @Test
    fun theShareSheetListsItsTargetsAndHandsOnThePickedOne() {
        val host = launch(AppCompatActivity::class.java)
        // Two targets with arbitrary icons; only the labels are matched below.
        val targets = listOf(ShareData("Copy link", R.drawable.ic_close), ShareData("Facebook", R.drawable.ic_login_facebook))
        var picked: ShareData? = null
        RewardShareBottomSheetDialog.newInstance(targets) { picked = it }.show(host.supportFragmentManager, "share")
        var sheet: View? = null
        // The condition also stores the sheet's view in sheet, so the click below uses the same
        // view in which both labels were found.
        advanceUntil {
            sheet = host.supportFragmentManager.findFragmentByTag("share")?.view
            sheet?.findShownText("Copy link") != null && sheet?.findShownText("Facebook") != null
        }
        (sheet!!.findShownText("Facebook")!!.parent as View).performClick()
        // The callback must receive an entry equal to targets[1], the second target.
        assertEquals(targets[1], picked)
        advanceUntil { host.supportFragmentManager.findFragmentByTag("share") == null }
        // Dismissing the sheet must not finish its host activity.
        assertFalse(host.isFinishing)
    }
}

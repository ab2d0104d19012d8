/*
 * Hosts the credits store and the credit popups in a bare AppCompatActivity once the app is logged
 * in. TestStore supplies the product details and counts the purchase flows launched. store.buy
 * completes a purchase, and each test then waits on the balance text or a callback. The popups
 * report through callback objects whose unused methods are left empty.
 */
package com.dorvilio.ai.pay

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.ui.agent.widget.FirstWeekPayDialog
import com.dorvilio.ai.ui.dialog.Iap150DialogShowManager
import com.dorvilio.ai.ui.dialog.InsufficientCreditsDialogShowManager
import com.dorvilio.ai.ui.pay.GetCreditsFragment
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.ad.CreditsAdFacadeImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The credits store and the credit offers, each where the app hosts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class CreditsStoreTest {
    /**
     * Waits for the login before building and starting the host activity.
     */
    private fun host(): AppCompatActivity {
        idleUntil { AppConfig.isLogin() }
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun theCreditsStoreShowsTheBalanceAndTheStoresPacksAndAPackBoughtAddsItsCredits() {
        // Prices are given in micros, so 4_490_000 is €4.49. install() returns the store, keeping
        // launches and buy reachable.
        val store = TestStore().oneTime("ai_points_1", "€4.49", 4_490_000).oneTime("ai_points_2", "€17.99", 17_990_000).install()
        val host = host()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GetCreditsFragment.newInstance(0)).commitNow()
        val root = host.window.decorView
        val balance = host.findViewById<TextView>(R.id.text_remaining_credits)!!
        // One wait covers both conditions: the pack list has loaded and the balance shows the
        // starting 20.
        advanceUntil { root.findShownText("€4.49") != null && balance.text == "20" }

        (root.findShownText("€4.49")!!.parent.parent as View).performClick()
        // The click went to the pack's card, two levels above its price text, and it must start
        // exactly one purchase flow.
        advanceUntil { store.launches == 1 }
        store.buy("ai_points_1")
        // The starting 20 plus the pack's 200 gives 220.
        advanceUntil { balance.text == "220" }
    }

    @Test
    fun theInsufficientCreditsPopupHandsOnTheCreditsOfAWatchedAd() {
        val host = host()
        var rewarded = 0
        // Of all the callbacks, only onRewarded records anything.
        InsufficientCreditsDialogShowManager(host, host.lifecycleScope).fetchToShowDialog(object : InsufficientCreditsDialogShowManager.IFetchToShowCallback {
            override fun onRefreshTrade() {}
            override fun onJumpRewardPage(from: String) {}
            override fun onLoading() {}
            override fun onDismissLoading() {}
            override fun onNoRewardedInventory() {}
            override fun onRewarded(credits: Int) { rewarded = credits }
            override fun onLoadAdFail(from: String) {}
        })
        var watch: View? = null
        advanceUntil {
            // The popup is the fragment tagged insufficient_credits_dialog. The loop waits until
            // its watch button text is shown.
            watch = host.supportFragmentManager.findFragmentByTag("insufficient_credits_dialog")?.view?.findShownText("Watch an ad for 5 credits")
            watch != null
        }
        watch!!.performClick()
        advanceUntil {
            // Each pass taps Close on the latest showing dialog, if there is one, until 5 credits
            // are reported.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findShownText("Close")?.performClick()
            rewarded == 5
        }
        // The view counts on the server's task of the day.
        assertEquals(1, runBlocking { CreditsAdFacadeImpl().fetchAdData()!!.useNums })
    }

    @Test
    fun theCreditPackPopupNeedsPlayServicesAndTheFirstWeekOfferSellsItsIntroPrice() {
        // The store holds only a weekly subscription, with a €1.99 intro price over €6.49.
        val store = TestStore().subscription("plan_elite_week", "plan_elite_week-base", "€6.49", 6_490_000, intro = "€1.99").install()
        val host = host()
        var noPurchase = false
        // The test waits for this popup to end in onNoPurchase.
        Iap150DialogShowManager(host, host.lifecycleScope).fetchToShowIAPDialog(object : Iap150DialogShowManager.IFetchToShowCallback {
            override fun onNoPurchase() { noPurchase = true }
            override fun onLoading() {}
            override fun onRefreshTrade() {}
            override fun onDismissLoading() {}
        }, "test")
        advanceUntil { noPurchase }

        val results = mutableListOf<FirstWeekPayDialog.Companion.TryShowResult>()
        // tryShowSuspend reports through the lambda, and results collects every report it makes.
        host.lifecycleScope.launch { FirstWeekPayDialog.tryShowSuspend(host, "test") { results += it } }
        advanceUntil { results.any { it is FirstWeekPayDialog.Companion.TryShowResult.ShowDialog } }
        val dialog = (results.first { it is FirstWeekPayDialog.Companion.TryShowResult.ShowDialog } as FirstWeekPayDialog.Companion.TryShowResult.ShowDialog).dialog
        var paid = false
        // Set before paying, so the purchase completion reaches the flag.
        dialog.onPaySucCall = { paid = true }
        val sheet = dialog.requireView()
        // The sheet shows the intro price first, then the regular weekly price.
        assertTrue(sheet.findShownText("€1.99 for the first week") != null && sheet.findShownText("Then €6.49 / week") != null)
        sheet.findViewById<View>(R.id.btn_pay)!!.performClick()
        advanceUntil { store.launches == 1 }
        // Completes the subscription purchase, after which onPaySucCall sets paid.
        store.buy("plan_elite_week")
        advanceUntil { paid }
    }
}

/*
 * Tests the app's selling screens under Robolectric against the TestBackend server, using
 * TestStore in place of the Play billing client where one is installed. Each test opens screens
 * through launch, which records their controllers so closeScreens can destroy them afterwards. It
 * then steps the app with advanceUntil until a screen text, the store's launch count or a toast
 * shows up. Last, it checks the server's orders and the account that requestTradeInfo reads back.
 * The cases cover no store, a store purchase, a reused receipt, the app's own card checkout, a
 * purchase resent at start and the remove-ads pack.
 */
package com.dorvilio.ai.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.WebViewActivity
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdViewModel
import com.dorvilio.ai.ui.pay.PayPlanDetailActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Buying plans and packs from the screens that sell them, with and without the Play store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PurchaseTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    /**
     * Controllers from launch, in start order; closeScreens destroys each one after every test so
     * no activity carries into the next.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private val server get() = TestBackend.server

    /**
     * The controller is recorded before setup, so closeScreens still destroys it if setup throws;
     * setup drives the activity to the resumed state.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup()

    /**
     * Blocks until the repository's trade-info call returns; the !! fails the test if the result
     * is null.
     */
    private fun account() = runBlocking { InjectorUtil.getConfigRepository().requestTradeInfo().result!! }

    /**
     * Reads only the latest toast, so a matching toast that a later toast replaced is not seen.
     */
    private fun waitForToast(text: Int) = advanceUntil { ShadowToast.getTextOfLatestToast() == app.getString(text) }

    /**
     * The !! fails the test if the id is not in this activity's view tree.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

    @After
    fun closeScreens() = screens.forEach { it.destroy() }

    @Test
    fun thePaywallShowsTheServersPlansAndWithoutTheStoreBuyingEndsUnpaid() {
        val paywall = launch(PlanRecommendActivity::class.java).get()
        // No TestStore is installed here, so the wait needs the server's price text and the
        // sign-in before the click.
        advanceUntil { paywall.window.decorView.findShownText("$49.99 / year") != null && AppConfig.isLogin() }
        paywall.click(R.id.btn_subscribe)
        waitForToast(R.string.failed_to_obtain_subscription_information)
        // No order is created for this user, since the server holds none with this userId.
        assertTrue(server.orders.values.none { it["userId"].asString == AppConfig.getUserId() })
        assertEquals(0, account().grade)
    }

    @Test
    fun aStorePurchaseOnThePaywallIsVerifiedByTheServerAndGrantsThePlan() {
        // Builder calls return the same store, so both subscriptions end up in one product list
        // before install.
        val store = TestStore().subscription("plan_elite_year", "plan_elite_year-base", "€45.99", 45_990_000)
            .subscription("plan_elite_week", "plan_elite_week-base", "€6.49", 6_490_000).install()
        // The store is installed before the screen starts, so the screen's product query reaches
        // it.
        val paywall = launch(PlanRecommendActivity::class.java).get()
        // The store's price replaces the server's once the product details arrive.
        advanceUntil { paywall.window.decorView.findShownText("45.99") != null && AppConfig.isLogin() }
        paywall.click(R.id.btn_subscribe)
        // A launch count of 1 means the app opened the purchase flow exactly once; nothing is
        // bought until store.buy.
        advanceUntil { store.launches == 1 }
        // single fails if the user has no order or more than one, so exactly one order is created
        // before the flow opens.
        val order = server.orders.values.single { it["userId"].asString == AppConfig.getUserId() }
        assertEquals("plan_elite_year", order["planID"].asString)

        // The receipt carries a new random purchase token, so the equality below can only hold if
        // the app sent this receipt to the server.
        val receipt = store.buy("plan_elite_year")
        waitForToast(R.string.purchase_successfully)
        assertEquals(receipt.purchaseToken, order["purchaseToken"].asString)
        val account = account()
        assertEquals(4, account.grade)
        assertEquals("plan_elite_year", account.planID)
        assertTrue(account.isYearVip)
        assertEquals(20 + 100, account.credits)
        // The same receipt does not pay for another order.
        val repository = InjectorUtil.getConfigRepository()
        // A second order is made straight through the repository; its id comes back as the
        // response data.
        val second = runBlocking {
            repository.requestCreateOrderSubscribe("""{"payType":"GooglePay","planID":"plan_elite_year"}""".toRequestBody()).data.toString()
        }
        // The server answers 400 when that second order is verified with the first receipt's
        // token.
        assertEquals(400, runBlocking {
            repository.requestOrderGooglePerformance("""{"interior_order_id":"$second","product_id":"plan_elite_year",
                "purchase_token":"${receipt.purchaseToken}"}""".toRequestBody()).code
        })
    }

    @Test
    fun theSubscriptionPaywallSellsTheMonthlyPlanPicked() {
        val store = TestStore().subscription("plan_pro_month", "plan_pro_month-base", "€19.49", 19_490_000).install()
        val paywall = launch(PayPlanDetailActivity::class.java).get()
        var card: View? = null
        advanceUntil {
            card = paywall.window.decorView.findShownText("€19.49")
            card != null && AppConfig.isLogin()
        }
        // Walks up from the price text, starting at the text view itself, to the first ancestor
        // holding click_view, and clicks that view to pick this card; first throws if no ancestor
        // has one.
        generateSequence(card) { it.parent as? View }.first { it.findViewById<View>(R.id.click_view) != null }
            .findViewById<View>(R.id.click_view)!!.performClick()
        paywall.click(R.id.constraint_layout_subscribe_button)
        // The subscribe button opens the store's flow once; buy then answers for the monthly
        // product.
        advanceUntil { store.launches == 1 }
        store.buy("plan_pro_month")
        waitForToast(R.string.purchase_successfully)
        assertEquals("plan_pro_month", account().planID)
    }

    @Test
    fun choosingTheAppsOwnPaymentOpensTheCardCheckoutWhosePaymentGrantsThePlan() {
        val store = TestStore().subscription("plan_elite_year", "plan_elite_year-base", "€45.99", 45_990_000).install()
        val paywall = launch(PlanRecommendActivity::class.java).get()
        advanceUntil { paywall.window.decorView.findShownText("45.99") != null && AppConfig.isLogin() }
        paywall.click(R.id.btn_subscribe)
        advanceUntil { store.launches == 1 }
        // The choice is reported to the billing manager's user-choice listener, which starts the
        // web checkout.
        store.chooseOtherPayment()

        val checkout = nextStartedScreen(app)
        assertEquals(WebViewActivity::class.java.name, checkout.component!!.className)
        // The checkout page's address travels in the "bundle" extra under "load_url".
        val page = checkout.getBundleExtra("bundle")!!.getString("load_url")!!
        // The user pays on the page; the page then goes on to the app's success address.
        val pay = Regex("href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        // The redirect is not followed, so the Location header holds the success address itself.
        val success = (URL(pay).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")
        // The web screen is started from the very intent the app sent, so it has the same
        // load_url.
        val web = launch(WebViewActivity::class.java, checkout).get()
        val view = web.findViewById<WebView>(R.id.web_view)!!
        // Robolectric's WebView does not load pages, so the test hands the success redirect
        // straight to the screen's WebViewClient.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(success)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Reaching the success address makes the web screen finish.
        assertTrue(web.isFinishing)
        waitForToast(R.string.purchase_successfully)
        assertEquals(4, account().grade)
    }

    @Test
    fun atStartAPurchaseTheStoreStillHoldsUnconfirmedIsSentForVerificationAgain() {
        // The store sells nothing here; the test only needs its owned list, which both purchase
        // queries return.
        val store = TestStore().install()
        advanceUntil { AppConfig.isLogin() }
        val repository = InjectorUtil.getConfigRepository()
        // The order is created before any screen starts, so its id is known to match against
        // later.
        val orderId = runBlocking {
            repository.requestCreateOrderSubscribe("""{"payType":"GooglePay","planID":"plan_pro_month"}""".toRequestBody()).data.toString()
        }
        store.owned += store.purchase("plan_pro_month", AppConfig.getUserId())

        // Starting the main screen makes the app query owned purchases and send this one to the
        // server.
        launch(MainActivityV2::class.java)
        advanceUntil { server.orders[orderId]!!.has("purchaseToken") }
        assertEquals(store.owned.single().purchaseToken, server.orders[orderId]!!["purchaseToken"].asString)
        assertEquals(3, account().grade)
    }

    @Test
    fun afterTheBackHomeAdTheRemoveAdsSheetSellsItsPack() {
        val store = TestStore().oneTime("removeads_599", "€2.99", 2_990_000).install()
        // The "tab" extra opens the main screen on its template tab.
        val main = launch(MainActivityV2::class.java, Intent(app, MainActivityV2::class.java).putExtra("tab", "template"))
        advanceUntil { AdConfigManager.cachedConfig != null && AppConfig.isLogin() }
        // Each step pauses and resumes the main screen, as a return from another screen would. It
        // closes any dialog still showing that has a "Close" text, and stops once the sheet is
        // attached; real time passes 20 ms per step.
        advanceUntil(realMsPerStep = 20) {
            // Back from another screen: the back-home interstitial, then the sheet when it closes.
            main.pause().resume()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findShownText("Close")?.performClick()
            main.get().supportFragmentManager.findFragmentByTag("ShareBottomSheet") != null
        }
        val sheet = main.get().supportFragmentManager.findFragmentByTag("ShareBottomSheet")!!
        sheet.requireView().findViewById<View>(R.id.button_background)!!.performClick()
        advanceUntil { store.launches == 1 }
        // The flag is still false after the flow opens, so only the purchase below can set it.
        assertFalse(SubscribeNoAdViewModel.NEED_REMOVE_ALL_ADS)
        store.buy("removeads_599")
        waitForToast(R.string.purchase_successfully)
        assertTrue(SubscribeNoAdViewModel.NEED_REMOVE_ALL_ADS)
        // The subscription state is stored later than the flag is set, so it is waited for, not
        // asserted at once.
        advanceUntil { AppConfig.subscribeNoAd() }
    }
}

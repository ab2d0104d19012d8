/*
 * Checks the paywall rules directly on PayPlanViewModel, the pay plan fragments and
 * PaywallFrequencyManager. Plan lists and current-plan marks come from the view model and from a
 * PlanRecommendActivity page fed TradeInfoData by hand. Price texts come from
 * DiscountPlanDetailFragment, both with and without store details. The sheet's show count and last
 * show time live in the paywall_frequency MMKV store, which the last test edits to move time back.
 */
package com.dorvilio.ai.pay

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.await
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.ui.pay.PayPlanViewModel
import com.dorvilio.ai.ui.pay.changeUserPlansDetailData
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.pay.page.BasePayPlanFragment
import com.dorvilio.ai.ui.pay.page.DiscountPlanDetailFragment
import com.dorvilio.ai.ui.main.subscribe_no_ad.PaywallFrequencyManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the paywalls rest on: which plans show with which yearly price, the current plan, price texts, sheet frequency. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PayRulesTest {
    @Test
    fun thePlanListPairsWeeklyAndMonthlyPlansWithTheYearlyPriceOfTheirTierAndHidesBasicMonthly() {
        val viewModel = PayPlanViewModel()
        viewModel.requestUserPlansAsyncCallback("recommend")
        // await blocks until payPlanList holds a value.
        val plans = viewModel.payPlanList.await()
        // Basic monthly is absent, and each weekly or monthly plan is followed by its tier's
        // yearly plan.
        assertEquals(listOf("plan_pro_month", "plan_pro_year", "plan_elite_week", "plan_elite_year"), plans.map { it.id })
        // Non-yearly plans carry their tier's yearly amount, 9999 for pro and 4999 for elite.
        // Yearly plans hold 0.
        assertEquals(listOf(9999L, 0L, 4999L, 0L), plans.map { it.yearAmount })
    }

    @Test
    fun theCurrentPlanIsTheOneOfTheAccountsTierCycleAndGrade() {
        val paywall = Robolectric.buildActivity(PlanRecommendActivity::class.java).setup()
        lateinit var page: BasePayPlanFragment<*>
        advanceUntil {
            // Returns false until a pay plan fragment is attached, then waits on
            // isPayPlanInitialized.
            page = paywall.get().supportFragmentManager.fragments.filterIsInstance<BasePayPlanFragment<*>>().firstOrNull() ?: return@advanceUntil false
            page.isPayPlanInitialized
        }
        fun current() = page.payPlans.filter { it.isCurrentPLan }.map { it.id }
        // Grade 3, not yearly, with planName Pro marks only the pro monthly plan.
        page.onGotTradeInfo(TradeInfoData(grade = 3, isYearVip = false, planName = "Pro"))
        assertEquals(listOf("plan_pro_month"), current())
        page.onGotTradeInfo(TradeInfoData(grade = 4, isYearVip = true, planName = "Elite"))
        assertEquals(listOf("plan_elite_year"), current())
        // Grade 3 with the Elite name matches no plan, so none is current.
        page.onGotTradeInfo(TradeInfoData(grade = 3, isYearVip = true, planName = "Elite"))
        assertEquals(emptyList<String>(), current())
        // Destroys the paywall activity, so it does not outlive the test.
        paywall.destroy()
    }

    @Test
    fun theDiscountPlanShowsItsPriceOverTheOriginalPriceBeforeThePagesDiscount() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = DiscountPlanDetailFragment().apply { arguments = Bundle().apply { putString("discount_plan_id", "plan_elite_year") } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        // With the store's price: its text, and the original price worked back from the page's 40% discount.
        val details = TestStore().subscription("plan_elite_year", "base", "€45.99", 45_990_000).products.single()
        val stored = UserPlansDetailData(id = "plan_elite_year", pageDiscount = 40)
        // Copies the store offer's price into stored.
        changeUserPlansDetailData(details.subscriptionOfferDetails!!.single(), stored, details)
        assertEquals("€45.99 / year", page.getDiscountPriceFormatted(stored))
        // The original price is 45.99 / (1 - 0.40) = 76.65, shown rounded as €77.
        assertEquals("€77", page.getOriginPriceFormatted(stored))

        // Without it: the server's amount at the percent paid, and the amount itself.
        val server = UserPlansDetailData(id = "plan_elite_year", amount = 120, discount = 80.0, currency = "CNY")
        // Without store details, discount is the percent paid: 120 × 80% = 96, in the page's CNY
        // format.
        assertEquals("\uffe596 / year", page.getDiscountPriceFormatted(server))
        // Without store details, the original price is the server amount itself, 120.
        assertEquals("\uffe5120", page.getOriginPriceFormatted(server))
    }

    @Test
    fun theRemoveAdsSheetShowsTwiceADayTenSecondsApartAndNeverToSubscribers() {
        // A subscriber is never offered the sheet.
        assertFalse(PaywallFrequencyManager.canTrigger(isVip = true))
        assertTrue(PaywallFrequencyManager.canTrigger(isVip = false))
        PaywallFrequencyManager.recordShown()
        // Right after a show, the 10 s gap blocks another one.
        assertFalse(PaywallFrequencyManager.canTrigger(isVip = false))
        val store = MMKV.mmkvWithID("paywall_frequency")
        // Moving the last show time back 11 s clears the gap.
        store.encode("key_last_trigger_time", System.currentTimeMillis() - 11_000)
        assertTrue(PaywallFrequencyManager.canTrigger(isVip = false))
        PaywallFrequencyManager.recordShown()
        store.encode("key_last_trigger_time", System.currentTimeMillis() - 11_000)
        // The gap has passed again, but two shows already today block a third.
        assertFalse(PaywallFrequencyManager.canTrigger(isVip = false))
        assertEquals(2, PaywallFrequencyManager.getTodayShownCount())
    }
}

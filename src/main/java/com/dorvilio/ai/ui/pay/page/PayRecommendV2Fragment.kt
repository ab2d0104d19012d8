/*
 * Drives a subscription recommendation page built on BasePlanRecommendFragment. It picks an elite
 * weekly plan as planA and an elite yearly plan as planB, then turns their billing price phases,
 * or the server amounts when those are missing, into styled price texts for the UI state. It
 * watches in-app purchases from the shared view model and sends each purchased but unacknowledged
 * one to a remedy request that refreshes trade info afterwards. The isLoadingGoogleOrder flag is
 * set by onRestore and cleared on every purchase update; while it is set, onGotTradeInfo does not
 * close the activity.
 */
package com.dorvilio.ai.ui.pay.page

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.Purchase
import com.veltatix.base.utils.SizeUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.isDead
import com.dorvilio.ai.util.trace.EventUploadUtil

class PayRecommendV2Fragment : BasePlanRecommendFragment() {

    /**
     * Set by onRestore before the base restore and the subscription query run, and cleared
     * whenever purchasesInApp emits; while true, a positive grade in trade info leaves the page
     * open.
     */
    private var isLoadingGoogleOrder: Boolean = false

    override fun initObserve() {
        super.initObserve()
        viewModel.purchasesInApp.observe(this) { purchases ->
            this.isLoadingGoogleOrder = false
            var hasInAppPendingOrder = false
            purchases?.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    hasInAppPendingOrder = true
                    viewModel.requestOrderGooglePerformanceRemedy(
                        purchase.accountIdentifiers?.obfuscatedAccountId.orEmpty(),
                        purchase.orderId.orEmpty(),
                        purchase.purchaseToken.orEmpty(),
                        purchase.products.getOrNull(0).orEmpty()
                    ) {
                        // Runs after the remedy request and fetches trade info, which then reaches
                        // onGotTradeInfo.
                        viewModel.requestTradeInfo()
                    }
                }
            }
            // The page closes here only when this emission started no remedy, VIP loading has
            // finished, the user is VIP and the fragment is resumed. When a remedy was started,
            // closing is left to onGotTradeInfo.
            if (!hasInAppPendingOrder && !isLoadingVip() && AppConfig.isVip() && isResumed) {
                requireActivity().finish()
            }
        }
    }

    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        super.onGotPayPlanList(plans)
        // Each pick is the first matching elite plan, or null when none matches; a null planA
        // leaves the weekly texts empty.
        planA = plans.firstOrNull { it.isElite && it.isWeekCycle }
        planB = plans.firstOrNull { it.isElite && it.isYearCycleMeasuredInWeeks }
    }

    /**
     * Same selection as onGotPayPlanList, but it skips super and calls updateUI directly, so the
     * plans that carry billing details replace the earlier picks.
     */
    override fun onGotUserPlanListWithProductDetails(plans: List<UserPlansDetailData>) {
        planA = plans.firstOrNull { it.isElite && it.isWeekCycle }
        planB = plans.firstOrNull { it.isElite && it.isYearCycleMeasuredInWeeks }
        updateUI()
    }

    override fun onGotTradeInfo(it: TradeInfoData) {
        super.onGotTradeInfo(it)
        if (it.grade > 0) {
            val isLoadingGoogleOrder = isLoadingGoogleOrder
            if (!isLoadingGoogleOrder) {
                requireActivity().finish()
            }
        }
    }

    override fun onStartSubscribe(plan: UserPlansDetailData) {
        super.onStartSubscribe(plan)
        val price = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)
        // Stays empty when the plan has no first pricing phase.
        var code = ""
        if (price != null) {
            extractNumericAmountFromFormattedPrice(price.formattedPrice)
            code = price.priceCurrencyCode
        } else {
            code = ""
        }
        // Both events carry the same product id, the same origin and the page type, which is
        // "new_page" only for "home_br". The reported event also adds the amount and the currency
        // code.
        EventUploadUtil.registerEvent(
            "purchase_premium_click",
            "purchase",
            mutableMapOf(
                "product_id" to plan.externalID,
                "type" to (if (getUserPlanPageType() == "home_br") "new_page" else "old_page"),
                "from" to fromWhere
            )
        )
        EventUploadUtil.reportEvent(
            "purchase_premium_click",
            mutableMapOf(
                "product_id" to plan.externalID,
                "page_type" to (if (getUserPlanPageType() == "home_br") "new_page" else "old_page"),
                "from" to fromWhere,
                "purchase_amount" to plan.amount,
                "purchase_code" to code
            )
        )
    }

    /**
     * Non-natural marketing users get the agent video; onViewCreated picks the matching cover
     * image.
     */
    override fun getVideo(): String {
        return if (AppConfig.isNonNaturalMarketingUser()) {
            "asset:///video_plan_agent.mp4"
        } else {
            "asset:///video_plan_recommend.mp4"
        }
    }

    override fun getUIState(
        currentWeekPlan: UserPlansDetailData?,
        currentYearPlan: UserPlansDetailData?,
    ): UIPriceState? {
        // Returns null while the fragment has no context, so no UI state is built.
        val context = context ?: return null
        val priceTextSize = SizeUtils.sp2px(22f)
        var currentWeekTitle: SpannableString? = null
        val currentWeekCredits: Int
        val currentWeekDiscountAmountInYear: Int
        val currentWeekDiscountPriceInWeek: String?
        var weekOnYearPriceTitle: SpannableString? = null
        val plan = currentWeekPlan
        if (plan != null) {
            currentWeekCredits = plan.credits
            // Scales weekly credits to 52 weeks, e.g. 10 credits per week gives 520.
            currentWeekDiscountAmountInYear = currentWeekCredits * 52
            val pricePhase = plan.pricingPhases?.pricingPhaseList
            val firstPricePhase = pricePhase?.getOrNull(0)
            if (firstPricePhase != null) {
                // A second phase marks an intro offer. The title then shows the first-week price
                // and the tag shows the later weekly price; a blank later price gives no tag.
                val secondPricePhase = pricePhase.getOrNull(1)
                val tagWeekly = secondPricePhase?.formattedPrice?.takeIf { it.isNotBlank() }?.let {
                    context.getString(R.string.subscribe_first_week_price_then_week, it)
                }
                val priceNumber =
                    extractNumericAmountFromFormattedPrice(firstPricePhase.formattedPrice)
                // With one phase, the template's region and symbol slots get empty strings because
                // the formatted price already holds the currency.
                val titleWeekly = if (secondPricePhase == null) {
                    context.getString(
                        R.string.yearly_amount_in_week,
                        "",
                        "",
                        firstPricePhase.formattedPrice
                    )
                } else {
                    context.getString(
                        R.string.subscribe_first_week_price_first_week,
                        firstPricePhase.formattedPrice
                    )
                }
                // Passes the text together with its numeric part and the 22sp size in pixels.
                currentWeekTitle = createPriceSpannable(titleWeekly, priceNumber, priceTextSize)
                currentWeekDiscountPriceInWeek = tagWeekly
            } else {
                // Fallback when there are no billing details: amount times discount over 100, e.g.
                // amount 1000 with discount 80 gives 800.0 before formatSmart.
                val priceNumber = ((plan.amount * plan.discount) / 100f).formatSmart()
                // CNY maps to "CN" and the full-width yen sign; any other currency maps to "US"
                // and "$".
                val titleWeekly = String.format(
                    context.getString(R.string.yearly_amount_in_week),
                    if (plan.currency == "CNY") "CN" else "US",
                    if (plan.currency == "CNY") "\uFFE5" else "$",
                    priceNumber
                )
                currentWeekTitle = createPriceSpannable(titleWeekly, priceNumber, priceTextSize)
                currentWeekDiscountPriceInWeek = null
            }
        } else {
            currentWeekCredits = 0
            currentWeekDiscountAmountInYear = 0
            currentWeekDiscountPriceInWeek = null
        }

        val plan2 = currentYearPlan
        val currentYearTitle: String?
        if (plan2 != null) {
            val pricePhase = plan2.pricingPhases?.pricingPhaseList?.getOrNull(0)
            if (pricePhase != null) {
                currentYearTitle =
                    context.getString(R.string.price_yearly, "", pricePhase.formattedPrice)
                // Weekly equivalent from micros, e.g. 52,000,000 micros gives 52.0, divided by 52
                // gives 1.0.
                val priceNumber =
                    (pricePhase.priceAmountMicros / 1E6 / 52.0).formatSmart()
                val priceNumberStr =
                    extractNumericAmountFromFormattedPrice(pricePhase.formattedPrice)
                // Swaps the number inside the formatted yearly price for the weekly figure so the
                // currency symbol is kept. If the extracted text is not found verbatim, the price
                // is left unchanged.
                val yearlyPriceInWeek = pricePhase.formattedPrice.replace(priceNumberStr, priceNumber)
                weekOnYearPriceTitle = createPriceSpannable(
                    context.getString(
                        R.string.yearly_amount_in_week,
                        "",
                        "",
                        yearlyPriceInWeek
                    ), priceNumber, priceTextSize
                )
            } else {
                // The weekly figure uses the discounted amount divided by 52, e.g. amount 5200
                // with discount 50 gives 2600.0 and then 50.0. The yearly title shows amount / 100
                // without the discount.
                val priceNumber =
                    (((plan2.amount) * plan2.discount) / 100f).toDouble()
                val weekDiscountPriceInweek = priceNumber / 52f
                currentYearTitle = context.getString(
                    R.string.price_yearly,
                    if (plan2.currency == "CNY") "\uFFE5" else "$",
                    (plan2.amount / 100.0).formatSmart()
                )
                val priceNumberStr = weekDiscountPriceInweek.formatSmart()
                weekOnYearPriceTitle = createPriceSpannable(
                    String.format(
                        context.getString(R.string.yearly_amount_in_week),
                        if (plan2.currency == "CNY") "CN" else "US",
                        if (plan2.currency == "CNY") "\uFFE5" else "$",
                        priceNumberStr
                    ), priceNumberStr, priceTextSize
                )
            }

        } else {
            currentYearTitle = null
        }
        // The discount comes only from the yearly plan. Zero or missing hides the discount title
        // and sets the final flag to false.
        val pageDiscount = currentYearPlan?.pageDiscount ?: 0
        return UIPriceState(
            currentWeekPriceTitle = currentWeekTitle,
            currentYearPriceTitle = weekOnYearPriceTitle,
            currentWeekDiscountPriceTitle = currentWeekDiscountPriceInWeek,
            currentYearTitle = currentYearTitle,
            currentWeekDiscountAmountInYear = currentWeekDiscountAmountInYear,
            currentYearDiscountAmountWeek = currentWeekCredits,
            discountTitle = if (pageDiscount > 0) {
                String.format(context.getString(R.string.lucky_discount), pageDiscount.toString())
            } else {
                null
            },
            pageDiscount > 0
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Only when billing is connected and the plans are initialized; product details for every
        // plan id are reloaded on each resume.
        if (viewModel.billingConnectionState.value == true) {
            if (isPayPlanInitialized()){
                val planIds = getPayPlans().map { it.externalID }
                if (planIds.isNotEmpty()) {
                    viewModel.loadProductDetails(planIds)
                }
            }
        }
    }

    override fun showPlanCompareBottomSheetDialog() {
        // Requires the fragment to be attached, the activity alive and the state not yet saved,
        // since FragmentManager rejects commits after state is saved. The tag lookup keeps
        // repeated calls from stacking dialogs.
        if (isAdded && !isDead(requireActivity()) && !childFragmentManager.isStateSaved && childFragmentManager.findFragmentByTag("PlanCompareBottomSheet") == null) {
            // 从展示的 PricingPhase 里面获取当前计划价格的内容，对应的是网络数据，分组0(Plan A），列表0的数据
            val firstPricingPhaseList = planA?.pricingPhases?.pricingPhaseList
            // Falls back to the server amount divided by 100 with a currency symbol, or an empty
            // string when planA is null.
            val priceStr = firstPricingPhaseList?.firstOrNull()?.formattedPrice ?: run {
                // 或者从 * 100的字段中 取数据，构建价格格式化
                planA?.let {
                    "${if (it.currency == "CNY") "\uFFE5" else "$"}${((it.amount.toDouble()) / 100.0).formatSmart()}"
                }.orEmpty()
            }
            PlanCompareBottomSheetDialogFragment.newInstance(
                priceStr
            ).show(
                childFragmentManager,
                "PlanCompareBottomSheet"
            )
        }
    }

    override fun onRestore() {
        // Set before super so trade info arriving during the restore does not close the page
        // before the purchase list comes back.
        isLoadingGoogleOrder = true
        super.onRestore()
        viewModel.queryPurchasesSubs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppConfig.isNonNaturalMarketingUser()) {
            // The cover image matches the video chosen in getVideo.
            mBinding.ivVideoCover.setImageResource(R.mipmap.video_plan_agent)
        } else {
            mBinding.ivVideoCover.setImageResource(R.mipmap.video_plan_recommend)
        }
    }
}

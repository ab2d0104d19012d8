/*
 * Formats the prices and reports the purchase click for one discounted plan, which is found by
 * discountPlanId in the plan list. If the plan has a first pricing phase, its store-formatted
 * price is used. Otherwise the prices are built from amount, discount and currency, with a yuan or
 * dollar sign. onGotUserPlanListWithProductDetails stores the matching plan and calls updateUI.
 * onStartSubscribe sends two click events after the base handling.
 */
package com.dorvilio.ai.ui.pay.page

import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlin.math.ceil

/**
 * 折扣套餐详情
 * */
class DiscountPlanDetailFragment : BaseDiscountPlanDetailFragment() {

    override fun getDiscountPriceFormatted(plan: UserPlansDetailData): String {
        val price = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)
        return if (price != null) {
            getString(R.string.price_yearly,
                "",
                price.formattedPrice)
        } else {
            // discount works as a percentage of amount: an amount of 100 with a discount of 80
            // gives 80.
            val calculatedAmount = plan.amount * plan.discount / 100f
            String.format(
                getString(R.string.price_yearly),
                if (plan.currency == "CNY") "\uffe5" else "$",
                calculatedAmount.formatSmart()
            )
        }
    }

    override fun getOriginPriceFormatted(plan: UserPlansDetailData):String {
        val price = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)
        return if (price != null) {
            val priceWithSign = extractNumericAmountFromFormattedPrice(price.formattedPrice)
            val amount =
                ceil(((price.priceAmountMicros.toDouble() / 1000000f) / (100 - plan.pageDiscount) * 100f)).formatSmart()
            // Only the numeric part of the store string is swapped, so its currency sign and
            // layout stay as they were.
            price.formattedPrice.replace(priceWithSign, amount)
        } else {
            val originAmount = plan.amount
            (if (plan.currency == "CNY") "\uffe5" else "$") + originAmount.formatSmart()
        }
    }



    override fun onGotUserPlanListWithProductDetails(plans: List<UserPlansDetailData>) {
        // If no plan matches discountPlanId, nothing is stored and the UI is not updated.
        plans.firstOrNull { it.id == discountPlanId }?.let {
            discountPlanDetailData = it
            updateUI()
        }
    }


    override fun onStartSubscribe(plan: UserPlansDetailData) {
        super.onStartSubscribe(plan)
        val price = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)
        // Stays empty when the plan has no pricing phase, and is sent as the purchase code in the
        // report below.
        var code = ""
        if (price != null) {
            extractNumericAmountFromFormattedPrice(price.formattedPrice)
            code = price.priceCurrencyCode
        }
        EventUploadUtil.registerEvent(
            "purchase_premium_click",
            "premium_discount",
            mutableMapOf(
                "product_id" to plan.externalID,
                "type" to "discount",
                "from" to "limited_activity_discount"
            )
        )
        EventUploadUtil.reportEvent(
            "purchase_premium_click",
            mutableMapOf(
                "product_id" to plan.externalID,
                "page_type" to "discount",
                "from" to "limited_activity_discount",
                "purchase_amount" to plan.amount,
                "purchase_code" to code
            ))
    }


}

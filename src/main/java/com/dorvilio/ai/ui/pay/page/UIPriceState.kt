package com.dorvilio.ai.ui.pay.page

import android.text.SpannableString

/** What the plan-recommend page shows for its weekly and yearly plans. */
data class UIPriceState(
    val currentWeekPriceTitle: SpannableString?,
    val currentYearPriceTitle: SpannableString?,
    val currentWeekDiscountPriceTitle: String?,
    val currentYearTitle: String?,
    val currentWeekDiscountAmountInYear: Int,
    val currentYearDiscountAmountWeek: Int,
    val discountTitle: String?,
    val showDiscount: Boolean,
)

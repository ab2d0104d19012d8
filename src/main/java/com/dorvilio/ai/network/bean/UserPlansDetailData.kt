package com.dorvilio.ai.network.bean

import com.android.billingclient.api.ProductDetails

/**
 * A subscription plan: externalID is the Play product id, priceID its base plan, discountID its
 * offer; amount is in cents. billCycle: 1 a month, 2 a week, 3 a year billed once, 4 a year
 * priced per week. The tier (Basic, Plus, Pro, Elite) is the plan's name.
 */
data class UserPlansDetailData(
    val id: String = "",
    val externalID: String = "",
    val name: String = "",
    val desc: String = "",
    val amount: Long = 0L,
    val discount: Double = 0.0,
    val currency: String = "USD",
    val priceID: String? = null,
    val discountID: String? = null,
    val billCycle: Int = 0,
    val sort: Int = 0,
    val credits: Int = 0,
    val grade: Int = 0,
    val pageDiscount: Int = 0,
) {
    var isSelected: Boolean = false
    var isCurrentPLan: Boolean = false
    var offerIdToken: String? = null
    var productDetails: ProductDetails? = null
    var pricingPhases: ProductDetails.PricingPhases? = null

    /** The price and discount of the yearly plan of the same tier, shown beside this one. */
    var yearAmount: Long = 0L
    var yearDiscount: Double = 0.0

    @get:JvmName("isMonthCycleValue") val isMonthCycle get() = billCycle == 1
    @get:JvmName("isWeekCycleValue") val isWeekCycle get() = billCycle == 2
    @get:JvmName("isYearCycleOnceValue") val isYearCycleOnce get() = billCycle == 3
    @get:JvmName("isYearCycleMeasuredInWeeksValue") val isYearCycleMeasuredInWeeks get() = billCycle == 4
    @get:JvmName("isBasicValue") val isBasic get() = name.equals("Basic", true)
    @get:JvmName("isPlusValue") val isPlus get() = name.equals("Plus", true)
    @get:JvmName("isProValue") val isPro get() = name.equals("Pro", true)
    @get:JvmName("isEliteValue") val isElite get() = isElite(name)

    fun isMonthCycle() = isMonthCycle
    fun isWeekCycle() = isWeekCycle
    fun isYearCycleOnce() = isYearCycleOnce
    fun isYearCycleMeasuredInWeeks() = isYearCycleMeasuredInWeeks
    fun isBasic() = isBasic
    fun isPlus() = isPlus
    fun isPro() = isPro
    fun isElite() = isElite
}

fun isElite(planName: String?): Boolean = planName.equals("Elite", true)

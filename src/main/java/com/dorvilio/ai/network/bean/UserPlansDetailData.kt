package com.dorvilio.ai.network.bean

import com.android.billingclient.api.ProductDetails

/**
 * A subscription plan: externalID is the Play product id, priceID its base plan, discountID its
 * offer; amount is in cents; billCycle 1 is a month, 3 a year.
 */
data class UserPlansDetailData(
    val id: String? = null,
    val externalID: String? = null,
    val name: String = "",
    val desc: String? = null,
    val amount: Long = 0L,
    val discount: Double = 0.0,
    val currency: String = "USD",
    val priceID: String? = null,
    val discountID: String? = null,
    val billCycle: Int = 0,
    val sort: Int = 0,
    val credits: Int = 0,
    val grade: Int = 0,
) {
    var isSelected: Boolean = false
    var offerIdToken: String? = null
    var productDetails: ProductDetails? = null
    var pricingPhases: List<ProductDetails.PricingPhase>? = null
}

package com.dorvilio.ai.network.bean

/** A purchase for attribution: revenue in cents, the plan's period and tier, and the store. */
data class AfPurchase(
    val revenue: Long,
    val currency: String?,
    val productName: String,
    val productId: String,
    val period: String = "",
    val tier: String = "",
    val isNewUser: Boolean = false,
    val store: String = "",
)

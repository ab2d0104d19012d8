package com.dorvilio.ai.network.bean

/** A subscription order kept until the store confirms it; status is one of PayPlanConfig's STATUS_TYPE_*. */
data class SubscribeData(
    val subscribeId: String,
    val offerIdToken: String,
    val purchaseToken: String,
    val status: Int,
)

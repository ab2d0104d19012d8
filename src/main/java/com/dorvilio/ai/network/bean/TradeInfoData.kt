package com.dorvilio.ai.network.bean

/** The account: grade 0 none, 1 basic, 2 plus, 3 pro; ttl is the plan's expiry. */
data class TradeInfoData(
    val credits: Int = 0,
    val creditsInfo: CreditsInfoData? = null,
    val planID: String? = null,
    val grade: Int = 0,
    val isYearVip: Boolean = false,
    val planName: String? = null,
    val ttl: Long = 0L,
)

package com.dorvilio.ai.network.bean

/** Credits given to a new user, and whether the gift is on. */
data class CreditGiftConfig(val enable: Boolean = false, val credits: Int = 0)

package com.dorvilio.ai.ui.reward.model

/** Today's rewarded-ad task: its id, the credits a view gives, and views allowed and used. */
data class AdData(val id: String?, val credits: Int? = null, val nums: Int = 0, val use_nums: Int = 0) {
    val useNums: Int get() = use_nums
}

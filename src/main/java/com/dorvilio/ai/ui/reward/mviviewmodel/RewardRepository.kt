package com.dorvilio.ai.ui.reward.mviviewmodel

import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.ui.reward.model.AdData

/** The reward centre's server side: the day's rewarded-ad task, and claiming a watched ad. */
interface RewardRepository {
    suspend fun fetchAdData(): AdData?

    suspend fun rewardsCompleted(task_id: String, adUnitId: String, revenue: String, currency: String): BaseResult<Int>
}

package com.dorvilio.ai.ui.reward.mviviewmodel

import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.ui.reward.model.InvitationData

/** The reward centre's server side: the day's rewarded-ad task, claiming a watched ad, and the invite code. */
interface RewardRepository {
    suspend fun fetchAdData(): AdData?

    suspend fun rewardsCompleted(task_id: String, adUnitId: String, revenue: String, currency: String): BaseResult<Int>

    suspend fun rewardsInvitation(role: String, ver: String): BaseResult<InvitationData>
}

package com.dorvilio.ai.util.ad

import android.app.Activity
import com.dorvilio.ai.ui.reward.model.AdData

/**
 * 门面：把“看广告拿 credits”所需能力集中在一个地方。
 */
interface CreditsAdFacade {
    /**
     * 拉取广告位数据
     */
    suspend fun fetchAdData(): AdData?

    /**
     * 是否还有可用奖励广告额度（nums > use_nums）
     */
    suspend fun hasRewardedInventory(): Boolean

    /**
     * 拉取 adData，拿到 taskId，然后播放奖励广告。
     */
    suspend fun fetchAaAndWatch(
        activity: Activity,
        onResult: (WatchAdResult) -> Unit,
    )

    /**
     * 使用固定的 taskId 播放排队奖励广告。
     */
    suspend fun fetchAaAndWatchForGenerate(
        activity: Activity,
        onResult: (WatchAdResult) -> Unit,
    )

    /**
     * 播放奖励广告：
     * 1) 先播放广告（RewardedAdManager）
     * 2) 收到收益事件后上报 rewards/completed，autoGet 时再领取 credits
     * 3) 广告关闭 -> onResult(Closed)；上报请求结束 -> onResult(Rewarded/Failed)
     */
    suspend fun watchRewardedForCredits(
        activity: Activity,
        taskId: String,
        adUnitId: String,
        adPosition: String,
        autoGet: Boolean,
        onResult: (WatchAdResult) -> Unit,
    )
}

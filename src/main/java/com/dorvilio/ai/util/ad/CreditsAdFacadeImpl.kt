/*
 * Plays a rewarded ad and turns its reward event into a server-side credit claim, reporting
 * progress through one WatchAdResult callback. Both fetch entry points end in
 * watchRewardedForCredits. One takes the task id from fetched ad data and claims credits
 * automatically. The other uses a fixed queue task id and only reports completion. Closed,
 * ShowLoading and HideLoading go straight to the callback, while Rewarded and Failed pass through
 * dispatch with a per-call flag, so only the first of them is delivered. Reward requests run on a
 * class-wide scope bound to the main dispatcher.
 */
package com.dorvilio.ai.util.ad

import android.app.Activity
import com.veltatix.base.utils.orZero
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.util.trace.EventUploadUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 门面实现：
 * - 广告播放：RewardedAdManager.showRewardedAd
 * - 奖励上报：WatchAdRepository.rewardsCompleted / rewardsGetCredits
 * - 结果分发：Rewarded/Failed 只回调一次 onResult
 */
class CreditsAdFacadeImpl(
    private val repository: WatchAdRepository = WatchAdRepository(watchAdApiService),
) : CreditsAdFacade {

    companion object {
        private const val TAG = "CreditsAdFacadeImpl"

        /**
         * REWARD_CREDITS is public and is sent as ad_position for the credits flow; the private
         * REWARD_QUEUE tags the generate flow.
         */
        const val REWARD_CREDITS = "reward_credits"
        private const val REWARD_QUEUE = "reward_queue"
        private const val GENERATE_TASK_ID = "086eee05-9172-4e22-96a8-e46d09d2163a"
    }

    private val adManager: RewardedAdManager = RewardedAdManager.getInstance()

    /**
     * 在主线程上发起奖励上报请求。
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Delivers result only while the flag is still false, flipping it atomically, so a later load
     * failure or a second reward event in the same call cannot report another final outcome.
     */
    private fun dispatch(once: AtomicBoolean, onResult: (WatchAdResult) -> Unit, result: WatchAdResult) {
        if (once.compareAndSet(false, true)) {
            onResult(result)
        }
    }

    /**
     * Returns without calling onResult when the ad data is null or has no id, so the caller
     * receives no result at all in those cases.
     */
    override suspend fun fetchAaAndWatch(activity: Activity, onResult: (WatchAdResult) -> Unit) {
        val adData = fetchAdData() ?: return
        val taskId = adData.id
        if (taskId.isNullOrEmpty()) {
            return
        }
        watchRewardedForCredits(
            activity = activity,
            taskId = taskId?: "",
            adUnitId = RewardedAdManager.getRewardAdUnitId(),
            adPosition = REWARD_CREDITS,
            autoGet = true,
            onResult = onResult,
        )
    }

    /**
     * Fetches no ad data; with autoGet false the outcome comes from the completed report alone,
     * and no credit claim is made.
     */
    override suspend fun fetchAaAndWatchForGenerate(activity: Activity, onResult: (WatchAdResult) -> Unit) {
        watchRewardedForCredits(
            activity = activity,
            taskId = GENERATE_TASK_ID,
            adUnitId = RewardedAdManager.getPointsAdUnitId(),
            adPosition = REWARD_QUEUE,
            autoGet = false,
            onResult = onResult,
        )
    }

    override suspend fun fetchAdData(): AdData? = repository.fetchAdData()

    /**
     * Null counts become 0 through orZero, so missing data or both counts null yields false; for
     * example nums 3 and use_nums 3 also give false.
     */
    override suspend fun hasRewardedInventory(): Boolean {
        val adData = repository.fetchAdData() ?: return false
        val nums = adData.nums.orZero()
        val useNums = adData.useNums.orZero()
        return nums > useNums
    }

    override suspend fun watchRewardedForCredits(
        activity: Activity,
        taskId: String,
        adUnitId: String,
        adPosition: String,
        autoGet: Boolean,
        onResult: (WatchAdResult) -> Unit,
    ) {
        // 只允许一次最终分发（Rewarded/Failed）
        val once = AtomicBoolean(false)

        adManager.showRewardedAd(
            activity = activity,
            adUnitId = adUnitId,
            businessParams = mapOf("ad_position" to adPosition),
            onAdClosed = { completed ->
                // 关闭时直接回调 Closed，不经过一次性分发
                onResult(WatchAdResult.Closed(completed))
            },
            onRewardGranted = { params ->
                // 广告收益事件：SDK 提供币种与金额
                val adUnitId = params["ad_unit_id"] as String?
                val revenue = params["ad_revenue"] as String? ?: "0"
                val currency = params["ad_currency"] as String? ?: "USD"

                scope.launch {
                    // Runs on the class scope, not the caller's coroutine, so the report can
                    // finish after watchRewardedForCredits has returned; a missing ad unit id is
                    // sent as empty, revenue as "0" and currency as "USD".
                    val completedResult = repository.rewardsCompleted(
                        taskId = taskId,
                        adUnitId = adUnitId.orEmpty(),
                        revenue = revenue,
                        currency = currency
                    )
                    // With autoGet the completed response is ignored and success depends only on
                    // the credit claim; without it the completed response decides, and the credits
                    // count is data() of whichever one was chosen.
                    val rewardsCompleted = if (autoGet) repository.rewardsGetCredits(taskId) else completedResult
                    if (rewardsCompleted.isSuccess()) {
                        EventUploadUtil.reportEvent("give_credits", mapOf("success" to 1))
                        val getCreditsCount = rewardsCompleted.data()

                        dispatch(
                            once,
                            onResult,
                            WatchAdResult.Rewarded(getCreditsCount),
                        )
                    } else {
                        EventUploadUtil.reportEvent("give_credits", mapOf("success" to 0))

                        dispatch(
                            once,
                            onResult,
                            WatchAdResult.Failed(rewardsCompleted.message),
                        )
                    }
                }
            },
            onAdLoadFailed = { msg ->
                dispatch(
                    once,
                    onResult,
                    WatchAdResult.Failed(msg),
                )
            },
            onShowLoading = {
                onResult(WatchAdResult.ShowLoading)
            },
            onHideLoading = {
                onResult(WatchAdResult.HideLoading)
            },
        )
    }
}

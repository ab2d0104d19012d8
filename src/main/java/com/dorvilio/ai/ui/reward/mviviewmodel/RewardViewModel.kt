/*
 * Shows a rewarded ad for a reward task and, when the ad grants its reward, claims the credits
 * through the repository and logs the outcome to analytics. watchAD passes callbacks to the shared
 * ad manager. Loading and closing the ad toggle the loading-dialog flag in _uiState. A load
 * failure logs a failure and opens the retry dialog. A granted reward first dispatches a silent
 * refresh, then claims the credits in a coroutine whose result picks the success or failure
 * events. The trackClickEvent2 override adds the ad unit id to the three ad-outcome events before
 * the base class sends them.
 */
package com.dorvilio.ai.ui.reward.mviviewmodel

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RewardViewModel constructor(
    repository: RewardRepository
) : BaseRewardViewModel(repository) {
    private val adManager = RewardedAdManager.getInstance()
    override fun trackClickEvent2(
        eventId: String,
        customParams: Map<String, Any>,
        withFrom: Boolean
    ) {
        // toMutableMap builds a new map, so adding ad_id never changes the caller's map.
        val params = customParams.toMutableMap()
        // For the three ad-outcome ids, ad_id is set to the current rewarded unit id and replaces
        // any value the caller gave; all other ids pass through unchanged.
        when (eventId) {
            "reward_ad_fail",
            "reward_ad_sucess",
            "reward_ad_again",
                -> params["ad_id"] = RewardedAdManager.getRewardAdUnitId()
        }
        super.trackClickEvent2(eventId, params, withFrom)
    }

    /**
     * taskId is used both for the claim and for the retry dialog, while credits is only forwarded
     * to the retry dialog when no ad loads.
     */
    override fun watchAD(
        activity: Activity,
        taskId: String,
        credits: String
    ) {
        adManager.showRewardedAd(
            activity = activity,
            adUnitId = RewardedAdManager.getRewardAdUnitId(),
            businessParams = mapOf("ad_position" to "reward_credits"),
            onRewardGranted = { mediationExtra ->
                processIntent(RewardIntent.SilentRefreshing)
                val adUnitName = mediationExtra["ad_unit_id"] as String?
                val mediaationRevenue = mediationExtra["ad_revenue"] as String? ?: "0"
                val mediaationCurrency = mediationExtra["ad_currency"] as String? ?: "USD"
                viewModelScope.launch {
                    // Runs in viewModelScope, so the claim is cancelled if the view model is
                    // cleared. SilentRefreshing has already been dispatched before the result is
                    // known. Missing mediation extras fall back to an empty unit name, revenue "0"
                    // and currency "USD".
                    val msg = repository.rewardsCompleted(
                        task_id = taskId,
                        adUnitName ?: "",
                        mediaationRevenue,
                        mediaationCurrency
                    )
                    if (msg.isSuccess()) {
                        trackClickEvent2(
                            "reward_ad_sucess",
                            mutableMapOf<String, Any>("ad_id" to RewardedAdManager.getRewardAdUnitId(),
                                    "get_active" to "start",
                            ),
                            withFrom = true
                        )
                        // Both outcomes report the same give_credits event and differ only in
                        // success being 1 or 0.
                        EventUploadUtil.reportEvent(
                            "give_credits",
                            mapOf(
                                "success" to 1
                            )
                        )
                    } else {
                        trackClickEvent2(
                            "reward_ad_fail",
                            mutableMapOf("fail_reason" to "claim fail", "ad_id" to RewardedAdManager.getRewardAdUnitId()),
                            withFrom = true
                        )
                        EventUploadUtil.reportEvent(
                            "give_credits",
                            mapOf(
                                "success" to 0
                            )
                        )
                    }
                }
            },
            onAdLoadFailed = {
                trackClickEvent2(
                    "reward_ad_fail",
                    mutableMapOf("fail_reason" to "no ad", "ad_id" to RewardedAdManager.getRewardAdUnitId()),
                    withFrom = true
                )
                openADRetryDialog(taskId, credits)
            },
            onShowLoading = {
                _uiState.update {
                    // The loading dialog flag is raised while the ad loads and cleared only by
                    // onAdClosed.
                    it.copy(isADLoadingDialogVisible = true)
                }
            },
            onAdClosed = {
                _uiState.update {
                    it.copy(isADLoadingDialogVisible = false)
                }
            }
        )
    }
}

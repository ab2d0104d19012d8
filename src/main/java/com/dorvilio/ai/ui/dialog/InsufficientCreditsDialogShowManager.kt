/*
 * Checks for rewarded-ad inventory and ad data, then either shows an InsufficientCreditsDialog
 * offering credits for watching an ad or tells the caller none is available. Both public methods
 * launch in the supplied lifecycle scope and route WatchAdResult events from CreditsAdFacadeImpl
 * to caller callbacks: ShowLoading and HideLoading become loading signals and Failed becomes an
 * error. A Rewarded event only sets a flag, and the credits are delivered when the later Closed
 * event arrives. fetchToShowDialog keeps the dialog it shows in a field, while fetchToRetry
 * watches an ad directly, with no dialog and no inventory check.
 */
package com.dorvilio.ai.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.util.ad.CreditsAdFacadeImpl
import com.dorvilio.ai.util.ad.WatchAdResult
import kotlinx.coroutines.launch

class InsufficientCreditsDialogShowManager(
    val mActivity: FragmentActivity,
    val lifecycleScope: LifecycleCoroutineScope,
) {

    private val creditsAdFacade: CreditsAdFacadeImpl = CreditsAdFacadeImpl()
    /**
     * Holds the last dialog shown so a new fetchToShowDialog call can dismiss it before replacing
     * it; it is never reset to null here.
     */
    private var insufficientCreditsDialog: InsufficientCreditsDialog? = null

    companion object {
        // Logging is disabled; messages are discarded.
        fun log(string: String) {
        }
    }


    /**
     * The type decides whether the first loading signal is sent and which event string goes to
     * onLoadAdFail and onJumpRewardPage: 1 maps to credits_insufficient_T3, and any other value
     * maps to boot_popup.
     */
    fun fetchToShowDialog(
        callback: IFetchToShowCallback,
        type: Int = 1,
    ) {
        lifecycleScope.launch {
            // Only type 1 gets onLoading here, but the dismiss calls below are made for every
            // type.
            if (type == 1) {
                callback.onLoading()
            }
            // With no inventory the callback gets onDismissLoading and then onNoRewardedInventory,
            // and no ad data is fetched.
            val hasRewardedInventory = creditsAdFacade.hasRewardedInventory()
            if (!hasRewardedInventory) {
                callback.onDismissLoading()
                callback.onNoRewardedInventory()
                return@launch
            }
            val adData: AdData? = creditsAdFacade.fetchAdData()

            val adId = adData?.id
            val rewardedCredits = adData?.credits

            // Ad data counts as usable only if it exists, has non-null credits and has a non-empty
            // id. An empty id, for example, leads to the else branch, which sends the same
            // callbacks as the no-inventory case.
            val validAdParams = adData != null && rewardedCredits != null && !adId.isNullOrEmpty()
            if (validAdParams) {
                callback.onDismissLoading()
                // Dismisses any earlier dialog first so that repeated calls do not stack dialogs.
                insufficientCreditsDialog?.dismissAllowingStateLoss()
                insufficientCreditsDialog = InsufficientCreditsDialog.newInstance(
                    type, rewardedCredits
                ).apply {
                    setOnCallWatchAd {
                        lifecycleScope.launch {
                            // Each tap on the watch-ad action gets its own flag, so a reward
                            // earned in one attempt does not carry over to another.
                            var userEarnedReward = false
                            creditsAdFacade.watchRewardedForCredits(
                                mActivity,
                                adData.id,
                                RewardedAdManager.getRewardAdUnitId(),
                                "reward_credits",
                                false,
                            ) { watchAdResult ->
                                when (watchAdResult) {
                                    is WatchAdResult.ShowLoading -> {
                                        log("onCallWatchAd:ShowLoading")
                                        callback.onLoading()
                                    }

                                    is WatchAdResult.HideLoading -> {
                                        log("onCallWatchAd:HideLoading")
                                        callback.onDismissLoading()
                                    }

                                    is WatchAdResult.Rewarded -> {
                                        log("onCallWatchAd:Rewarded")
                                        userEarnedReward = true
                                    }

                                    is WatchAdResult.Failed -> {
                                        log("onCallWatchAd:Failed")
                                        callback.onLoadAdFail(getEventFromType(type))
                                    }

                                    is WatchAdResult.Closed -> {
                                        log("onCallWatchAd:Closed")
                                        // Credits are granted only if Rewarded arrived before
                                        // Closed; closing the ad without earning the reward sends
                                        // no callback.
                                        if (userEarnedReward) {
                                            callback.onRewarded(rewardedCredits)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    setOnJumpRewardPage {
                        log("onJumpRewardPage")
                        callback.onJumpRewardPage(getEventFromType(type))
                    }
                }
                insufficientCreditsDialog?.show(
                    mActivity.supportFragmentManager, "insufficient_credits_dialog"
                )
            } else {
                callback.onDismissLoading()
                callback.onNoRewardedInventory()
            }
        }
    }

    private fun getEventFromType(type: Int): String =
        if (type == 1) {
            "credits_insufficient_T3"
        } else {
            "boot_popup"
        }

    /**
     * Uses the same validation and result routing as the dialog's watch-ad action, and reports
     * errors as plain strings: "ad params error" for bad ad data and "load ad failed" for a Failed
     * result.
     */
    fun fetchToRetry(
        onLoading: (isShow: Boolean) -> Unit,
        onError: (msg: String) -> Unit,
        onRewarded: (credits: Int) -> Unit,
    ) {
        lifecycleScope.launch {
            val adData: AdData? = creditsAdFacade.fetchAdData()

            val adId = adData?.id
            val rewardedCredits = adData?.credits

            val validAdParams = adData != null && rewardedCredits != null && !adId.isNullOrEmpty()
            if (validAdParams) {
                var userEarnedReward = false
                creditsAdFacade.watchRewardedForCredits(
                    mActivity,
                    adId,
                    RewardedAdManager.getRewardAdUnitId(),
                    "reward_credits",
                    false
                ) { watchAdResult ->
                    when (watchAdResult) {
                        is WatchAdResult.ShowLoading -> {
                            log("onCallWatchAd:ShowLoading")
                            onLoading.invoke(true)
                        }

                        is WatchAdResult.HideLoading -> {
                            log("onCallWatchAd:HideLoading")
                            onLoading.invoke(false)
                        }

                        is WatchAdResult.Rewarded -> {
                            log("onCallWatchAd:Rewarded")
                            userEarnedReward = true
                        }

                        is WatchAdResult.Failed -> {
                            log("onCallWatchAd:Failed")
                            onError.invoke("load ad failed")
                        }

                        is WatchAdResult.Closed -> {
                            log("onCallWatchAd:Closed")
                            if (userEarnedReward) {
                                onRewarded.invoke(rewardedCredits)
                            }
                        }
                    }
                }
            } else {
                onError.invoke("ad params error")
            }
        }
    }

    /**
     * Caller hooks for fetchToShowDialog; the from arguments come from getEventFromType.
     */
    interface IFetchToShowCallback {
        fun onRefreshTrade()
        fun onJumpRewardPage(from: String)
        fun onLoading()
        fun onDismissLoading()
        fun onNoRewardedInventory()
        fun onRewarded(credits: Int)
        fun onLoadAdFail(from: String)
    }
}

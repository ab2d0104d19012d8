// Stand-in for Google Mobile Ads (see ../MobileAds.kt): rewarded ads. The ad is watched through
// once it is up: showing it earns its reward, before the user closes it.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val amount: Int, val type: String)

class ServerSideVerificationOptions private constructor(val userId: String?, val customData: String?) {
    class Builder {
        private var userId: String? = null
        private var customData: String? = null
        fun setUserId(userId: String) = apply { this.userId = userId }
        fun setCustomData(customData: String) = apply { this.customData = customData }
        fun build() = ServerSideVerificationOptions(userId, customData)
    }
}

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    private var serverSideVerificationOptions: ServerSideVerificationOptions? = null
    private val rewardItem = RewardItem(1, "reward")

    fun setServerSideVerificationOptions(options: ServerSideVerificationOptions) {
        serverSideVerificationOptions = options
    }

    /**
     * The reward is granted as soon as the dialog is up, while in Mobile Ads it comes only once
     * the user has watched enough of the ad.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present(activity, onShown = { listener.onUserEarnedReward(rewardItem) })

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            MobileAds.load(adUnitId, { RewardedAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

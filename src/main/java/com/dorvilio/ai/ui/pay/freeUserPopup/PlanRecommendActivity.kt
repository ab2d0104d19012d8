/*
 * Decides whether closing the plan recommendation screen first shows a full-screen interstitial
 * ad. performCloseWithTracking checks the remote ad switches and VIP state, then consumes a
 * persisted entry counter through consumeIsFirstEnter, so the ad is offered at most on the first
 * close that passes those checks. When the ad is requested, the inherited close runs after it is
 * dismissed or fails to show, or at once if showSplashAd returns false. On every other path the
 * inherited close runs immediately.
 */
package com.dorvilio.ai.ui.pay.freeUserPopup

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.ui.pay.BasePlanRecommendActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.ad.splash.SplashAdTrack
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter

class PlanRecommendActivity : BasePlanRecommendActivity<BaseEventModel>() {

    companion object {
        private const val TAG = "PlanRecommendActivity"
    }

    /**
     * Reads the counter before incrementing it, so an absent key (read as -1) or a stored 0 counts
     * as first entry. Example: fresh storage reads -1, returns true and stores 1; the next call
     * reads 1 and returns false.
     */
    private fun consumeIsFirstEnter(): Boolean {
        val isNotFirstEnter = getEnteredPlanRecommendCount() > 0
        increaseEnteredPlanRecommendCount()
        return !isNotFirstEnter
    }

    /**
     * Returns -1 both when the key is absent and when the read throws.
     */
    private fun getEnteredPlanRecommendCount(): Int {
        return try {
            SPManager.viva.getInt("key_entered_plan_recommend_count", -1)
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Defaults to 0 rather than -1 so the first increment stores 1. On failure it stores 0, which
     * the next read treats as first entry again. The return value is not used by
     * consumeIsFirstEnter.
     */
    private fun increaseEnteredPlanRecommendCount(): Int {
        return try {
            val cnt = SPManager.viva.getInt("key_entered_plan_recommend_count", 0) + 1
            SPManager.viva.putInt("key_entered_plan_recommend_count", cnt)
            cnt
        } catch (e: Exception) {
            SPManager.viva.putInt("key_entered_plan_recommend_count", 0)
            0
        }
    }

    /**
     * Each call of the lambda looks the model up in this activity's ViewModelStore, so repeated
     * calls return the same instance while the activity lives.
     */
    override val viewModelCreator: () -> BaseEventModel get() {
        return {
            ViewModelProvider(this, this.defaultViewModelProviderFactory).get(BaseEventModel::class.java)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (guestTransform) {
            guestCheckBind()
        }
    }

    override fun performCloseWithTracking() {
        val configCenter = SplashConfigCenter
        val showAfterSubClose = configCenter.provider.enableAllAds() &&
                !AppConfig.isVip &&
                configCenter.provider.enableFirstInstallInterstitialAfterSubClose()
        // With ads disabled, a VIP user or the flag off, the counter is left untouched, so a later
        // eligible close can still count as the first one.
        if (!showAfterSubClose) {
            super.performCloseWithTracking()
            return
        }

        val firstEnter = consumeIsFirstEnter()
        if (firstEnter) {
            SplashAdTrack.show(SplashAdTrack.AdFormat.Interstitial, SplashAdTrack.AdPosition.SplashCold)
            // From here the close is driven by the callback: only onAdFailedToShow and
            // onAdDismissed end the screen, and the other callbacks only record tracking events.
            val siShowed = InterstitialAdManager.showSplashAd(this, object : InterstitialAdManager.SplashCallback {
                override fun onStartRequestAd(id: String) {
                    SplashAdTrack.request(SplashAdTrack.AdFormat.Interstitial, SplashAdTrack.AdPosition.SplashCold)
                }

                override fun onAdFailedToShow(id: String, adError: AdError) {
                    super@PlanRecommendActivity.performCloseWithTracking()
                }

                override fun onAdShow(id: String) {
                    SplashConfigCenter.incHotStartShownCount()
                }

                override fun onAdDismissed(id: String) {
                    super@PlanRecommendActivity.performCloseWithTracking()
                }

                override fun onAdImpression(id: String, adSource: String) {
                    SplashAdTrack.impression(SplashAdTrack.AdFormat.Interstitial, SplashAdTrack.AdPosition.SplashCold, adSource, id)
                }

                override fun onAdPaidEvent(id: String, adValue: AdValue, adSource: String) {
                    SplashAdTrack.revenue(SplashAdTrack.AdFormat.Interstitial, SplashAdTrack.AdPosition.SplashCold, adSource, id, adValue.valueMicros.toString(), adValue.currencyCode)
                }
            })

            // A false return means no ad was shown, so the screen closes now instead of waiting
            // for a callback.
            if (!siShowed) {
                super<BasePlanRecommendActivity>.performCloseWithTracking()
            }
        } else {
            super<BasePlanRecommendActivity>.performCloseWithTracking()
        }
    }
}

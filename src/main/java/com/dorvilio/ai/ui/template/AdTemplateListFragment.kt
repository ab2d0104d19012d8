/*
 * Puts an interstitial ad in front of template item clicks. When the template-interstitial
 * position is enabled and an ad is available, the ad is shown first. The base click handling then
 * runs after the ad is dismissed or fails to show. Otherwise the base handling runs at once.
 * Showing and dismissing the ad also update per-position counters and timestamps in SpUtil.
 */
package com.dorvilio.ai.ui.template

import android.os.Bundle
import androidx.media3.common.util.UnstableApi
import com.google.android.gms.ads.AdError
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.InterstitialAdChecker
import java.util.concurrent.CopyOnWriteArrayList

@UnstableApi
class AdTemplateListFragment : TemplateListFragment() {

    companion object {
        /**
         * Stores the tab index, tag id and click behaviour in arguments for the base fragment.
         */
        fun newInstance(tabIndex: Int, tagId: Int, selectWhenClick: Boolean): AdTemplateListFragment {
            val b = Bundle()
            val f = AdTemplateListFragment()
            b.putInt("tab_index", tabIndex)
            b.putInt("tag_id", tagId)
            b.putBoolean("select_when_click", selectWhenClick)
            f.arguments = b
            return f
        }
    }

    /**
     * Lazy, so the shared manager is fetched only on the first click that gets this far.
     */
    private val interstitialAdManager: InterstitialAdManager by lazy {
        InterstitialAdManager.getInstance(VivaApplication.get())
    }

    override fun onTemplateItemClick(position: Int, videoData: CopyOnWriteArrayList<AiAssetsVo>, any: AiAssetsVo) {
        val positionType = AdPositionType.TEMPLATE_INTERSTITIAL
        val posConfig = AdConfigManager.getPositionConfig(positionType)
        // Each early return hands the click straight to the base handling, so a missing config or
        // ad never blocks navigation.
        if (!InterstitialAdChecker.checkAdEnable(posConfig)) {
            super.onTemplateItemClick(position, videoData, any)
            return
        }
        val posType = positionType.type
        val adId = InterstitialAdManager.getAdId(positionType)
        val ad = interstitialAdManager.getAd(posType, adId, "template_detail")
        if (ad == null) {
            super.onTemplateItemClick(position, videoData, any)
            return
        }
        // Show ad then proceed on dismissed
        val activity = requireActivity()
        // Inside the anonymous Callback, super@AdTemplateListFragment is needed to reach the
        // fragment's base implementation.
        interstitialAdManager.show(activity, ad, object : InterstitialAdManager.Callback {
            override fun onAdDismissed() {
                // The dismissal time is stored for this position before the click proceeds.
                SpUtil.putLastTimeDismissInterstitialAd(System.currentTimeMillis(), posType)
                super@AdTemplateListFragment.onTemplateItemClick(position, videoData, any)
            }

            override fun onAdShow() {
                // The daily count rises when the ad appears, not when it is dismissed; 2 becomes
                // 3.
                val dayTimesShowAdCount = SpUtil.getDayTimesShowInterstitialAd(posType)
                SpUtil.putDayTimesShowInterstitialAd(dayTimesShowAdCount+1, posType)
            }

            override fun onAdFailedToShow(adError: AdError) {
                super@AdTemplateListFragment.onTemplateItemClick(position, videoData, any)
            }
        }, "template_detail")
    }
}

/*
 * Shows a tabbed template list whose pages come from the base activity and are filled with
 * ad-enabled list fragments, one per tab. After creation it requests a banner ad for the
 * template-category scene, reporting its ad events under "template_list" and placing the returned
 * view into the binding's ad frame.
 */
package com.dorvilio.ai.ui.template

import android.os.Bundle
import android.util.Log
import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import com.google.android.gms.ads.AdView
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.banner.BannerAdManager

class TemplateListActivity : BaseTemplateListActivity() {

    /**
     * The listener below captures the local adView, so when getBannerAd returned null the variable
     * stays null and onAdLoaded runs this method again, giving a second getBannerAd call the
     * chance to return a view that is then shown.
     */
    private fun loadBannerAd() {
        var adView: AdView? = null

        adView =
            BannerAdManager.instance.getBannerAd(
                BannerAdManager.Companion.Scene.TEMPLATE_CATEGORY,
                BannerAdManager.instance.getBannerAdSize(),
                { scene: BannerAdManager.Companion.Scene, event: String, valueMap: Map<String, String> ->
                    ADUtil.reportAdEvent(event, "template_list", valueMap)
                },
                object : BannerAdManager.BannerAdListenerAdapter() {


                    override fun onAdLoaded(scene: BannerAdManager.Companion.Scene) {
                        if (VivaLog.getLogLevel() <= 3) {
                            Log.i(
                                TAG,
                                "------>Template List bannerAd onAdLoaded: $scene"
                            )
                        }
                        //加载新的
                        if (adView == null) {
                            loadBannerAd()
                        }
                    }
                })

        // Nothing is shown when no view came back; the onAdLoaded callback is then the only path
        // to a later retry.
        if (adView != null) {
            BannerAdManager.instance.showAd(
                BannerAdManager.Companion.Scene.TEMPLATE_CATEGORY,
                mBinding.frameLayoutAd,
                adView
            )
        }
    }

    @OptIn(UnstableApi::class)
    override fun createTemplateListFragment(position: Int): Fragment {
        // The page index is used directly on tabItemData, so it must be within that list's range;
        // a tab whose id is null is passed as 0.
        return AdTemplateListFragment.newInstance(
            position,
            tabItemData[position].id ?: 0,
            withOverrideAnim
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

    }

    /**
     * Runs after the base onCreate, so mBinding and its ad frame already exist when the banner is
     * placed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        //loadAds
        loadBannerAd()
    }

}

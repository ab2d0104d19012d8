/*
 * Adds interstitial ads and a remove-ads paywall to the home template screen. A visibility
 * listener, registered in onCreateView and removed in onDestroyView, tries the back-home
 * interstitial when the screen becomes visible or the activity resumes. A one-shot flag, set when
 * that ad is dismissed, makes the next trigger skip the ad. Dismissing a back-home ad may then
 * open the paywall sheet, subject to a frequency check. Template clicks may show their own
 * interstitial and open the base class's click handling after it closes or fails.
 */
package com.dorvilio.ai.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.ui.BaseMainActivity
import com.dorvilio.ai.ui.base.SimpleOnVisibilityChangeListener
import com.dorvilio.ai.ui.main.subscribe_no_ad.PaywallFrequencyManager
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdBottomSheetDialog
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdViewModel
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.InterstitialAdChecker
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlinx.coroutines.launch

class HomeTemplateFragment : BaseHomeTemplateFragment() {
    companion object {
        /**
         * 页面名称
         */
        const val PAGE_NAME   = "template"
    }
    /**
     * Created lazily from the application context on first use and shared by both ad flows below.
     */
    private val interstitialAdManager by lazy { InterstitialAdManager.getInstance(VivaApplication.get()) }

    private val visibilityChangeListener = object : SimpleOnVisibilityChangeListener() {
        override fun onVisible() {
            onTriggerInterstitialAd2("onVisible")
            // The show event is reported only once tag templates are loaded. The is_first value is
            // read from SpUtil.templateShownFlag at that moment.
            if (sharedTagTemplateViewModel.tagTemplates.isNotEmpty()) {
                EventUploadUtil.reportEvent(
                    "template_show",
                    mapOf(
                        "success" to 1,
                        "is_first" to SpUtil.templateShownFlag,
                    )
                )
            }
        }

        override fun onResumeFromActivity() {
            // The activity intent is checked twice, first as the "tab" key inside the "bundle"
            // extra and then as a plain "tab" extra. A value of "me" in either place skips the ad.
            val bundle = (activity as? BaseMainActivity)?.intent?.getBundleExtra("bundle")
            val bundleTab = bundle?.getString("tab") ?: ""
            log("onResumeFromActivity:bundleTab:" + bundleTab)
            if (bundleTab == "me") {
                return
            }

            val intentExtraTab = (activity as? BaseMainActivity)?.intent?.getStringExtra("tab")
            log("onResumeFromActivity:intentTab:" + intentExtraTab)
            if (intentExtraTab == "me") {
                return
            }
            onTriggerInterstitialAd2("onResumeFromActivity")
        }

    }

    /**
     * Set true when a back-home ad is dismissed. Example: the ad closes, so the flag becomes true;
     * the screen comes back into view and calls onTriggerInterstitialAd2, which clears the flag
     * and returns without an ad; the trigger after that can show again.
     */
    var ignoreTriggerInterstitialAd: Boolean = false
    /**
     * Each check returns early: the suppression flag, then whether the position config enables the
     * ad, then whether an ad is loaded, then the remove-all-ads switch. The ad is shown only if
     * all of them pass.
     */
    private fun onTriggerInterstitialAd2(tag: String) {
        log("onTriggerInterstitialAd2:" + tag)
        if (ignoreTriggerInterstitialAd) {
            ignoreTriggerInterstitialAd = false
            return
        }
        ignoreTriggerInterstitialAd = false

        val adPositionType = AdPositionType.BACK_HOME_INTERSTITIAL
        val adPositionConfig = AdConfigManager.getPositionConfig(adPositionType)
        val adEnable = InterstitialAdChecker.checkAdEnable(adPositionConfig)
        if (!adEnable) {
            return
        }

        val interstitialAd = interstitialAdManager.getAd(
            adPositionType.type,
            InterstitialAdManager.getAdId(adPositionType),
            PAGE_NAME,
        )
        if (interstitialAd == null) {
            // 广告没准备好
            return
        }

        // The ad is fetched from the manager before this switch is read, so the fetch happens even
        // when ads are removed.
        if (SubscribeNoAdViewModel.NEED_REMOVE_ALL_ADS) {
            return
        }


        val fragmentActivity = requireActivity()
        interstitialAdManager.show(
            fragmentActivity, interstitialAd, object : InterstitialAdManager.Callback {
                override fun onAdDismissed() {
                    // Stores the dismissal time keyed by the position type.
                    SpUtil.putLastTimeDismissInterstitialAd(
                        System.currentTimeMillis(),
                        adPositionType.type
                    )
                    // Set before the paywall opens, so the next visibility or resume trigger shows
                    // no ad.
                    ignoreTriggerInterstitialAd = true
                    showSubscribeNoAdDialog()
                }

                // A show failure records nothing and leaves the suppression flag as it is.
                override fun onAdFailedToShow(adError: AdError) {

                }

                override fun onAdShow() {
                    // Read-modify-write of the per-type daily count; for example, a stored 2
                    // becomes 3.
                    SpUtil.putDayTimesShowInterstitialAd(
                        SpUtil.getDayTimesShowInterstitialAd(adPositionType.type) + 1,
                        adPositionType.type
                    )
                }
            }, PAGE_NAME,
        )
    }

    /**
     * Scoped to this fragment through viewModels().
     */
    internal val subscribeNoAdViewModel: SubscribeNoAdViewModel by viewModels()

    private fun showSubscribeNoAdDialog() {
        // The check receives the current VIP status, and a false result means no sheet.
        if (!PaywallFrequencyManager.canTrigger(AppConfig.isVip)) {
            return
        }

        val bottomSheetDialog = SubscribeNoAdBottomSheetDialog.newInstance(
            onBuyClick = {
                lifecycleScope.launch {
                    subscribeNoAdViewModel.requestRefuelPack(requireActivity())
                    EventUploadUtil.reportEvent(
                        "click_popup",
                        mapOf("page_name" to "iap_popup_removeads")
                    )
                }
            },
            onDismissClick = {
                EventUploadUtil.reportEvent(
                    "close_popup",
                    mapOf("page_name" to "iap_popup_removeads")
                )
            }
        )
        // The display is recorded before the sheet is shown, so it counts toward the frequency
        // limit.
        PaywallFrequencyManager.recordShown()
        bottomSheetDialog.show(requireActivity().supportFragmentManager, "ShareBottomSheet")
        EventUploadUtil.reportEvent(
            "show_popup",
            mapOf("page_name" to "iap_popup_removeads")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listener is added before the base view is created and removed in onDestroyView, so
        // each view lifetime holds one registration.
        addOnVisibilityChangeListener(visibilityChangeListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeOnVisibilityChangeListener(visibilityChangeListener)
    }

    override fun onResume() {
        super.onResume()

        // A billing connection is started on each resume for which the view model reports no
        // connection.
        if (!subscribeNoAdViewModel.billingConnectionState.value) {
            subscribeNoAdViewModel.onResumeStartBillingConnection()
        }
    }

    override fun onTemplateItemClick(
        tagId: Int,
        dataList: List<AiAssetsVo>, data: AiAssetsVo, position: Int
    ) {

        // Uses the template position type. If the ad is disabled or not yet loaded, the detail
        // opens at once through the base handler.
        val adPositionType = AdPositionType.TEMPLATE_INTERSTITIAL
        val adPositionConfig = AdConfigManager.getPositionConfig(adPositionType)
        val adEnable = InterstitialAdChecker.checkAdEnable(adPositionConfig)
        if (!adEnable) {
            super.onTemplateItemClick(tagId, dataList, data, position)
            return
        }

        val interstitialAd = interstitialAdManager.getAd(
            adPositionType.type,
            InterstitialAdManager.getAdId(adPositionType),
            PAGE_NAME,
        )
        if (interstitialAd == null) {
            // 广告没准备好
            super.onTemplateItemClick(tagId, dataList, data, position)
            return
        }

        val fragmentActivity = requireActivity()
        interstitialAdManager.show(
            fragmentActivity, interstitialAd, object : InterstitialAdManager.Callback {
                // Records the dismissal time and then opens the detail. Unlike the back-home flow,
                // no paywall follows.
                override fun onAdDismissed() {
                    // 广告关闭打开详情
                    SpUtil.putLastTimeDismissInterstitialAd(
                        System.currentTimeMillis(),
                        adPositionType.type
                    )
                    // The qualified super call reaches the base class implementation from inside
                    // the anonymous callback object.
                    super@HomeTemplateFragment.onTemplateItemClick(tagId, dataList, data, position)
                }

                override fun onAdFailedToShow(adError: AdError) {
                    // 广告显示失败直接打开详情
                    super@HomeTemplateFragment.onTemplateItemClick(tagId, dataList, data, position)
                }

                override fun onAdShow() {
                    // Increments the template position's daily show count, as in the back-home
                    // flow.
                    SpUtil.putDayTimesShowInterstitialAd(
                        SpUtil.getDayTimesShowInterstitialAd(adPositionType.type) + 1,
                        adPositionType.type
                    )
                }
            }, PAGE_NAME,
        )
    }
}

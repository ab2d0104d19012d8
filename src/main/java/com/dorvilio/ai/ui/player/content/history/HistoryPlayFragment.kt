/*
 * Adds watermark removal, a banner ad and a download dialog to the history result player. Tapping
 * remove-watermark clears it at once for VIP users. Otherwise, in a qualifying country with ad
 * views left today, it offers a rewarded-ad dialog; failing that it opens the plan page and
 * retries the ad offer in onResume. uuidListRemovedWatermark links the ad path to the download
 * dialog: assets cleared by ad open that dialog with the remove-watermark switch already on.
 */
package com.dorvilio.ai.ui.player.content.history

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdView
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.banner.BannerAdManager
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.HistoriesVo
import com.dorvilio.ai.ui.download.AdRemoveWatermarkDialog
import com.dorvilio.ai.ui.download.DownloadRemoveWatermarkDialog
import com.dorvilio.ai.ui.download.OnDialogLoadingCallback
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.player.BasePlayAdapter
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.DynamicConfigManager
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.CreditsAdFacadeImpl
import com.dorvilio.ai.util.ad.WatchAdResult
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.util.getGenerationReportCommonParams
import com.dorvilio.ai.util.getReportTaskId
import com.dorvilio.ai.util.showFailedToast
import com.dorvilio.ai.util.start
import kotlinx.coroutines.launch
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem

@StabilityInferred(parameters = 0)
class HistoryPlayFragment : BaseHistoryPlayFragment() {

    /**
     * Uuids of assets whose watermark was cleared by a rewarded ad; an asset with no uuid is
     * stored as an empty string.
     */
    private val uuidListRemovedWatermark: MutableSet<String> = mutableSetOf()

    /**
     * Built on first access and then reused, so each callback is attached only once; it routes the
     * dialog's loading, download, ad and subscription events back to this fragment.
     */
    val downloadDialog by lazy {
        DownloadRemoveWatermarkDialog().apply {
            setOnLoadingCallback(object : OnDialogLoadingCallback {
                override fun onLoading() {
                    showLoading()
                }

                override fun onDismissLoading() {
                    dismissLoading()
                }
            })
            setOnDownloadCallback { resId, uuid, isRemoveWatermark, createTime ->
                startDownload(resId, uuid, isRemoveWatermark, createTime)
            }

            this.setOnTriggerShowAdDialog {
                onWatchAdToRemoveWatermark()
            }

            // Only VIP status hides the watermark here; a subscription change that leaves the user
            // non-VIP leaves the view as it is.
            setOnUpdateSubscribeStatus {
                if (AppConfig.isVip) {
                    hideWatermarkVisibility()
                }
            }
        }
    }

    /**
     * Only the remove-watermark event is handled here; every other event goes to the base class.
     */
    override fun onItemClick(
        event: String,
        data: HistoriesVo,
        viewHolder: AssemblyRecyclerItem<HistoriesVo>,
    ) {
        when (event) {
            "click_event_remove_watermark" -> {
                val albumAssetsData = getAiAssetData(data)
                // The analytics event is sent only when asset data exists, but the removal branch
                // below runs either way.
                if (albumAssetsData != null) {
                    val p = mutableMapOf(
                        "from" to "image",
                        "task_id" to data.getReportTaskId(),
                        "is_first" to SpUtil.isFirstTimeClickRemoveWaterMark,
                    )
                    p.putAll(albumAssetsData.getGenerationReportCommonParams())
                    EventUploadUtil.reportEvent("result_watermark", p)
                }

                when {
                    // Branch order matters: VIP is checked first, then country plus remaining ad
                    // quota, and only then is the plan page opened.
                    AppConfig.isVip -> {
                        hideWatermarkVisibility()
                    }
                    DynamicConfigManager.isCountryInDorvilioProcess && checkAdRemoveWatermark() -> {
                        showAdRemoveWatermarkDialog()
                    }
                    else -> {
                        // Set before leaving so that onResume, on return from the plan page, knows
                        // to offer the ad dialog.
                        isWaitingRemoveWatermark = true
                        requireActivity().start(PlanRecommendActivity::class.java, Bundle().apply{
                            putInt("keySkipType", if(AppConfig.isVip) 3 else 1)
                            putBoolean("isGuide", false)
                            putString("bundle_key_from","other")
                        })
                    }
                }
            }
            else -> {
                super.onItemClick(event, data, viewHolder)
            }
        }
    }

    private fun checkAdRemoveWatermark(): Boolean {
        // Compares today's ad views with the daily limit, e.g. 2 watched with a limit of 3 gives
        // true, and 3 of 3 gives false.
        return SpUtil.getDayTimesWatchAdForRemoveWatermark() < SpUtil.getMaxTimesForWatchAdForRemoveWatermark()
    }

    fun loadBannerAd() {
        // Held in a var so the listener below can see whether the first request returned a view.
        var adView:AdView? = null
        adView = BannerAdManager.getInstance().getBannerAd(
            BannerAdManager.Companion.Scene.GENERATE_RESULT_COMPLETE,
            BannerAdManager.getInstance().bannerAdSize,
            { scene, event, amap ->
                ADUtil.reportAdEvent(
                    event,
                    if (scene == BannerAdManager.Companion.Scene.GENERATE_RESULT_COMPLETE) "result_detail" else "discover_detail",
                    amap
                )
            },
            object : BannerAdManager.BannerAdListenerAdapter() {
                override fun onAdLoaded(scene: BannerAdManager.Companion.Scene) {
                    // No banner was available on the first request; request it again now that one has loaded
                    if(adView == null){
                        loadBannerAd()
                    }
                }
            })

        adView?.apply {
            // With gesture navigation the banner sits at the bottom edge; otherwise it is padded
            // up by the navigation bar height.
            mBinding.frameLayoutAd.setPadding(
                0,
                0,
                0,
                if (DeviceUtils.isGestureNavigation(requireContext())) {
                    0
                } else {
                    DeviceUtils.mNavBarHeight
                },
            )
            BannerAdManager.getInstance().showAd(
                BannerAdManager.Companion.Scene.GENERATE_RESULT_COMPLETE,
                mBinding.frameLayoutAd,
                this
            )

            // Tells the pager's items that an ad is showing and rebinds them with a payload, so
            // they refresh only their bottom padding.
            mBinding.viewPager2.adapter?.apply {
                (this as? BasePlayAdapter)?.notifyAdShow(true)
                if (itemCount > 0) {
                    notifyItemRangeChanged(0, mBinding.viewPager2.adapter?.itemCount ?: 0,
                            "PAYLOAD_UPDATE_BOTTOM_PADDING_WHEN_SHOW_AD")
                }
            }
        }
    }

    /**
     * Each guard below returns silently: no adapter, no details, no current item, no sub-assets or
     * no selected position means no dialog.
     */
    private fun showAdRemoveWatermarkDialog(nextShowDownloadDialog: Boolean = false) {
        val adapter = mBinding.viewPager2.adapter ?: return
        if (adapter !is AssemblyRecyclerAdapter<*>) return
        val details = contentDetails ?: return
        val item = details.getOrNull(mBinding.viewPager2.currentItem) ?: return
        if (item.subAssets.isNullOrEmpty()) return
        val factorySelectedPosition = getFactorySelectedPosition(item).takeIf { it != -1 } ?: return
        val subItem = item.subAiAssets?.firstOrNull { sub ->
            sub.metadata?.uuid == item.subAssets?.getOrNull(factorySelectedPosition)?.contentId
        }
        // Uses the selected sub-asset's cover first, then the cover of the sub AI asset whose uuid
        // matches that sub-asset's contentId, then an empty string.
        val coverUrl =
            (item.subAssets?.get(factorySelectedPosition)?.media?.coverUrl) ?: subItem?.display?.media_set?.detail?.cover_url.orEmpty()
        val createAndWatchAdDialog =
            AdRemoveWatermarkDialog.newInstance(coverUrl, nextShowDownloadDialog)
        createAndWatchAdDialog.setOnAdClosedCallback { isAdReward ->
            if (isAdReward) {
                SpUtil.incrementDayTimesWatchAdForRemoveWatermark()
                val albumAssetsData = getAiAssetData(item)
                albumAssetsData?.let {
                    uuidListRemovedWatermark.add(it.metadata?.uuid ?: "")
                }
                hideWatermarkVisibility()
                // When opened from the download flow, the download dialog reopens at the current
                // selection once the reward is granted.
                if(nextShowDownloadDialog){
                    showDownloadDialog(getFactorySelectedPosition(item), item)
                }
            } else {
                showFailedToast(createAndWatchAdDialog.getString(R.string.watch_full_video_to_claim_reward))
            }
        }
        createAndWatchAdDialog.setOnLoadingCallback(object : OnDialogLoadingCallback {
            override fun onLoading() {
                showLoading()
            }

            override fun onDismissLoading() {
                dismissLoading()
            }
        })
        createAndWatchAdDialog.show(childFragmentManager, "AdRemoveWatermarkDialog")
    }

    override fun getHistoryViewHolderProvider(): IHistoryViewHolderProvider {
        return object : IHistoryViewHolderProvider {
            /**
             * The history view holders show the speed-up button.
             */
            override fun showSpeedUpBtn(): Boolean {
                return true
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Loaded after super.initView so the binding's ad container and pager are already set up.
        loadBannerAd()
    }

    override fun loadRewardedAd(onRewarded: () -> Unit, onFailed: () -> Unit) {
        lifecycleScope.launch {
            // Maps each ad result to a caller callback or to this fragment's loading indicator.
            CreditsAdFacadeImpl().fetchAaAndWatchForGenerate(requireActivity(), onCallback = { result ->
                when(result){
                    is WatchAdResult.Rewarded -> onRewarded()
                    is WatchAdResult.Failed -> onFailed()
                    is WatchAdResult.HideLoading->{
                        dismissLoading()
                    }
                    is WatchAdResult.ShowLoading->{
                        showLoading()
                    }
                }
            })
        }
    }

    override fun onResume() {
        // Read the flag before super.onResume() runs
        val waitingRemoveWatermark = isWaitingRemoveWatermark
        super.onResume()
        // Once back from the plan page, the ad dialog is offered only if the user is still not VIP
        // and has ad views left today.
        if (waitingRemoveWatermark && !AppConfig.isVip && checkAdRemoveWatermark()) {
            showAdRemoveWatermarkDialog()
        }
    }

    override fun onWatchAdToRemoveWatermark() {
        super.onWatchAdToRemoveWatermark()
        // Passes true so a granted reward leads straight back to the download dialog.
        showAdRemoveWatermarkDialog(true)
    }

    override fun showDownloadDialog(index: Int, data: HistoriesVo) {
        getAiAssetData(data)?.let {
            // Reports the literal string "null" when the asset has no template name.
            val templateName = it.master_template?.name ?: "null"
            EventUploadUtil.registerEvent(
                eventName = "result_download_click",
                scene = "result_detail",
                baseParams = mapOf(
                    "effect_name" to templateName
                ))
        }
        // Skips a second show while the dialog is already open; the event above is still reported.
        if (!downloadDialog.isShowing) {
            downloadDialog.show(requireActivity().supportFragmentManager, index, data)
            getAiAssetData(data)?.let {
                // The switch starts on only for assets whose uuid was recorded after a rewarded
                // ad.
                downloadDialog.updateSwitchRemoveWatermark(uuidListRemovedWatermark.contains(it.metadata?.uuid))
            }
        }
    }
}

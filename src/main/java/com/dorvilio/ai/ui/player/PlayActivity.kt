/*
 * Adds a banner ad, a share reward call and a rating prompt on top of the base player screen.
 * After creation, loadBannerAd picks an ad scene from launchType. When an ad view is ready, it
 * places the ad in frameLayoutAd and makes the adapter redraw its items with room for the ad. The
 * two data-list callbacks send the same notice when a banner is already attached. Each page
 * selection records whether the shown item's author matches AppConfig.userId, and onPause reads
 * that flag.
 */
package com.dorvilio.ai.ui.player

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import com.google.android.gms.ads.AdView
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.banner.BannerAdManager
import com.dorvilio.ai.network.RetrofitClient
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.ui.player.api.ShareRewardApi
import com.dorvilio.ai.ui.player.api.ShareRewardRepository
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.RatingDialogManager
import kotlinx.coroutines.launch

@UnstableApi
open class PlayActivity : BasePlayActivity() {

    /**
     * Built on first use, so the Retrofit service is created only when doShare first reaches the
     * repository.
     */
    private val api: ShareRewardApi by lazy { RetrofitClient.getInstance().create(ShareRewardApi::class.java) }
    private val repository: ShareRewardRepository by lazy { ShareRewardRepository(api) }
    /**
     * Set on every page change by isCurrentUserVideo, and false until a page has been selected.
     */
    private var isCurrentUserWork = false


    //region 初始化包含初始化数据列表
    override fun initData() {
        super.initData()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loadBannerAd()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Posting waits until viewPager2 is attached. Index 0 starts playback directly, while any
        // other start index is reached by a jump without smooth scrolling.
        mBinding.viewPager2.post {
            if (startIndex == 0) {
                startPlay(0)
            } else {
                mBinding.viewPager2.setCurrentItem(startIndex, false)
            }
        }
    }
    //endregion

    //region 第一次获取列表数据
    override fun onDataListFirstGot(data: List<Any>) {
        super.onDataListFirstGot(data)
        // A child in frameLayoutAd means a banner is already showing, so newly delivered items
        // also need bottom padding for it.
        if (mBinding.frameLayoutAd.childCount > 0) {
            (mBinding.viewPager2.adapter as? BasePlayAdapter)?.notifyAdShow(true)
            // With zero items there is nothing to refresh. With 5 items, the range 0..5 is
            // notified with the padding payload.
            if ((mBinding.viewPager2.adapter?.itemCount ?: 0) > 0) {
                mBinding.viewPager2.adapter?.notifyItemRangeChanged(0, mBinding.viewPager2.adapter?.itemCount ?: 0, "PAYLOAD_UPDATE_BOTTOM_PADDING_WHEN_SHOW_AD")
            }
        }
    }

    override fun onDataListSecondaryGot(data: List<Any>) {
        super.onDataListSecondaryGot(data)
        // Same ad check as the first load, for data that arrives later.
        if (mBinding.frameLayoutAd.childCount > 0) {
            (mBinding.viewPager2.adapter as? BasePlayAdapter)?.notifyAdShow(true)
            if ((mBinding.viewPager2.adapter?.itemCount ?: 0) > 0) {
                mBinding.viewPager2.adapter?.notifyItemRangeChanged(0, mBinding.viewPager2.adapter?.itemCount ?: 0, "PAYLOAD_UPDATE_BOTTOM_PADDING_WHEN_SHOW_AD")
            }
        }
    }
    //endregion

    override fun onViewPageSelected(position: Int) {
        super.onViewPageSelected(position)
        isCurrentUserVideo(position)
    }

    private fun isCurrentUserVideo(position: Int) {
        // A non-AiAssetsData item, or a null anywhere in the chain, compares as false unless
        // AppConfig.userId is itself null.
        isCurrentUserWork =
            ((playList[position] as? AiAssetsData)?.display?.config?.author?.id) == AppConfig.userId
        if (VivaLog.logLevel <= Log.DEBUG) {
            isCurrentUserWork.toString()
        }
    }

    private var lastAdPosition: Int = -1
    fun loadBannerAd() {
        // Only history and home launches get a banner. History maps to GENERATE_RESULT_COMPLETE
        // and home to DISCOVER_DETAIL, and the event callback turns these into the report names
        // "result_detail" and "discover_detail".
        if (launchType == "launch_history" || launchType == "launch_home") {
            val sceneNow = if (launchType == "launch_history") {
                BannerAdManager.Companion.Scene.GENERATE_RESULT_COMPLETE
            } else {
                BannerAdManager.Companion.Scene.DISCOVER_DETAIL
            }
            // Declared before the call so the listener closure can see the result; it stays null
            // there when getBannerAd returned no ad.
            var bannerAd: AdView? = null
            bannerAd = BannerAdManager.instance.getBannerAd(sceneNow, BannerAdManager.instance.bannerAdSize, { scene, event, valueMap -> ADUtil.reportAdEvent(event, if (scene == BannerAdManager.Companion.Scene.GENERATE_RESULT_COMPLETE) "result_detail" else "discover_detail", valueMap) }, object : BannerAdManager.BannerAdListenerAdapter() {
                override fun onAdLoaded(scene: BannerAdManager.Companion.Scene) {
                    if (VivaLog.logLevel <= Log.DEBUG) {
                        scene.toString()
                    }
                    // Retry once the ad has loaded if nothing was available on the first request
                    if (bannerAd == null) {
                        loadBannerAd()
                    }
                }
            })
            if (bannerAd != null) {
                // The bottom inset equals the navigation bar height only without gesture
                // navigation, keeping the banner above the button bar.
                mBinding.frameLayoutAd.setPadding(0, 0, 0, if (DeviceUtils.isGestureNavigation(this)) 0 else DeviceUtils.mNavBarHeight)
                BannerAdManager.instance.showAd(sceneNow, mBinding.frameLayoutAd, bannerAd)
                (mBinding.viewPager2.adapter as? BasePlayAdapter)?.notifyAdShow(true)
                if ((mBinding.viewPager2.adapter?.itemCount ?: 0) > 0) {
                    mBinding.viewPager2.adapter?.notifyItemRangeChanged(0, mBinding.viewPager2.adapter?.itemCount ?: 0, "PAYLOAD_UPDATE_BOTTOM_PADDING_WHEN_SHOW_AD")
                }
            }
        }
    }

    override fun doShare() {
        super.doShare()
        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val result = repository.rewardsTaskCompleted("7a060401-762c-4650-8caf-8751d192e248")
            result.isSuccess()
        }
    }

    override fun onPause() {
        super.onPause()
        // Prompts only on history, favorite or history-story launches, only for the user's own
        // work, and only if the dialog has not been shown before.
        if ((launchType == "launch_history" || launchType == "launch_favorite" || launchType == "launch_history_story") && isCurrentUserWork && !AppConfig.hasShownRatingDialog()) {
            RatingDialogManager.requestShowRatingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

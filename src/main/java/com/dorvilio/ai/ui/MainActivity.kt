/*
 * Runs a screen that combines a looping banner fed by the view model, a two-tab ViewPager2 of
 * fragments, header widgets for login, credits and subscription grade, and entry points that put
 * media-picking flows behind a storage-permission check. Data arrives through MainViewModel
 * LiveData observers registered in initObserve, which fill bannerList, tradeInfoData and
 * AppConfig. updateLoginInfo re-reads login state at start-up, on every resume, on login and
 * logout, and on EventBus events. TradPlus native and reward ads are set up from onCreate and
 * released in onDestroy, together with the banner adapter and the EventBus registration made in
 * onStart.
 */
package com.dorvilio.ai.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.veltatix.base.manager.AppManager
import com.veltatix.base.utils.LogUtils
import com.veltatix.base.utils.PermissionUtils
import com.veltatix.base.utils.StringUtils
import com.veltatix.myvideo.event.MessageEvent
import com.veltatix.myvideoapp.ZhiXiangUtil
import com.dorvilio.ai.VeltaTixApplication
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.TradPlusSdk
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityMainBinding
import com.dorvilio.ai.network.bean.BannerData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.banner.adapter.MultipleTypesAdapter
import com.dorvilio.ai.ui.hd.CreateAnimeActivity
import com.dorvilio.ai.ui.hd.TxtToVideoActivity
import com.dorvilio.ai.ui.main.DiscoverFragment
import com.dorvilio.ai.ui.main.WinkFragment
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.PayPlanConfig
import com.dorvilio.ai.ui.pay.PayPlanDetailActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.ve.CropVideoActivity
import com.dorvilio.ai.ui.wink.WinkPreviewActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.load
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.showContentVersionDialog
import com.dorvilio.ai.util.showMainSheetDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.ad.NativeUtils
import com.dorvilio.ai.util.ad.VideoUtils
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.Locale

/**
 * The base class supplies mBinding, viewModel and the initView, initData and initObserve hooks
 * that this class overrides. It also supplies the login, logout and goLogin plumbing.
 */
class MainActivity : BaseResultActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * tpnative原生广告
     */
    private var tpNative: TPNative? = null

    /**
     * Built in initView over the same bannerList instance, so the banner observer's in-place
     * updates reach it. It is released in onDestroy.
     */
    private var bannerAdapter: MultipleTypesAdapter? = null

    /**
     * TradPlus 激励广告
     */
    private var mTpReward: TPReward? = null

    /**
     * Holds the single list instance shared with MultipleTypesAdapter. The observer clears and
     * refills it rather than replacing it, so the adapter's reference stays valid.
     */
    private val bannerList = mutableListOf<BannerData>()

    /**
     * The latest trade info received from the observer. It is set to null by updateLoginInfo when
     * the user is logged out.
     */
    private var tradeInfoData: TradeInfoData? = null

    companion object {

        /**
         * Grades are compared numerically, so any grade below GRADE_BASIC (0, or a missing cache
         * read as 0) counts as a free user in clickBottom and onCreate.
         */
        const val GRADE_BASIC = 1 // 中级会员
        const val GRADE_PLUS = 2 // 高级会员
        const val GRADE_PRO = 3 // 超级会员

        /**
         * The value the access-permission dialog passes back to requestPermission. Only this value
         * goes on to the system permission request.
         */
        const val SETTING_TYPE_CONTINUE = "access_permissions_continue"

        /**
         * These values are matched against BannerData.path in the banner click listener. A path
         * that matches none of them does nothing.
         */
        const val BANNER_EFFECTS = "effects"
        const val BANNER_CREATE_ANIME = "create_anime"
        const val BANNER_AI_CAPTION = "ai_caption"
        const val BANNER_TEXT2VIDEO = "text2video"
        const val BANNER_VIDEO_ENHANCE = "video_enhance"
        const val BANNER_TYPE_VIDEO = "video"

        /**
         * Indices passed back by showMainSheetDialog's callback. They follow the order of
         * menuVideoList: text-to-video, then video enhance, then AI caption.
         */
        const val SHEET_TEXT_2_VIDEO = 0
        const val SHEET_VIDEO_ENHANCE = 1
        const val SHEET_AI_CAPTION = 2

        // 如果是新建项目必要用素材选择的类型，比如选视频，选音频...
        const val NEW_PROJECT_TYPE = 0
        // 直接拉起素材选择的类型，用来校验无项目的选择时的类型
        const val AI_CAPTION_TYPE = 1
        /**
         * NEW_PROJECT_TYPE, AI_CAPTION_TYPE and VIDEO_ENHANCE_TYPE choose the branch in
         * doAfterPermission after the storage check passes.
         */
        const val VIDEO_ENHANCE_TYPE = 2

        /**
         * Tab titles in page order. Index 0 must stay the DiscoverFragment page and index 1 the
         * WinkFragment page, because createFragment and the tab mediator both index by position.
         */
        val tabItemData = mutableListOf(
            StringUtils.getString(R.string.discover),
            StringUtils.getString(R.string.template)
        )
    }

    private val TAG = "MainActivity"

    /**
     * Replaces the default back behaviour with finishing every activity tracked by AppManager.
     * Back on this screen therefore leaves the whole stack, not just this activity.
     */
    private fun addBackPressedCallback() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                AppManager.getInstance().finishAllActivity()
            }
        })
    }

    /**
     * 校验权限
     */
    private fun checkPermissions(start: Context, type: Int) {
        // Runs doAfterPermission at once when the STORAGE group is already granted. Otherwise it
        // goes through requestPermission, which first shows the explanatory dialog.
        if (PermissionUtils.isGroupGranted("STORAGE")) {
            doAfterPermission(type)
        } else {
            requestPermission(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    // The group is checked again because onGranted can report a partial grant. The
                    // action runs only when the whole STORAGE group ends up granted.
                    if (PermissionUtils.isGroupGranted("STORAGE")) {
                        doAfterPermission(type)
                    } else {
                        // The toast is wrapped in try/catch so that a failure while showing it
                        // cannot crash the permission callback.
                        try {
                            Toast.makeText(
                                start, R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    try {
                        // A plain denial is silent. Only a permission denied forever shows the
                        // lack-of-authority toast.
                        if (permissionsDeniedForever.isNotEmpty()) {
                            Toast.makeText(
                                start, R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }, arrayOf("STORAGE"))
        }
    }

    // 检查通知权限
    private fun checkPostNotificationsPermissions(start: Context) {
        // Same flow as checkPermissions, but for POST_NOTIFICATIONS. It passes isPostNotifications
        // = true so the request skips the explanatory dialog, and a grant only logs.
        if (PermissionUtils.isGroupGranted("POST_NOTIFICATIONS")) {
            LogUtils.e("PermissionConstants.POST_NOTIFICATIONS ")
        } else {
            requestPermission(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    if (PermissionUtils.isGroupGranted("POST_NOTIFICATIONS")) {
                        LogUtils.e("PermissionConstants.POST_NOTIFICATIONS ")
                    } else {
                        try {
                            Toast.makeText(
                                start, R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    try {
                        if (permissionsDeniedForever.isNotEmpty()) {
                            Toast.makeText(
                                start, R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }, arrayOf("POST_NOTIFICATIONS"), true)
        }
    }

    /**
     * Opens the bottom sheet built from menuVideoList and routes the chosen index to a feature.
     */
    private fun clickBottom() {
        showMainSheetDialog(
            this,
            menuVideoList
        ) {
            when (it) {
                SHEET_TEXT_2_VIDEO -> {
                    start(TxtToVideoActivity::class.java)
                }

                SHEET_VIDEO_ENHANCE -> {
                    // Only a logged-in user with a cached grade below GRADE_BASIC is sent to the
                    // free-user popup. For example, logged in with grade 0 opens
                    // FreeUserPopupActivity, while a guest (isLogin false) or a grade-1 user goes
                    // on to the storage check.
                    if (AppConfig.isLogin() && (AppConfig.getTradeInfoData()?.grade ?: 0) < GRADE_BASIC) {
                        start(FreeUserPopupActivity::class.java)
                    } else {
                        checkPermissions(this@MainActivity, VIDEO_ENHANCE_TYPE)
                    }
                }
                SHEET_AI_CAPTION -> {
                    checkPermissions(this@MainActivity, AI_CAPTION_TYPE)
                }

            }
        }
    }

    /**
     * 权限允许后做的事
     */
    private fun doAfterPermission(type: Int) {
        // NEW_PROJECT_TYPE and AI_CAPTION_TYPE both open a new ZhiXiangUtil project and differ
        // only in the boolean passed. VIDEO_ENHANCE_TYPE goes to media selection. Any other type
        // does nothing.
        when (type) {
            NEW_PROJECT_TYPE -> { // 新建项目选择素材
                ZhiXiangUtil.getInstance().newProject(this@MainActivity, false)
            }

            AI_CAPTION_TYPE -> {
                ZhiXiangUtil.getInstance().newProject(this@MainActivity, true)
            }

            VIDEO_ENHANCE_TYPE -> {
                ZhiXiangUtil.getInstance().gotoSelectMedia(
                    this@MainActivity, false, 1, null
                )
            }
        }
    }

    /**
     * 退出app方法,放主页
     */
    fun exitApp() {
        // Finishes this activity and removes its task from recents. It is used when the user
        // declines a forced update.
        finishAndRemoveTask()
    }

    /**
     * AdvertisingIdClient blocks, so the lookup runs on Dispatchers.IO. Any exception, such as
     * missing Play services, gives null instead of throwing.
     */
    private suspend fun getGoogleAdsId(): String? {
        return withContext(Dispatchers.IO) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@MainActivity)
                adInfo.id
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 跳转到应用市场
     */
    fun goToMarket(context: Context) {
        try {
            val packageName = context.packageName
            val uri = "market://details?id=$packageName".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            try {
                // 如果市场应用不可用，尝试打开网页
                val url = "https://play.google.com/store/apps/details?id=${context.packageName}"
                val webIntent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(webIntent)
            } catch (e: Exception) {
                Toast.makeText(context, "未找到应用商店", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 跳转到指定的应用市场
     */
    private fun goToSpecificMarket(context: Context, marketPkg: String) {
        // Unlike goToMarket, this has no web fallback. Any exception, including a missing target
        // store, ends in a toast.
        try {
            val packageName = context.packageName
            val uri = "market://details?id=$packageName".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // setPackage limits the VIEW intent to the given store package, so the system does
                // not offer a chooser.
                setPackage(marketPkg)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "未找到指定的应用商店", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initFcm() {

        checkPostNotificationsPermissions(this@MainActivity)
        // Requests the notification permission first, then fetches the FCM registration token
        // asynchronously. The token is only logged on success, and failures are logged as a
        // warning.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                LogUtils.e("$TAG msg_token_fmt: $token")
            } else {
                LogUtils.w("$TAG Fetching FCM registration token failed", task.exception)
            }
        }
    }

    /**
     * Sets a 3600-second minimum fetch interval. A fetch made sooner returns cached values instead
     * of contacting the server.
     */
    private fun initFirebaseRemoteConfig() {
        //initialize Firebase Remote Config
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        //allows us to fetch new values from remote config once every hour
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600).build() //1 hour
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // fetch remote config values and activate it
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val updated: Boolean? = task.result
                    // Reads free_usage_count after the fetched values are activated, so it
                    // reflects the newly activated config.
                    val newUsageCount = mFirebaseRemoteConfig.getLong("free_usage_count")
                    LogUtils.e(
                        TAG, "Config params updated: $updated  Free usage count: $newUsageCount"
                    )
                    Toast.makeText(
                        this, "Fetch and activate succeeded $updated $newUsageCount",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(this, "Fetch failed", Toast.LENGTH_SHORT).show()
                }
            }
        // 监听配置变化
        mFirebaseRemoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            // Real-time updates are not applied automatically. activate() is called only when
            // free_usage_count is among the changed keys, and other changed keys stay fetched but
            // inactive.
            override fun onUpdate(configUpdate: ConfigUpdate) {
                LogUtils.e(TAG, "Updated keys: " + configUpdate.updatedKeys)
                if (configUpdate.updatedKeys.contains("free_usage_count")) {
                    mFirebaseRemoteConfig.activate()
                        .addOnCompleteListener {
                            val newUsageCount = mFirebaseRemoteConfig.getLong("free_usage_count")
                            LogUtils.e(
                                TAG, "Config params updated: ${configUpdate.updatedKeys} $newUsageCount"
                            )
                        }
                }
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                LogUtils.e(TAG, "Config update error with code: " + error.code, error)
            }
        })
    }


    /**
     * 初始化原生广告
     */
    private fun initNative() {

        // Creates the TPNative for this activity. The listener below only logs each lifecycle
        // stage, and the actual load is delegated to NativeUtils.
        tpNative = TPNative(this, "YOUR_NATIVE_AD_UNIT_ID")

        tpNative?.setAdListener(object : NativeAdListener() {
            /**
             * 广告加载成功回调
             * @param tpAdInfo 广告加载信息
             * @param tpBaseAd
             */
            override fun onAdLoaded(tpAdInfo: TPAdInfo?, tpBaseAd: TPBaseAd?) {
                super.onAdLoaded(tpAdInfo, tpBaseAd)
                LogUtils.e("$TAG onAdLoaded: ${tpBaseAd.toString()} $tpAdInfo")
            }

            /**
             * 广告加载失败回调
             * @param tpAdError 广告返回错误
             */
            override fun onAdLoadFailed(tpAdError: TPAdError?) {
                super.onAdLoadFailed(tpAdError)
                LogUtils.e("$TAG onAdLoadFailed: ${tpAdError?.errorCode} ${tpAdError?.errorMsg}")
            }

            /**
             * 广告显示失败回调
             * @param tpAdError 广告返回错误
             */
            override fun onAdShowFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                super.onAdShowFailed(tpAdError, tpAdInfo)
                LogUtils.e("$TAG onAdShowFailed: ${tpAdError?.errorCode} ${tpAdError?.errorMsg} $tpAdInfo")
            }

            /**
             * 广告展示回调
             * @param tpAdInfo 广告展示信息
             */
            override fun onAdImpression(tpAdInfo: TPAdInfo?) {
                super.onAdImpression(tpAdInfo)
                LogUtils.e("$TAG onAdImpression:  $tpAdInfo")
            }

            /**
             * 广告点击回调
             * @param tpAdInfo 广告展示信息
             */
            override fun onAdClicked(tpAdInfo: TPAdInfo?) {
                super.onAdClicked(tpAdInfo)
                LogUtils.e("$TAG onAdClicked: ${tpAdInfo.toString()}")
            }

            /**
             * 广告被用户关闭回调
             * @param tpAdInfo 广告展示信息
             */
            override fun onAdClosed(tpAdInfo: TPAdInfo?) {
                super.onAdClosed(tpAdInfo)
                LogUtils.e("$TAG onAdClosed:  $tpAdInfo")
            }

            /**
             * 广告视频开始
             * @param tpAdInfo 广告展示信息
             */
            override fun onAdVideoStart(tpAdInfo: TPAdInfo?) {
                super.onAdVideoStart(tpAdInfo)
                LogUtils.e("$TAG onAdVideoStart: ${tpAdInfo.toString()}")
            }

            /**
             * 广告视频播放结束回调
             * @param tpAdInfo 广告展示信息
             */
            override fun onAdVideoEnd(tpAdInfo: TPAdInfo?) {
                super.onAdVideoEnd(tpAdInfo)
                LogUtils.e("$TAG onAdVideoEnd: ${tpAdInfo.toString()} ")
            }
        })

        // Loading is done by the shared NativeUtils instance. If getInstance() returns null,
        // nothing is loaded.
        NativeUtils.getInstance()?.loadNative(tpNative)
    }


    private fun initRewardAd() {
        //Step 1 创建奖励广告
        mTpReward = TPReward(this, "YOUR_REWARD_AD_UNIT_ID")


        // 登录用户才请求
        if (!AppConfig.isLogin()) {
            // The TPReward object already exists at this point, so onDestroy releases it even for
            // guests. Custom parameters, listeners and the load are set up only for logged-in
            // users.
            return
        }
        //Step 2 设置自定义参数
        mTpReward?.setCustomParams(HashMap<String, Any>().apply {
            // Custom params sent with the reward request identify the current user; custom_data is
            // a fixed tag.
            put("user_id", AppConfig.getUserId())
            put("custom_data", "ad_reward")
        })
        //Step 3 设置广告回调
        mTpReward?.setAdListener(object : RewardAdListener {
            //  广告成功加载后首次返回。
            //  Broadcast when the ad is loaded successfully for the first time.
            override fun onAdLoaded(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + "  onAdLoaded: " + tpAdInfo)
            }

            //    广告加载失败回调
            //     Callback when the ad fails to load
            //     tpAdError 广告返回错误
            //     tpAdError ad return error
            override fun onAdFailed(tpAdError: TPAdError) {
                LogUtils.d(TAG + " onAdFailed: " + tpAdError.errorCode + ",MSG :" + tpAdError.errorMsg)
            }

            //    广告开始播放。
            //    Broadcast when the clip begin to play.
            //    tpAdInfo 广告展示信息
            //    tpAdInfo Information about ad display
            override fun onAdVideoStart(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + " onAdVideoStart: 播放开始：" + tpAdInfo)
            }

            //    广告播放视频错误。
            //    Broadcast when the video playback fails。
            //    tpAdInfo 广告展示信息
            //    tpAdInfo Information about ad display
            override fun onAdVideoError(tpAdInfo: TPAdInfo, tpAdError: TPAdError) {
                LogUtils.d(TAG + " onAdVideoError: 播放失败：" + tpAdInfo
                        + " errorMsg: " + tpAdError.errorMsg + " errorCode: " + tpAdError.errorCode)
            }

            //     广告播放结束。
            //     Broadcast when the video playback ends.
            //     tpAdInfo 广告展示信息
            //     tpAdInfo Information about ad display
            override fun onAdVideoEnd(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + " onAdVideoEnd: 播放结束：" + tpAdInfo)
            }

            //     进行广告奖励。
            //     Broadcast ad Reward.
            //     tpAdInfo 广告展示信息
            //     tpAdInfo Information about ad display
            override fun onAdReward(tpAdInfo: TPAdInfo) {
                LogUtils.d(
                    TAG + " onAdReward: 奖励项目：" + tpAdInfo.currencyName +
                            " ， 奖励数量：" + tpAdInfo.amount
                )
            }

            //     广告展示回调。
            //     Broadcast when the ad is displayed.
            //     tpAdInfo 广告展示信息
            //     tpAdInfo Information about ad display
            override fun onAdImpression(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + " onAdImpression: 广告" + tpAdInfo.adSourceName + "展示")
            }

            //     广告点击回调。
            //     Broadcast when the ad is clicked.
            //     tpAdInfo 广告点击信息
            //     tpAdInfo Information about ad clicks
            override fun onAdClicked(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + "  onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击")
            }

            //     广告关闭回调。
            //     Broadcast when the ad is closed.
            //     tpAdInfo 广告展示信息
            //     tpAdInfo Information about ad display
            override fun onAdClosed(tpAdInfo: TPAdInfo) {
                LogUtils.d(TAG + " onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭")
            }
        })
        // This per-layer listener logs every stage of the waterfall and bidding, from
        // onAdStartLoad through each layer to onAdAllLoaded. It is useful for tracing why a reward
        // ad did not fill.
        mTpReward?.setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun onAdAllLoaded(allLoaded: Boolean) {
                LogUtils.d(TAG + " onAdAllLoaded " + allLoaded)
            }

            override fun oneLayerLoaded(tpAdInfo: TPAdInfo?) {
                LogUtils.d(TAG + " oneLayerLoaded " + tpAdInfo.toString())
            }

            override fun oneLayerLoadFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                LogUtils.d(
                    TAG + " oneLayerLoadFailed " + tpAdError?.errorMsg
                            + " " + tpAdError?.errorCode + " " + tpAdInfo.toString()
                )
            }

            override fun onAdIsLoading(adId: String?) {
                LogUtils.d(TAG + " onAdIsLoading " + adId)
            }

            override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                LogUtils.d(TAG + " onBiddingStart " + tpAdInfo.toString())
            }

            override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                LogUtils.d(
                    TAG + " onBiddingEnd " + tpAdInfo.toString()
                            + " " + tpAdError?.errorCode + " " + tpAdError?.errorCode
                )
            }

            override fun oneLayerLoadStart(tpAdInfo: TPAdInfo?) {
                LogUtils.d(TAG + " oneLayerLoadStart " + tpAdInfo.toString())
            }

            override fun onAdStartLoad(adId: String?) {
                LogUtils.d(TAG + " onAdStartLoad " + adId)
            }
        })

        // 加载激励视频
        VideoUtils.getInstance()?.loadReward(mTpReward)
    }

    /**
     * initSdk is skipped when getIsInit() is already true, so repeated onCreate calls do not
     * initialize twice. The listener is registered before initSdk so the success callback is not
     * missed.
     */
    private fun initTPSDK() {
        // 初始化SDK
        if (!TradPlusSdk.getIsInit()) {
            //初始化前设置监听，非必须
            //Set mTPInitListener before init, Unnecessary
            TradPlusSdk.setTradPlusInitListener {
                LogUtils.i("TradPlusLog", "onInitSuccess: ")
            }
            //         init
            TradPlusSdk.initSdk(VeltaTixApplication.getContext(), "YOUR_TRADPLUS_APP_ID")
        }
    }

    /**
     * 动态申请权限
     */
    private fun requestPermission(
        callback: PermissionUtils.FullCallback,
        permissions: Array<String>,
        isPostNotifications: Boolean = false
    ) {
        // 所有权限已授予时发送事件并返回
        if (PermissionUtils.isGroupGranted(*permissions)) {
            // If every requested group is already granted, the callback is never invoked. Only
            // event 1109 is posted. Callers that depend on the callback check the grant themselves
            // first, as checkPermissions and checkPostNotificationsPermissions do.
            MessageEvent.sendEvent(1109)
            return
        }

        // 请求权限
        if (isPostNotifications) {
            // Notification requests go straight to the system prompt without the explanatory
            // dialog.
            PermissionUtils.permission(*permissions).callback(callback).request()
            return
        }

        // For other groups, the system request starts only after the user picks continue in the
        // dialog. Any other choice leaves the callback uncalled, so the pending action simply does
        // not run.
        showAccessPermissionsDialog { type ->
            if (type == SETTING_TYPE_CONTINUE) {
                // 请求权限
                PermissionUtils.permission(*permissions).callback(callback).request()
            }
        }
    }

    /**
     * Delegates the SKU query to the view model. Results arrive through skusDetailsData, whose
     * observer does nothing.
     */
    private fun requestSkus() {
        viewModel.requestSkus()
    }

    /**
     * 展示广告
     */
    private fun showAds() {
        // Hands the current tpNative to NativeUtils to load. tpNative is null unless initNative
        // has run.
        NativeUtils.getInstance()?.isReady()
        NativeUtils.getInstance()?.loadNative(tpNative)
    }

    /**
     * Swaps between the two avatar views depending on login state. It runs from initData,
     * onResume, login, logout and the login event, so it must stay cheap and idempotent.
     */
    private fun updateLoginInfo() {
        if (AppConfig.isLogin()) {
            // 登录了
            mBinding.imgUser.visibility = View.INVISIBLE
            mBinding.imgShowUser.visibility = View.VISIBLE

            // A logged-in user with no cached login data gets the default avatar instead of a
            // loaded image.
            val loginData = AppConfig.getLoginData()
            if (loginData != null) {
                mBinding.imgShowUser.load(loginData.avatar)
            } else {
                mBinding.imgShowUser.setImageResource(R.mipmap.ic_main_login_none)
            }

            // Each call while logged in triggers a fresh trade-info request. The tradeInfoData
            // observer then updates credits, the grade icon and the AppConfig cache.
            viewModel.requestTradeInfo()
        } else {
            //未登录
            mBinding.imgShowUser.visibility = View.INVISIBLE
            mBinding.imgUser.visibility = View.VISIBLE
            mBinding.imgUser.setImageResource(R.mipmap.ic_not_logged_in)

            // Logging out clears the local trade info and resets the credit count and grade icon.
            // The cache in AppConfig is not touched here.
            tradeInfoData = null

            mBinding.textIntegralCount.text = "0"
            mBinding.imgSubscribeType.setImageResource(R.mipmap.ic_subscribe_upgrade)
        }
    }

    /**
     * Icons for the bottom sheet. Their positions are the indices that SHEET_TEXT_2_VIDEO,
     * SHEET_VIDEO_ENHANCE and SHEET_AI_CAPTION match.
     */
    private val menuVideoList = listOf(
        R.mipmap.ic_text_2_video,
        R.mipmap.ic_video_enhance,
        R.mipmap.ic_ai_caption
    )

    // 应用商店包名
    val MARKET_GOOGLE_PLAY = "com.android.vending"

    /**
     * Store package names that goToManufacturerMarket passes to goToSpecificMarket as setPackage
     * targets.
     */
    val MARKET_HUAWEI = "com.huawei.appmarket"  // 华为
    val MARKET_XIAOMI = "com.xiaomi.market"     // 小米
    val MARKET_OPPO = "com.oppo.market"         // OPPO
    val MARKET_VIVO = "com.bbk.appstore"        // VIVO
    val MARKET_MEIZU = "com.meizu.mstore"       // 魅族

    /**
     * 跳转到各厂商应用市场
     * @param context 上下文
     */
    fun goToManufacturerMarket(context: Context) {
        // Build.MANUFACTURER is lower-cased so the match ignores case. For example, "Xiaomi"
        // becomes "xiaomi" and picks MARKET_XIAOMI.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())

        // 根据不同厂商跳转到对应应用商店
        when (manufacturer) {
            "xiaomi" -> {
                goToSpecificMarket(context, MARKET_XIAOMI)
            }

            "huawei" -> {
                goToSpecificMarket(context, MARKET_HUAWEI)
            }

            "oppo" -> {
                goToSpecificMarket(context, MARKET_OPPO)
            }

            "vivo" -> {
                goToSpecificMarket(context, MARKET_VIVO)
            }

            else -> {
                // Any manufacturer not listed above targets the Google Play package.
                goToSpecificMarket(context, MARKET_GOOGLE_PLAY)
            }
        }
    }

    /**
     * Starts the version and banner requests, logs any pending purchases, then sets up the header
     * for the current login state. The results arrive through the observers registered in
     * initObserve.
     */
    override fun initData() {
        super.initData()

        viewModel.apply {
            requestVersion()
            getBanner()
        }
        // Only logs whether PayPlanConfig holds a subscription or one-time purchase. No order is
        // processed here.
        checkSubscribeOrder()

        updateLoginInfo()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    @OptIn(UnstableApi::class)
    override fun initObserve() {
        super.initObserve()
        // Only a response with require_force_update set shows the dialog. Accepting opens the
        // store, and declining calls exitApp, so the user cannot stay on an outdated content
        // version.
        viewModel.contentVersion.observe(this) {
            it?.let {
                if (it.require_force_update) {
                    showContentVersionDialog(layoutInflater) { goMarket ->
                        if (goMarket) {
                            goToMarket(this@MainActivity)
                        } else {
                            //退出app方法,放主页
                            exitApp()
                        }
                    }
                }
            }
        }

        // An empty or null response leaves the current banners in place. Only a non-empty list
        // replaces them.
        viewModel.bannerData.observe(this) { bannerData ->
            bannerData?.let { bannerList ->
                if (bannerList.isNotEmpty()) {
                    // 先清空之前的数据
                    if (this.bannerList.isNotEmpty())
                        // The list is cleared and refilled in place rather than reassigned,
                        // because MultipleTypesAdapter holds this same instance.
                        this.bannerList.clear()
                    // 将API返回的数据添加到现有数据中
                    this.bannerList.addAll(bannerList)

                    // Sets viewType before setDatas so the adapter picks the right holder.
                    // Viewtype 2 is used only for a "video" item whose video_uuid ends with
                    // ".mp4". For example, "clip.mp4" gives 2, while "clip", an empty string,
                    // null, or any image item gives 1.
                    for (item in this.bannerList) {
                        item.viewType = if (item.image_type == BANNER_TYPE_VIDEO) {
                            // Banner 类型视频
                            if (item.video_uuid == null || item.video_uuid?.isEmpty() ?: false) {
                                1
                            } else if (item.video_uuid?.endsWith(".mp4") ?: false) {
                                2
                            } else {
                                1
                            }
                        } else {
                            // 图片
                            1
                        }
                    }

                    // 刷新适配器
                    mBinding.banner.setDatas(this.bannerList)
                }
            }
        }

        // The trade info is cached in AppConfig before the views are updated, so clickBottom and
        // onCreate read the same grade the header shows.
        viewModel.tradeInfoData.observe(this) {
            it?.let {
                LogUtils.e("tradeInfoData = $it")
                AppConfig.putPlanId(it.planID)
                AppConfig.putTradeInfoData(it)
                tradeInfoData = it

                // Negative credits display as "0". For example, -5 shows "0" and 12 shows "12".
                mBinding.textIntegralCount.text = if (it.credits < 0) "0" else it.credits.toString()

                // Grades 1, 2 and 3 map to their own icons. Any other value, including 0, shows
                // the upgrade icon.
                when (it.grade) {
                    GRADE_BASIC -> { // 中级会员
                        mBinding.imgSubscribeType.setImageResource(R.mipmap.ic_subscribe_basic)
                    }

                    GRADE_PLUS -> { // 高级会员
                        mBinding.imgSubscribeType.setImageResource(R.mipmap.ic_subscribe_plus)
                    }

                    GRADE_PRO -> { // 超级会员
                        mBinding.imgSubscribeType.setImageResource(R.mipmap.ic_subscribe_pro)
                    }

                    else -> { // 普通用户
                        mBinding.imgSubscribeType.setImageResource(R.mipmap.ic_subscribe_upgrade)
                    }
                }
            }
        }

        viewModel.skusDetailsData.observe(this) {
        }
    }

    private fun checkSubscribeOrder() {
        val subscribeOrder = PayPlanConfig.getSubscribeInfo()
        val inAppOrder = PayPlanConfig.getOneTimeProduct()
        if (subscribeOrder == null) {
            LogUtils.e("不存在未核销的订阅订单")
        }
        if (inAppOrder == null) {
            LogUtils.e("不存在未核销的内购订单")
        }
    }

    @OptIn(UnstableApi::class)
    override fun initView(savedInstanceState: Bundle?) {

        // ZhiXiangUtil is initialized before any click handler can call newProject or
        // gotoSelectMedia.
        ZhiXiangUtil.getInstance().init(this@MainActivity)

        addBackPressedCallback()

        // The adapter is created over bannerList before banner data arrives, so it starts empty
        // and is filled by the bannerData observer.
        bannerAdapter = MultipleTypesAdapter(this@MainActivity, bannerList)
        mBinding.banner.apply {
            addBannerLifecycleObserver(this@MainActivity)
            // Each banner page stays for 8 × 1000 = 8000 ms before auto-advancing.
            setLoopTime(8 * 1000L)
            bannerAdapter?.let {
                setAdapter(it)
            }
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Forwards page changes so the adapter can react to the newly visible item.
                override fun onPageSelected(position: Int) {
                    bannerAdapter?.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Only BannerData items are handled. Their path chooses the destination, and an
            // unknown path does nothing.
            setOnBannerListener { it, position ->
                if (it is BannerData) {
                    when (it.path) {
                        BANNER_EFFECTS -> {
                            // 特效编辑页面
                            val bundle = Bundle().apply {
                                // The effects screen receives a fixed launch type plus the
                                // banner's conf_json as its video data.
                                putString("launch_video_player_type", "launch_template_remix")
                                putParcelable("video_data", it.conf_json)
                            }
                            start(WinkPreviewActivity::class.java, bundle)
                        }

                        // This and the video-enhance branch make the same ZhiXiangUtil calls as
                        // doAfterPermission, but here they are reached without going through
                        // checkPermissions.
                        BANNER_AI_CAPTION -> {
                            // ai字幕页面
                            ZhiXiangUtil.getInstance().newProject(this@MainActivity, true)
                        }

                        BANNER_VIDEO_ENHANCE -> {
                            // 视频增强
                            ZhiXiangUtil.getInstance().gotoSelectMedia(
                                this@MainActivity, false, 1, null
                            )
                        }

                        BANNER_TEXT2VIDEO -> {
                            // 文生视频
                            start(TxtToVideoActivity::class.java)
                        }

                        BANNER_CREATE_ANIME -> {
                            // 照片创建动漫
                            start(CreateAnimeActivity::class.java)
                        }
                    }
                }
            }
        }

        // 设置点击监听器
        mBinding.imgUser.clickWithTrigger {
            // imgUser is shown only while logged out, so this path leads to MineActivity for
            // guests.
            start(MineActivity::class.java)
        }

        // imgShowUser is visible only when logged in, and the login check is repeated before
        // opening MineActivity.
        mBinding.imgShowUser.clickWithTrigger {
            // 我的
            if (AppConfig.isLogin()) {
                start(MineActivity::class.java)
            }
        }

        // 算力去Payplan中，并且跳转到的页面是获取算力的点数
        mBinding.textIntegralCount.clickWithTrigger {
            // Both pay entries notify the view model with isClick = true. Guests are sent to
            // goLogin instead of the pay screen.
            viewModel.goEvent(isClick = true)
            if (AppConfig.isLogin()) {
                val bundle = Bundle().apply {
                    putString("pay_plan_detail_type", "pay_plan_detail_get_credits")
                }
                start(PayPlanDetailActivity::class.java, bundle)
            } else {
                goLogin()
            }
        }

        // 去Payplan中，并且跳转到的页面是订阅详情
        mBinding.imgSubscribeType.clickWithTrigger {
            viewModel.goEvent(isClick = true)
            if (AppConfig.isLogin()) {
                val bundle = Bundle().apply {
                    putString("pay_plan_detail_type", "pay_plan_detail_subscribe")
                }
                start(PayPlanDetailActivity::class.java, bundle)
            } else {
                goLogin()
            }
        }

        // Starts the new-project flow, which runs only after the STORAGE group is granted.
        mBinding.newProjectMaterialButton.clickWithTrigger {
            // 新建项目
            checkPermissions(
                this@MainActivity, NEW_PROJECT_TYPE
            )
        }

        // Opens the feature bottom sheet, which handles its own grade and permission checks.
        mBinding.newVideo.clickWithTrigger {
            //微创新弹窗页面
            clickBottom()
        }

        // 初始化 ViewPager2
        mBinding.viewPager2Menu.offscreenPageLimit = tabItemData.size
        // offscreenPageLimit equals the tab count, so both pages stay alive and keep their state
        // when switching. createFragment maps position 0 to DiscoverFragment and any other
        // position to WinkFragment.
        val adapter = object : FragmentStateAdapter(this) {

            @OptIn(UnstableApi::class)
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> DiscoverFragment.newInstance(position)
                    else -> WinkFragment.newInstance(position)
                }
            }

            override fun getItemCount(): Int = tabItemData.size
        }
        // Setting the adapter and then setCurrentItem(1, false) opens on the second tab without a
        // scroll animation. This happens before mediator.attach().
        mBinding.viewPager2Menu.adapter = adapter
        mBinding.viewPager2Menu.setCurrentItem(1, false)
        // 链接 TabLayout 和 ViewPager2
        val mediator = TabLayoutMediator(
            mBinding.tabLayoutMenu,
            mBinding.viewPager2Menu
        ) { tab, position ->
            // 设置 Tab 文本
            val customView = LayoutInflater.from(
                mBinding.tabLayoutMenu.context
            )
                .inflate(R.layout.main_custom_tab, null)

            // Every tab starts with the unselected text colour. The colour of the selected tab is
            // then applied by the OnTabSelectedListener below.
            val tabText = customView.findViewById<TextView>(R.id.tabText)
            val tabBadge = customView.findViewById<ImageView>(R.id.tabBadge)

            // 设置自定义视图内容
            tabText.text = tabItemData[position]
            // 初始颜色为未选中颜色
            val selectedColor = ContextCompat.getColor(mBinding.tabLayoutMenu.context, R.color.white)
            val unselectedColor = ContextCompat.getColor(mBinding.tabLayoutMenu.context, R.color.gray_65)

            tabText.setTextColor(unselectedColor)

            tab.customView = customView
        }

        // The selected tab gets white text and a fully opaque badge (alpha 255). Unselected tabs
        // get gray_65 text and a hidden badge (alpha 0).
        mBinding.tabLayoutMenu.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabText = tab.customView?.findViewById<TextView>(R.id.tabText)
                val tabBadge =
                    tab.customView?.findViewById<ImageView>(R.id.tabBadge)

                tabText?.setTextColor(
                    ContextCompat.getColor(
                        mBinding.tabLayoutMenu.context,
                        R.color.white
                    )
                )
                tabBadge?.imageAlpha = 255
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabText = tab.customView?.findViewById<TextView>(R.id.tabText)
                val tabBadge =
                    tab.customView?.findViewById<ImageView>(R.id.tabBadge)

                tabText?.setTextColor(
                    ContextCompat.getColor(
                        mBinding.tabLayoutMenu.context,
                        R.color.gray_65
                    )
                )
                tabBadge?.imageAlpha = 0
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // attach() builds one tab per adapter item through the lambda above and keeps the
        // TabLayout and ViewPager2 selections in sync.
        mediator.attach()

        // After attach, the badge on the first tab is hidden so it matches the unselected state
        // while the second tab is current.
        if (mBinding.tabLayoutMenu.tabCount > 1) {
            val tab = mBinding.tabLayoutMenu.getTabAt(0)
            val tabBadge =
                tab?.customView?.findViewById<ImageView>(R.id.tabBadge)

            tabBadge?.imageAlpha = 0
        }
    }

    /**
     * 登录
     */
    override fun login() {
        // After the base class handles login, the header is refreshed to show the avatar and
        // request trade info.
        super.login()
        updateLoginInfo()
    }

    /**
     * 登录discord返回
     */
    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        // Runs the base handling first, then hands the returned value to resultDiscordSuccess.
        resultDiscordSuccess(strValue)
    }

    /**
     * 退出登录
     */
    override fun logout() {
        // After the base logout, updateLoginInfo resets the avatar, credits and grade icon to the
        // guest state.
        super.logout()

        updateLoginInfo()
    }

    /**
     * Only RESULT_OK results are acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.e(TAG, "onActivityResult: requestCode $requestCode resultCode $resultCode data $data")
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 forwards the returned "bundle.data" and "ratio" extras to
            // CropVideoActivity as "jcvp" and "ratio_type", and waits on request code 112.
            if (requestCode == 1) {
                val intent = Intent(
                    this@MainActivity, CropVideoActivity::class.java
                )
                val source = data?.getStringExtra("bundle.data")
                val ratio = data?.getStringExtra("ratio")

                val bundle = Bundle()
                bundle.putString("jcvp", source)
                bundle.putString("ratio_type", ratio)

                intent.putExtras(bundle)
                startActivityForResult(intent, 112)
            } else if (data != null && 112 == requestCode) {
                data.getStringExtra("path")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ad setup runs inside the view model's launch block. The native ad is considered only for
        // users whose cached grade is 0 or less (a missing cache counts as 0).
        viewModel.launch {
            initTPSDK()

            // 初始化 TradPlus SDK 的原生广告
            if ((AppConfig.getTradeInfoData()?.grade ?: 0) <= 0) {
                // initNative runs only when NativeUtils reports no ready ad or getInstance()
                // returns null, so an ad that is already loaded is not requested again.
                if (NativeUtils.getInstance()?.isReady() ?: false) {

                } else {
                    initNative()
                }
            }
            // 初始化 TradPlus SDK 的激励广告
            if (VideoUtils.getInstance()?.isReady() ?: false) {

            } else {
                // The reward ad is set up whenever none is ready, whatever the grade. initRewardAd
                // itself stops early for guests.
                initRewardAd()
            }
        }
    }

    /**
     * Release happens in this order: the banner adapter, the EventBus subscription from onStart,
     * then both TradPlus ad objects.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            // Exceptions from release() are caught and logged, so teardown carries on to the
            // EventBus unregister and the ad cleanup.
            bannerAdapter?.let { it.release() }
        } catch (e: UninitializedPropertyAccessException) {
            // binding 未初始化异常处理
            LogUtils.e("TAG", "View binding not initialized", e)
        } catch (e: Exception) {
            // 其他异常处理
            LogUtils.e("TAG", "Error releasing adapter", e)
        }

        EventBus.getDefault().unregister(this)

        // Both ad objects are destroyed and set to null so no references to this activity are kept
        // after destruction.
        mTpReward?.onDestroy()
        mTpReward = null

        tpNative?.onDestroy()
        tpNative = null

    }

    /**
     * POSTING delivers the event on the thread that posted it, so updateLoginInfo and logout run
     * there, and they touch views.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        val eventType = event.eventType

        // Event type 0 refreshes the header as a login, and 1 runs the full logout. Other types
        // are ignored.
        when (eventType) {
            0 -> {
                // 登录了
                updateLoginInfo()
            }

            1 -> {
                // 退出登录
                logout()
            }

        }

    }

    /**
     * Every resume reports a non-click event to the view model and re-reads the login state, so
     * changes made on other screens show up here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.goEvent(isClick = false)

        updateLoginInfo()

    }

    override fun onStart() {
        super.onStart()
        // The registration is guarded because the subscription lasts until onDestroy. A stop and
        // start cycle would otherwise register this activity twice, and EventBus rejects a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

}

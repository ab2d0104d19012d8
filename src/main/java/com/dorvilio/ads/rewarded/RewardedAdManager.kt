/*
 * Manages rewarded ads for several ad units through one shared instance. For each unit it keeps a
 * current ad that is ready to show and a queue of preloaded ads with their load times, and it
 * reports request, show, impression, reward and revenue events through ADUtil. initialize must run
 * first, because every load path returns early while appContext is null. A show request first
 * promotes an unexpired preloaded ad and shows the current ad if it is fresh; otherwise it records
 * the activity as pending and loads, with a 10 second timeout posted on the main looper. Load
 * callbacks and full-screen callbacks share the AdUnitState flags: a finished load shows any
 * pending activity, and each shown ad starts the next preload.
 */
package com.dorvilio.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.trace.AdWrapper
import com.dorvilio.ads.trace.RewardedAdWrapper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 激励广告管理器
 * 单例模式，全局使用一个实例
 * 支持多个广告位ID的管理
 * 使用懒加载、预加载和缓存机制
 */
class RewardedAdManager {
    
    // 广告位状态管理（每个广告位独立管理）
    data class AdUnitState(
        val adUnitId: String,
        var currentRewardedAd: RewardedAd? = null,
        var currentAdLoadTime: Long = 0L,
        val isLoadingCurrent: AtomicBoolean = AtomicBoolean(false),
        val preloadedAds: MutableList<RewardedAd> = mutableListOf(),
        val preloadedAdLoadTimes: MutableList<Long> = mutableListOf(),
        val isLoadingPreload: AtomicBoolean = AtomicBoolean(false),
        val isLoadingForUser: AtomicBoolean = AtomicBoolean(false),
        var pendingActivity: Activity? = null,
        var pendingOnAdClosed: ((Boolean) -> Unit)? = null
    )
    
    /**
     * One AdUnitState per ad unit id, created lazily by getOrCreateAdUnitState and emptied only by
     * destroy.
     */
    private val adUnitStates = ConcurrentHashMap<String, AdUnitState>()
    /**
     * Written by traceAdPaid when the SDK reports a paid event. showAdInternal clears the entry
     * before each show, so events from a new show do not carry the previous ad's revenue.
     */
    private val adPaidInfoMap = ConcurrentHashMap<String, Map<String, String>>() // key: adUnitId, value: paidEventInfo
    /**
     * Replaced on every showRewardedAd call and merged into every reported event, so later events
     * carry the params of the most recent call, even for an ad unit shown earlier.
     */
    private var businessParams: Map<String, String> = emptyMap()
    /**
     * Timeout runnables are posted here, so they run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // 每个广告位的加载超时 Runnable
    private val loadTimeoutRunnables = ConcurrentHashMap<String, Runnable>()
    
    /**
     * Null until initialize and again after destroy; loadAdForUser, loadAdInternal, preloadAd and
     * preloadAdUnit all stop when it is null.
     */
    private var appContext: Context? = null
    /**
     * Read by the companion getters to pick the test or the production ad unit id; it stays false
     * until initialize sets it.
     */
    private var isDebug = false
    /**
     * Single slot shared by all ad units; both showRewardedAd and showAdInternal overwrite it, and
     * the full-screen callback passes it whether the reward was earned.
     */
    internal var onAdClosedCallback: ((Boolean) -> Unit)? = null
    /**
     * Receives the ad info map (revenue info if a paid event already arrived, otherwise response
     * info) when the user earns the reward.
     */
    private var onRewardGrantedCallback: ((Map<String, String>) -> Unit)? = null
    private var onAdLoadFailedCallback: ((String) -> Unit)? = null
    /**
     * Called when a user-triggered load starts or when a show has to wait for a load already in
     * flight.
     */
    private var onShowLoadingCallback: (() -> Unit)? = null
    /**
     * Invoked only after the matching isLoadingForUser flag is cleared, so one visible dialog gets
     * at most one hide call.
     */
    internal var onHideLoadingCallback: (() -> Unit)? = null
    
    // 记录每个广告位用户是否看完整广告
    internal val userWatchedCompleteMap = ConcurrentHashMap<String, Boolean>() // key: adUnitId, value: 是否看完整


    /**
     * Holds the singleton, the ad unit ids and the event names used in reports.
     */
    companion object {
        // 单例实例
        @Volatile
        private var instance: RewardedAdManager? = null

        private const val TAG = "RewardedAdManager"
        private const val REWARD_AD_UNIT_ID = "<REWARD_AD_UNIT_ID>" // 激励广告位ID
        private const val REWARD_TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917" // 测试激励广告位ID
        private const val POINTS_AD_UNIT_ID = "<POINTS_AD_UNIT_ID>" // 积分广告位ID
        private const val POINTS_TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917" // 测试积分广告位ID
        // Applied only to user-triggered loads and to waits on a running preload; background
        // preloads have no timeout.
        private const val LOAD_TIMEOUT_MS = 10000L // 加载超时时间（毫秒）
        // isAdExpired uses a strict comparison, so an ad is still usable at exactly this age.
        private const val AD_EXPIRY_TIME_MS = 60 * 60 * 1000L // 广告过期时间（毫秒）：1小时

        // 事件名常量
        const val PAGE_NAME = "reward"
        // Reports use these string values, so the will-show, showed and reward-earned moments
        // appear downstream as ad_show, ad_reward and ad_revenue.
        const val EVENT_AD_REQUEST = "ad_request"
        const val EVENT_AD_IMPRESSION = "ad_impression"
        const val EVENT_AD_WILL_SHOW = "ad_show"
        const val EVENT_AD_VIDEO_START = "ad_reward"
        const val EVENT_AD_EARNED_REWARD = "ad_revenue"


        /**
         * 获取单例实例
         */
        fun getInstance(): RewardedAdManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside synchronized keeps concurrent first calls to one
            // instance.
            return instance ?: synchronized(this) {
                instance ?: RewardedAdManager().also { instance = it }
            }
        }

        /**
         * 获取激励广告位ID（根据调试模式自动选择）
         */
        fun getRewardAdUnitId(): String {
            // Before initialize, isDebug is false, so the production id is returned.
            return if (getInstance().isDebug) REWARD_TEST_AD_UNIT_ID else REWARD_AD_UNIT_ID
        }
        
        /**
         * 获取积分广告位ID（根据调试模式自动选择）
         */
        fun getPointsAdUnitId(): String {
            return if (getInstance().isDebug) POINTS_TEST_AD_UNIT_ID else POINTS_AD_UNIT_ID
        }
        
        /**
         * 获取所有需要预加载的广告位ID列表
         * 包括激励广告和积分广告
         */
        fun getPreloadAdUnitIds(): List<String> {
            // The reward id comes before the points id. In debug mode both test ids are equal, so
            // the list holds the same id twice.
            return listOf(getRewardAdUnitId(), getPointsAdUnitId())
        }
    }
    
    /**
     * 构建完整的事件参数
     * @param paidEventInfo 广告信息（可选）
     * @param additionalParams 额外的自定义参数
     * @return 完整的参数Map
     */
    private fun buildEventParams(
        paidEventInfo: Map<String, String>? = null,
        additionalParams: Map<String, String> = emptyMap(),
        adUnitId: String
    ): Map<String, String> {
        // Later puts overwrite earlier keys. paidEventInfo carries its own ad_unit_id, which
        // replaces the one put first, and additionalParams override everything, including
        // businessParams.
        return buildMap {
            put("ad_format", "Rewarded")
            put("ad_unit_id", adUnitId)

            // 添加业务参数
            putAll(businessParams)

            // 添加广告信息
            if (paidEventInfo != null) {
                // paidEventInfo is null for request and will-show events, so those carry only the
                // format, the unit id and businessParams.
                putAll(paidEventInfo)
            }

            // 添加其他自定义参数
            putAll(additionalParams)
        }
    }



    /**
     * 取消加载超时任务
     */
    private fun cancelLoadTimeout(adUnitId: String) {
        // A no-op when no timeout is registered. Removing the entry as well as unposting it keeps
        // a later lookup from finding a stale runnable.
        loadTimeoutRunnables[adUnitId]?.let { runnable ->
            mainHandler.removeCallbacks(runnable)
            loadTimeoutRunnables.remove(adUnitId)
        }
    }
    
    /**
     * 从广告对象中提取 ResponseInfo 信息
     * @param ad RewardedAd 对象
     * @return 包含 adSource, adapterClassName, adSourceId, adSourceInstanceName 的 Map
     */
    private fun extractAdInfoFromAd(ad: com.google.android.gms.ads.rewarded.RewardedAd?): Map<String, String> {
        // A missing ad yields an empty map, so the caller's event params then contain no ad source
        // keys.
        if (ad == null) return emptyMap()
        return try {
            // Wrapping the ad can throw outside the inner try, which is why a second catch sits
            // here.
            extractAdInfoFromAdWrapper(RewardedAdWrapper(ad))
        } catch (e: Exception) {
            Log.e(TAG, "Failed to extract ad info from ad", e)
            emptyMap()
        }
    }
    
    /**
     * 从 AdWrapper 中提取 ResponseInfo 信息
     * @param adWrapper AdWrapper 对象（包装了 RewardedAd）
     * @return 包含 adSource, adapterClassName, adSourceId, adSourceInstanceName 的 Map
     */
    private fun extractAdInfoFromAdWrapper(adWrapper: AdWrapper): Map<String, String> {
        return try {
            val adUnitId = adWrapper.adUnitId
            val responseInfo = adWrapper.responseInfo
            // loadedAdapterResponseInfo may be null; each field then falls back to the literal
            // string "null", so a successful extraction always yields the same seven keys.
            val loadedAdapterResponseInfo = responseInfo.loadedAdapterResponseInfo
            val adapterClassName = loadedAdapterResponseInfo?.adapterClassName ?: "null"
            val adSourceName = loadedAdapterResponseInfo?.adSourceName ?: "null"
            val adSourceId = loadedAdapterResponseInfo?.adSourceId ?: "null"
            val adSourceInstanceName = loadedAdapterResponseInfo?.adSourceInstanceName ?: "null"
            val adSourceInstanceId = loadedAdapterResponseInfo?.adSourceInstanceId ?: "null"
            // mediation_group_name is read from the response extras Bundle and also falls back to
            // "null".
            val mediationGroupName = adWrapper.responseInfo.responseExtras.getString("mediation_group_name") ?: "null"
            
            // ad_source is derived by ADUtil from the adapter class name, not read from the SDK.
            mapOf(
                "ad_unit_id" to adUnitId,
                "adAdapter" to adapterClassName,
                "ad_source" to ADUtil.getAdSourceByAdapterClassName(adapterClassName),
                "adSourceId" to adSourceId,
                "adSourceInstanceName" to adSourceInstanceName,
                "adSourceInstanceId" to adSourceInstanceId,
                "mediationGroupName" to mediationGroupName
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to extract ad info from adWrapper", e)
            emptyMap()
        }
    }
    
    /**
     * 获取当前广告的 paidEventInfo，如果不存在则尝试从广告对象中提取
     * @param adUnitId 广告位ID
     * @return Map<String, String> 广告信息
     */
    private fun getCurrentAdPaidInfoOrAdInfo(adUnitId: String, state: AdUnitState): Map<String, String> {
        // 优先从 adPaidInfoMap 获取（包含收益信息）
        val paidInfo = adPaidInfoMap[adUnitId]
        // Revenue info is preferred because it also includes the response info fields. Between a
        // show starting and its paid event arriving, the map is empty and the fallback below is
        // used.
        if (paidInfo != null) {
            return paidInfo
        }
        
        // 如果不存在，尝试从广告对象中提取基本信息
        val ad = state.currentRewardedAd ?: return emptyMap()
        val adInfo = extractAdInfoFromAd(ad)
        
        return adInfo
    }
    
    /**
     * 获取或创建广告位状态
     */
    private fun getOrCreateAdUnitState(adUnitId: String): AdUnitState {
        // Returns the same state object for a given id until destroy clears the map, so flags set
        // by one call are seen by the others.
        return adUnitStates.getOrPut(adUnitId) {
            AdUnitState(adUnitId)
        }
    }
    
    /**
     * 隐藏加载弹窗并通知失败
     * @param adUnitId 广告位ID
     * @param state 广告位状态
     * @param errorMessage 错误消息
     */
    internal fun hideLoadingAndNotifyFailure(adUnitId: String, state: AdUnitState, errorMessage: String) {
        // The dialog is hidden only if a user load had shown it, which prevents a second hide for
        // a dialog already closed.
        if (state.isLoadingForUser.get()) {
            state.isLoadingForUser.set(false)
            onHideLoadingCallback?.invoke()
        }
        // Dropping the pending request stops a later successful load from showing an ad after the
        // failure was already reported.
        state.pendingActivity = null
        state.pendingOnAdClosed = null
        onAdLoadFailedCallback?.invoke(errorMessage)
        
        // 上报错误信息事件
        var eventParams = mutableMapOf<String, String>()
        // error_type is fixed at "12" for this manager, and the ad unit id, not an SDK code, goes
        // into error_code.
        eventParams["error_type"] = "12" // 激励广告
        eventParams["error_code"] = adUnitId // 原因id
        eventParams["error_message"] = errorMessage // 原因
        ADUtil.reportAdEvent("error_info", "app", eventParams)
    }
    
    /**
     * 检查广告是否过期（超过1小时）
     * @param loadTime 广告加载时间（毫秒时间戳）
     * @return true 表示已过期，false 表示未过期
     */
    private fun isAdExpired(loadTime: Long): Boolean {
        // Zero is the value written whenever the current ad is cleared, so a cleared slot always
        // counts as expired.
        if (loadTime == 0L) {
            return true // 未记录加载时间，认为已过期
        }
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - loadTime
        // Example: an ad loaded at T is still valid at T+3,600,000 ms and expired at T+3,600,001
        // ms.
        return elapsedTime > AD_EXPIRY_TIME_MS
    }
    
    /**
     * 加载用户触发的广告（带超时逻辑）
     */
    private fun loadAdForUser(adUnitId: String, state: AdUnitState) {
        // When a current load is already in flight, this returns without setting isLoadingForUser
        // or showing the dialog; the pending activity set by the caller is shown when that load
        // finishes.
        if (state.isLoadingCurrent.get()) {
            return // 已经在加载中
        }
        
        val context = appContext
        if (context == null) {
            Log.e(TAG, "App context is null, cannot load ad for user")
            hideLoadingAndNotifyFailure(adUnitId, state, "App context is null")
            return
        }
        
        // The flag is set before the dialog opens so that every hide path knows a dialog is
        // visible.
        state.isLoadingForUser.set(true)
        // 显示加载弹窗
        onShowLoadingCallback?.invoke()

        // 上报广告请求事件
        triggerAdEvent(EVENT_AD_REQUEST, adUnitId = adUnitId)

        // isForUser = true makes loadAdInternal post the timeout and report any failure to the
        // user.
        loadAdInternal(adUnitId, state, isForUser = true)
    }
    
    /**
     * 内部加载广告方法
     */
    private fun loadAdInternal(adUnitId: String, state: AdUnitState, isForUser: Boolean) {
        // Repeats the context check because this method is entered directly from loadAdForUser and
        // could be reused elsewhere.
        val context = appContext
        if (context == null) {
            Log.e(TAG, "App context is null, cannot load ad")
            if (isForUser) {
                hideLoadingAndNotifyFailure(adUnitId, state, "App context is null")
            } else {
                state.isLoadingCurrent.set(false)
            }
            return
        }
        
        // 如果预加载正在进行且当前需要加载，等待预加载
        if (isForUser && state.isLoadingPreload.get()) {
            // No second request is made. Setting isLoadingCurrent marks a user waiting, which the
            // running preload's callbacks check to hand their result over or report failure; only
            // the timeout is armed here.
            state.isLoadingCurrent.set(true)
            cancelLoadTimeout(adUnitId)
            loadTimeoutRunnables[adUnitId] = Runnable {
                // If a load result already cleared the flag before the timeout fires, the runnable
                // does nothing.
                if (!state.isLoadingCurrent.get()) {
                    return@Runnable
                }
                state.isLoadingCurrent.set(false)
                hideLoadingAndNotifyFailure(adUnitId, state, "Ad load timeout after ${LOAD_TIMEOUT_MS}ms")
            }
            // The runnable is read back from the map so that cancelLoadTimeout can later find and
            // remove the same instance.
            mainHandler.postDelayed(loadTimeoutRunnables[adUnitId]!!, LOAD_TIMEOUT_MS)
            return
        }
        
        // Set before the SDK call so that concurrent show requests see a load in progress and wait
        // as pending.
        state.isLoadingCurrent.set(true)
        
        // 为用户触发的加载设置超时逻辑
        if (isForUser) {
            // Any earlier timeout for this unit is cancelled first, so only one is armed at a
            // time.
            cancelLoadTimeout(adUnitId)
            loadTimeoutRunnables[adUnitId] = Runnable {
                if (!state.isLoadingCurrent.get()) {
                    return@Runnable
                }
                state.isLoadingCurrent.set(false)
                hideLoadingAndNotifyFailure(adUnitId, state, "Ad load timeout after ${LOAD_TIMEOUT_MS}ms")
            }
            mainHandler.postDelayed(loadTimeoutRunnables[adUnitId]!!, LOAD_TIMEOUT_MS)
        }
        
        // isPreload = false sends the result into currentRewardedAd instead of the preload queue.
        loadRewardedAd(context, adUnitId, state, isPreload = false, isForUser = isForUser)
    }
    
    /**
     * 加载激励广告
     */
    private fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        state: AdUnitState,
        isPreload: Boolean,
        isForUser: Boolean = false
    ) {
        // The callbacks check this same flag, so clearing it elsewhere (by a timeout or by
        // destroy) makes a late result be ignored. For example, a user load that times out at 10 s
        // has its ad dropped if it arrives at 12 s.
        val loadingFlag = if (isPreload) state.isLoadingPreload else state.isLoadingCurrent
        loadingFlag.set(true)
        
        // A plain request with no extra targeting; server-side verification options are set later,
        // at show time.
        val adRequest = AdRequest.Builder().build()
        
        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    // A false flag means a timeout or destroy abandoned this request, so the
                    // loaded ad is discarded.
                    if (!loadingFlag.get()) {
                        return // 请求已被取消
                    }
                    
                    // Cleared before any state change so that a preloadAd or show triggered from
                    // here sees the unit as idle.
                    loadingFlag.set(false)
                    
                    if (isPreload) {
                        // 预加载：添加到待展示列表
                        state.preloadedAds.add(rewardedAd)
                        state.preloadedAdLoadTimes.add(System.currentTimeMillis())

                        // 设置回调
                        setupAdCallbacks(rewardedAd, adUnitId, state)
                        
                        // 检查是否有待展示的请求
                        if (state.pendingActivity != null) {
                            // A pending activity means a show request is waiting on this preload.
                            // It is cleared before showing so the same request cannot be served
                            // twice.
                            val activity = state.pendingActivity!!
                            val onAdClosed = state.pendingOnAdClosed
                            state.pendingActivity = null
                            state.pendingOnAdClosed = null
                            
                            // isLoadingCurrent without a request of its own means loadAdInternal
                            // is waiting on this preload, so its timeout is cancelled.
                            if (state.isLoadingCurrent.get()) {
                                // 用户加载正在等待预加载，取消超时
                                cancelLoadTimeout(adUnitId)
                                state.isLoadingCurrent.set(false)
                            }
                            
                            // 立即替换新广告
                            replaceWithPreloadedAd(adUnitId, state)
                            
                            // 隐藏加载弹窗
                            if (state.isLoadingForUser.get()) {
                                state.isLoadingForUser.set(false)
                                onHideLoadingCallback?.invoke()
                            }
                            
                            // 立即展示
                            showAdInternal(activity, adUnitId, state, onAdClosed)
                        }
                    } else {
                        // 当前加载：直接使用，替换缓存
                        cancelLoadTimeout(adUnitId)
                        // Load time is recorded here so that showRewardedAd and showAdInternal can
                        // apply the one hour expiry.
                        state.currentRewardedAd = rewardedAd
                        state.currentAdLoadTime = System.currentTimeMillis()

                        // 设置回调
                        setupAdCallbacks(rewardedAd, adUnitId, state)
                        
                        // 隐藏加载弹窗
                        if (isForUser && state.isLoadingForUser.get()) {
                            state.isLoadingForUser.set(false)
                            onHideLoadingCallback?.invoke()
                        }
                        
                        // 如果有 pendingActivity，立即展示
                        if (state.pendingActivity != null) {
                            val activity = state.pendingActivity!!
                            val onAdClosed = state.pendingOnAdClosed
                            state.pendingActivity = null
                            state.pendingOnAdClosed = null
                            showAdInternal(activity, adUnitId, state, onAdClosed)
                        }
                    }
                }
                
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    if (!loadingFlag.get()) {
                        return // 请求已被取消
                    }
                    
                    loadingFlag.set(false)
                    
                    // A failed preload affects the user only when a show is pending on it;
                    // otherwise it is just logged.
                    if (isPreload) {
                        // 预加载失败
                        val errorMessage = "Rewarded ad failed to preload: ${loadAdError.message}"
                        Log.e(TAG, "Ad preload failed: $errorMessage for $adUnitId")

                        // Requires both a pending activity and isLoadingCurrent, the state left by
                        // a user load that is waiting on this preload.
                        if (state.pendingActivity != null && state.isLoadingCurrent.get()) {
                            // 预加载失败且有pending的Activity时，隐藏弹窗并通知失败
                            cancelLoadTimeout(adUnitId)
                            state.isLoadingCurrent.set(false)
                            hideLoadingAndNotifyFailure(adUnitId, state, errorMessage)
                        }
                    } else {
                        // 当前加载失败
                        cancelLoadTimeout(adUnitId)
                        // The current slot is reset to empty so that no stale ad remains after a
                        // failed load.
                        state.currentRewardedAd = null
                        state.currentAdLoadTime = 0L
                        val errorMessage = "Rewarded ad failed to load: ${loadAdError.message}"
                        Log.e(TAG, "Ad load failed: $errorMessage (${if (isForUser) "user" else "init"}) for $adUnitId")

                        // 用户触发的加载或有待展示的请求时，隐藏弹窗并通知失败
                        if (isForUser || state.pendingActivity != null) {
                            hideLoadingAndNotifyFailure(adUnitId, state, errorMessage)
                        }
                    }
                }
            }
        )
    }
    
    /**
     * 预加载广告（指定广告位）
     * @param adUnitId 广告位ID
     * @param isForUser 是否为用户主动点击触发的预加载
     */
    internal fun preloadAd(adUnitId: String, isForUser: Boolean = false) {
        // Creates the state on demand, so preloading an unknown id starts tracking it.
        val state = getOrCreateAdUnitState(adUnitId)
        
        // 清理已过期的预加载广告
        removeExpiredPreloadedAds(adUnitId, state)
        
        // At most one preload per unit is in flight; further calls return here until the first one
        // finishes.
        if (state.isLoadingPreload.get()) {
            return // 已经在预加载中
        }
        
        val context = appContext
        if (context == null) {
            Log.e(TAG, "App context is null, please call initialize() first")
            return
        }
        
        // 上报广告请求事件
        triggerAdEvent(EVENT_AD_REQUEST, adUnitId = adUnitId)
        
        // Set before loadRewardedAd as well as inside it, so the guard above holds as soon as this
        // call returns.
        state.isLoadingPreload.set(true)
        loadRewardedAd(context, adUnitId, state, isPreload = true, isForUser = isForUser)
    }
    
    /**
     * 移除已过期的预加载广告
     * @param adUnitId 广告位ID
     * @param state 广告位状态
     */
    private fun removeExpiredPreloadedAds(adUnitId: String, state: AdUnitState) {
        // Walks both lists in lockstep and removes the ad and its time together; it stops at the
        // shorter list.
        val iterator = state.preloadedAds.iterator()
        val timeIterator = state.preloadedAdLoadTimes.iterator()
        
        while (iterator.hasNext() && timeIterator.hasNext()) {
            val ad = iterator.next()
            val loadTime = timeIterator.next()
            
            if (isAdExpired(loadTime)) {
                // 移除已过期的广告
                iterator.remove()
                timeIterator.remove()
            }
        }
    }
    
    /**
     * 替换当前广告为预加载的广告
     * @param adUnitId 广告位ID
     * @param state 广告位状态
     */
    internal fun replaceWithPreloadedAd(adUnitId: String, state: AdUnitState) {
        // 先清理已过期的预加载广告
        removeExpiredPreloadedAds(adUnitId, state)
        
        if (state.preloadedAds.isNotEmpty()) {
            // The queue is first in, first out: the oldest remaining ad is used first.
            val preloadedAd = state.preloadedAds.removeAt(0)
            val loadTime = state.preloadedAdLoadTimes.removeAt(0)
            
            // 再次检查是否过期（双重保险）
            if (!isAdExpired(loadTime)) {
                state.currentRewardedAd = preloadedAd
                state.currentAdLoadTime = loadTime
            }
        }
    }
    
    /**
     * 设置广告回调
     * @param rewardedAd 激励广告实例
     * @param adUnitId 广告位ID
     * @param state 广告位状态
     */
    internal fun setupAdCallbacks(rewardedAd: RewardedAd, adUnitId: String, state: AdUnitState) {
        // Each ad gets its own callback that captures this unit's id and state.
        rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // 获取是否看完整广告
                val isCompleteWatched = userWatchedCompleteMap[adUnitId] ?: false
                // 广告关闭，传递是否看完整
                onAdClosedCallback?.invoke(isCompleteWatched)
                // The slot is cleared before promotion so that the next show uses a queued ad and
                // not the dismissed one.
                state.currentRewardedAd = null
                state.currentAdLoadTime = 0L
                // 自动替换为预加载的广告
                replaceWithPreloadedAd(adUnitId, state)
            }
            
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Rewarded ad failed to show: ${adError.message} for $adUnitId")
                // A failed show is reported to the caller as closed without a full watch.
                onAdClosedCallback?.invoke(false)
                state.currentRewardedAd = null
                state.currentAdLoadTime = 0L
                // 自动替换为预加载的广告
                replaceWithPreloadedAd(adUnitId, state)
            }
            
            // Impression events carry revenue info only if the paid event arrived before the
            // impression.
            override fun onAdImpression() {
                // 获取当前广告信息或基本信息
                val paidEventInfo = getCurrentAdPaidInfoOrAdInfo(adUnitId, state)
                triggerAdEvent(EVENT_AD_IMPRESSION, paidEventInfo, adUnitId = adUnitId)
            }

            override fun onAdShowedFullScreenContent() {
                // 重置是否看完整标志
                userWatchedCompleteMap[adUnitId] = false
                // 获取当前广告信息或基本信息
                val paidEventInfo = getCurrentAdPaidInfoOrAdInfo(adUnitId, state)
                // 上报 EVENT_AD_VIDEO_START 事件
                triggerAdEvent(EVENT_AD_VIDEO_START, paidEventInfo, adUnitId = adUnitId)
                // 预加载下一个广告
                preloadAd(adUnitId, isForUser = false)
            }
        }
    }
    
    /**
     * 内部展示广告方法
     */
    internal fun showAdInternal(activity: Activity, adUnitId: String, state: AdUnitState, onAdClosed: ((Boolean) -> Unit)?) {
        val rewardedAd = state.currentRewardedAd
        
        // 检查广告是否过期
        if (rewardedAd != null && isAdExpired(state.currentAdLoadTime)) {
            // 广告已过期，清理并返回
            state.currentRewardedAd = null
            state.currentAdLoadTime = 0L
            onAdClosed?.invoke(false)
            return
        }
        
        if (rewardedAd != null) {

            // The user id comes from AdConfigManager.userInfo; it falls back to an empty string
            // when missing or not a String, and it is sent both as the user id and inside the
            // custom data.
            val userId = AdConfigManager.userInfo?.get("userId") as? String ?: ""
            val ssvOptions = ServerSideVerificationOptions.Builder().setUserId(userId).setCustomData("userId=$userId").build()
            rewardedAd.setServerSideVerificationOptions(ssvOptions)
            // 设置回调
            onAdClosedCallback = onAdClosed
            
            // 重置是否看完整标志
            userWatchedCompleteMap[adUnitId] = false

            // 清理之前的收益信息（当前广告的收益信息会由 onPaidEvent 更新）
            adPaidInfoMap.remove(adUnitId)

            // 绑定收益事件
            uploadPaid(rewardedAd, adUnitId)

            // 上报 EVENT_AD_WILL_SHOW 事件
            triggerAdEvent(EVENT_AD_WILL_SHOW, adUnitId = adUnitId)
            
            // 展示广告
            rewardedAd.show(activity) { rewardItem ->

                // 奖励获得时，标记用户看完整广告
                userWatchedCompleteMap[adUnitId] = true
                // 奖励获得
                val rewardItemParams = getCurrentAdPaidInfoOrAdInfo(adUnitId,state)
                // Called before the event report, with the same map that the event carries.
                onRewardGrantedCallback?.invoke(rewardItemParams)
                // 上报获得奖励事件
                triggerAdEvent(EVENT_AD_EARNED_REWARD, rewardItemParams, adUnitId = adUnitId)
            }
        }
    }
    
    /**
     * 处理广告付费事件（在付费事件回调中调用）
     * @param ad AdWrapper 对象
     * @param adValue 广告价值
     */
    private fun traceAdPaid(ad: AdWrapper, adValue: AdValue, adUnitId: String) {
        // valueMicros is in millionths of the currency unit, so 1,500 means 0.0015.
        val value = adValue.valueMicros
        val currency = adValue.currencyCode
        val precision = adValue.precisionType

        // 从 ResponseInfo 获取广告信息
        val adInfo = extractAdInfoFromAdWrapper(ad)


        // 存储当前广告的收益信息（使用 adUnitId 作为 key）
        val paidEventInfo = mapOf(
            "ad_revenue" to value.toString(),
            "ad_currency" to currency,
            "precision" to precision.toString(),
            *adInfo.toList().toTypedArray()
        )
        // One entry per unit, replaced by each paid event, so the latest one wins.
        adPaidInfoMap[adUnitId] = paidEventInfo
    }
    
    /**
     * 触发广告事件
     * 
     * @param eventId 广告事件ID
     * @param paidInfoMap paidEventInfo（可选）
     * @param additionalParams 广告特有参数（可选）
     * @param adUnitId 广告位ID
     */
    private fun triggerAdEvent(
        eventId: String,
        paidInfoMap: Map<String, String>? = null,
        additionalParams: Map<String, String> = emptyMap(),
        adUnitId: String
    ) {
        // Every event goes through buildEventParams, so businessParams and the unit id are always
        // present.
        val params = buildEventParams(paidInfoMap, additionalParams, adUnitId)
        ADUtil.reportAdEvent(eventId, PAGE_NAME, params)
    }
    
    /**
     * 绑定付费事件
     */
    private fun uploadPaid(ad: RewardedAd, adUnitId: String) {
        // The listener captures this ad and unit id so that revenue is stored under the unit that
        // showed the ad.
        ad.onPaidEventListener = com.google.android.gms.ads.OnPaidEventListener { adValue->
           traceAdPaid(RewardedAdWrapper(ad), adValue, adUnitId)
        }
    }
    
    /**
     * 销毁管理器，释放资源
     */
    fun destroy() {
        // 取消所有超时任务
        loadTimeoutRunnables.keys.forEach { adUnitId ->
            cancelLoadTimeout(adUnitId)
        }
        loadTimeoutRunnables.clear()
        
        // 隐藏所有加载弹窗
        adUnitStates.values.forEach { state ->
            if (state.isLoadingForUser.get()) {
                onHideLoadingCallback?.invoke()
                state.isLoadingForUser.set(false)
            }
        }
        
        // 清理所有广告位状态
        adUnitStates.values.forEach { state ->
            state.currentRewardedAd = null
            state.currentAdLoadTime = 0L
            state.preloadedAds.clear()
            state.preloadedAdLoadTimes.clear()
            // Clearing the loading flags makes any in-flight load callback return at its flag
            // check and discard its result.
            state.isLoadingCurrent.set(false)
            state.isLoadingPreload.set(false)
            state.pendingActivity = null
            state.pendingOnAdClosed = null
        }
        adUnitStates.clear()
        
        onAdClosedCallback = null
        onRewardGrantedCallback = null
        onAdLoadFailedCallback = null
        onShowLoadingCallback = null
        onHideLoadingCallback = null
        businessParams = emptyMap()
        // After this, loads stop at the null context check until initialize runs again; the
        // singleton instance itself is kept.
        appContext = null
        userWatchedCompleteMap.clear()
        adPaidInfoMap.clear()
    }
    
    /**
     * 初始化管理器
     * @param context 应用上下文
     * @param isDebug 是否为调试模式
     * @param adUnitIds 需要预加载的广告位ID列表，null 表示使用默认的激励广告位ID
     */
    fun initialize(context: Context, isDebug: Boolean, adUnitIds: List<String>? = null) {
        // Keeps the application context instead of the passed one, so the manager holds no
        // reference to an activity.
        appContext = context.applicationContext
        this.isDebug = isDebug
        
        // 确定要初始化的广告位ID列表
        val initIds = adUnitIds ?: listOf(getRewardAdUnitId())
        
        // 为每个广告位初始化状态并开始预加载
        initIds.forEach { adUnitId ->
            val state = getOrCreateAdUnitState(adUnitId)
            // Each unit starts one background preload; nothing is shown and no timeout is armed.
            preloadAd(adUnitId, isForUser = false) // 首次预加载不是用户触发
        }
    }
    
    /**
     * 预加载指定广告位的广告
     * @param adUnitId 广告位ID
     * @param count 预加载数量（每次最多预加载1个）
     */
    fun preloadAdUnit(adUnitId: String, count: Int = 1) {
        // This check runs before the state is created, so without initialize no state is tracked
        // for the id.
        if (appContext == null) {
            Log.e(TAG, "App context is null, please call initialize() first")
            return
        }
        
        val state = getOrCreateAdUnitState(adUnitId)
        // Because preloadAd sets isLoadingPreload synchronously, only the first iteration starts a
        // request; for example, count = 3 still loads one ad.
        repeat(count) {
            preloadAd(adUnitId, isForUser = false) // 预加载方法调用，不是用户触发
        }
    }
    
    /**
     * 展示激励广告
     * @param activity Activity上下文
     * @param adUnitId 广告位ID
     * @param businessParams 业务参数（可选）
     * @param onAdClosed 广告关闭回调，参数表示是否看完整广告
     * @param onRewardGranted 奖励获得回调，Map包含广告信息和展示的广告ID
     * @param onAdLoadFailed 广告加载失败回调，String参数为错误原因
     * @param onShowLoading 显示加载弹窗回调
     * @param onHideLoading 隐藏加载弹窗回调
     * @return true 表示立即展示，false 表示需要显示加载弹窗并等待回调
     */
    fun showRewardedAd(
        activity: Activity,
        adUnitId: String,
        businessParams: Map<String, String> = emptyMap(),
        onAdClosed: ((Boolean) -> Unit)? = null,
        onRewardGranted: ((Map<String, String>) -> Unit)? = null,
        onAdLoadFailed: ((String) -> Unit)? = null,
        onShowLoading: (() -> Unit)? = null,
        onHideLoading: (() -> Unit)? = null
    ): Boolean {
        // Every call replaces the shared callbacks and params, which then apply to all ad units.
        this.businessParams = businessParams
        onAdClosedCallback = onAdClosed
        onRewardGrantedCallback = onRewardGranted
        onAdLoadFailedCallback = onAdLoadFailed
        onShowLoadingCallback = onShowLoading
        // The old hide callback is kept so that a dialog opened by an earlier call is closed with
        // that call's own callback.
        val previousOnHideLoading = onHideLoadingCallback
        onHideLoadingCallback = onHideLoading
        
        val state = getOrCreateAdUnitState(adUnitId)
        
        // 如果之前有加载需要隐藏的，则隐藏（避免重复）
        if (state.isLoadingForUser.get()) {
            previousOnHideLoading?.invoke()
            state.isLoadingForUser.set(false)
        }
        
        // 检查是否有预加载的广告可以立即替换
        if (state.preloadedAds.isNotEmpty()) {
            val preloadedAd = state.preloadedAds[0]
            val loadTime = state.preloadedAdLoadTimes[0]
            
            // 如果预加载的广告未过期，立即替换
            if (!isAdExpired(loadTime)) {
                // Promotion overwrites currentRewardedAd, so a held current ad is replaced by the
                // preloaded one.
                replaceWithPreloadedAd(adUnitId, state)
            } else {
                // 清理已过期的预加载广告
                removeExpiredPreloadedAds(adUnitId, state)
            }
        }
        
        // 检查当前加载的广告是否可用
        val currentAd = state.currentRewardedAd
        // A fresh current ad is shown at once and the method returns true; the caller then
        // receives no loading callbacks.
        if (currentAd != null && !isAdExpired(state.currentAdLoadTime)) {
            // 有当前广告且未过期，立即展示（内部会检查过期）
            showAdInternal(activity, adUnitId, state, onAdClosed)
            return true
        }
        
        // 如果当前广告已过期，清理它
        if (currentAd != null && isAdExpired(state.currentAdLoadTime)) {
            state.currentRewardedAd = null
            state.currentAdLoadTime = 0L
        }
        
        // 如果正在加载，等待加载完成后直接展示
        if (state.isLoadingCurrent.get()) {
            // 正在加载，显示弹窗并等待
            state.isLoadingForUser.set(true)
            onShowLoadingCallback?.invoke()
            // 标记需要立即展示
            state.pendingActivity = activity
            state.pendingOnAdClosed = onAdClosed
            // false tells the caller to expect onShowLoading and a later show or failure callback.
            return false
        } else {
            // 没有缓存且没有加载，标记需要立即展示，并触发加载
            // loadAdForUser 会自动显示弹窗
            state.pendingActivity = activity
            state.pendingOnAdClosed = onAdClosed
            // loadAdForUser opens the dialog, arms the timeout and either waits on a running
            // preload or starts a load.
            loadAdForUser(adUnitId, state)
            return false
        }
    }
}

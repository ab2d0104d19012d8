/*
 * Hosts a vertically paged feed of templates and native ads in a ViewPager2. It plays the selected
 * video item through a player taken from SharedPlayerPoolManager, and it opens the template
 * creator when an item's action is clicked. Feed data arrives from WinkPlayViewModel's uiState
 * flow. The first non-empty list fixes an initial target position, and an adapter observer waits
 * until that index exists; the page is then positioned and playback starts once its ViewHolder is
 * attached. Page-change callbacks drive analytics reports, ad render gating and pausing or
 * resuming preloads, while the lifecycle overrides pause, resume and release the current player
 * and preload tasks. Subclasses supply the ad config and the ad renderer.
 */
package com.dorvilio.ai.ui.player.wink

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.aleyn.mvvm.view.swipeBackLayout.SwipeBackLayout
import com.google.gson.Gson
import com.veltatix.base.router.path.AppRouter
import com.veltatix.base.utils.VivaLog
import com.veltatix.base.utils.orZero
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.ActivityPlayBinding
import com.dorvilio.ai.network.RetrofitClient
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.player.wink.api.WinkPlayApi
import com.dorvilio.ai.ui.player.wink.model.AdConfig
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayIntent
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayRepository
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayUiState
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModelFactory
import com.dorvilio.ai.ui.player.wink.viewholders.DomesticWinkAdRenderer
import com.dorvilio.ai.ui.player.wink.viewholders.WinkAdRenderer
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayAdViewHolder
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayVideoViewHolder
import com.dorvilio.ai.ui.template.TemplateNewSelectPicActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.isDead
import com.dorvilio.ai.util.showFailedToast
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.trace.AiGenerationChainTracker
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.videoplayer.SimpleExoPlayerWrapper
import com.dorvilio.ai.videoplayer.cache.PreloadManager
import com.dorvilio.ai.view.videoplayer.pool.SharedPlayerPoolManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 短视频播放页基类，承载沉浸式播放、预加载、广告与交互逻辑。
 */
@UnstableApi
open class BaseWinkPlayActivity : BaseResultActivity<MineViewModel, ActivityPlayBinding>() {
    companion object {
        const val TAG_NAME = "tag_name"
        const val CONTENT_IDS = "content_ids"
        const val CONTENT_IDS_STR = "uuids"
        const val FROM_FOR_REPORT = "FROM_FOR_REPORT"
        const val AF_MEDIA_SOURCE = "AF_MEDIA_SOURCE"
        const val AF_CAMPAIGN = "AF_CAMPAIGN"
        const val AF_COUNTRY = "AF_COUNTRY"
        const val TAG = "BaseWinkPlayActivity"
    }

    /**
     * Requested index in the content list; for launch_home, calculateExpectedInitialPosition
     * shifts it past interleaved ads before it is used as an adapter position.
     */
    var startIndex = 0
    internal var aiAssetsData: AiAssetsData? = null
    var contentIds: ArrayList<String>? = null
    var contentIdsStr: String? = null
    var playAdapter: WinkPlayAdapter? = null
    private var vibrator: Vibrator? = null
    var exoPlayer: ExoPlayer? = null
    private var mViewPagerImpl: RecyclerView? = null
    var launchType: String = "launch_template" // 启动类型
    var tagName: String = ""
    var fromForReport = "feed_slide"
    private var lastReportedPosition = -1 // 记录上一次上报的位置，防止重复上报（仅记录有效内容位置，广告插入位时不更新）
    private var lastReportedFeedId: String? = null // 记录上一次上报的 featureId，防止同一 position 复用/重绑造成重复上报
    /**
     * Set by startPlay once a holder bound to the position is found, and passed to the preload
     * manager as the anchor when paging pauses or resumes preloading.
     */
    private var mCurPos = 0 //当前播放的position
    internal var viewHolder: WinkPlayVideoViewHolder? = null
    private var isPlayingWhenPause = false //用于记录Activity onPause时是否正在播放
    private var isFeedAd = false//判断feeds当前是否为广告
    /**
     * Set to true whenever startPlay(position) accepts a content item.
     */
    internal var isPageInitializing = false
    private var mPreloadManager: PreloadManager? = null
    internal var pendingPlayPos: Int? = null
    /**
     * The single adapter observer waiting for a target index; setCurrentAfterAdapterUpdated
     * unregisters any earlier one first, so only the latest target is applied.
     */
    internal var pendingObserver: androidx.recyclerview.widget.RecyclerView.AdapterDataObserver? = null
    internal var navBarHeight = 0
    /**
     * Set to true in initView when the feed starts at index 0.
     */
    private var initialReportGatePassed = false
    // 保存最近一次有效的目标位置
    private var lastGoodTargetIndex: Int? = null
    /**
     * Starts true, then initGuideAnimation sets it from AppConfig and showGuideAnimation clears
     * it, so the image guide plays at most once per page and only if AppConfig has not recorded it
     * as shown.
     */
    private var shouldShowGuide = true
    /**
     * Main-thread handler; onDestroy removes every callback and message posted to it.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Read in onPageSelected: while it is true, each content selection schedules
     * playWhenPageReady; when it is false, one selection skips playback and sets it back to true.
     */
    internal var isInitialPositioning = true

    /**
     * Created on first use from the shared Retrofit instance and handed only to
     * winkPlayRepository.
     */
    private val winkPlayApi: WinkPlayApi by lazy {
        RetrofitClient.instance.create(WinkPlayApi::class.java)
    }

    /**
     * Shared by the view model factory and the adapter click handler, which calls getSkuInfo on it
     * directly.
     */
    internal val winkPlayRepository: WinkPlayRepository by lazy {
        WinkPlayRepository(winkPlayApi)
    }

    /**
     * The factory runs only when no WinkPlayViewModel exists yet in this activity's store, so
     * provideAdConfig() is read at that moment.
     */
    val winkPlayViewModel: WinkPlayViewModel by viewModels {
        WinkPlayViewModelFactory(
            winkPlayRepository,
            provideAdConfig(),
        )
    }
    // 在 onStart/onStop 中注册与注销
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {}
    /**
     * Last non-null item seen by onPageSelected, ads included, so canCurrentSelectedItemPlay can
     * answer without another adapter lookup.
     */
    private var currentSelectedItem: Any? = null

    /**
     * ViewPager2 keeps its RecyclerView as child 0; the cast throws if that does not hold.
     */
    private fun ViewPager2.innerRecyclerView(): RecyclerView =
        getChildAt(0) as RecyclerView

    var mediaSource: String = ""
    var campaign: String = ""
    var country: String = ""

    /**
     * Main-thread EventBus subscriber; having it lets register() in onCreate succeed, and each
     * MessageEvent received here is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
    }

    /**
     * True only for a Content item whose media_type is not exactly "image": a video item, or one
     * with null data or metadata, yields true, while an ad or no selection yields false.
     */
    fun canCurrentSelectedItemPlay(): Boolean = currentSelectedItem.let {
        when (it) {
            is WinkPlayFeedItem.Content -> {
                "image" != it.data?.metadata?.media_type
            }

            else -> {
                false
            }
        }
    }

    override fun canSwipeBack() = true

    /**
     * Example: on a 1080-pixel-wide screen the swipe edge is 1080 / 8 = 135 pixels.
     */
    override fun initSwipeBack(swipeBackLayout: SwipeBackLayout) {
        super.initSwipeBack(swipeBackLayout)
        // 侧滑返回的触发边缘为屏幕宽度的 1/8
        swipeBackLayout.setEdgeSize((DeviceUtils.getRealScreenWidth(this) / 8.0f).toInt())
    }

    /**
     * Hides the play/pause overlay before any feed arrives and registers for EventBus once; the
     * isRegistered check avoids a second registration, which EventBus rejects.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.imgPlayPause.visibility = View.GONE
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Removes playerListener from the current player so that player no longer updates this
     * activity's views, then cancels the guide animation and clears preload tasks.
     */
    override fun onDestroy() {
        // 清理handler回调
        handler.removeCallbacksAndMessages(null)

        EventBus.getDefault().unregister(this)
        exoPlayer?.removeListener(playerListener)
        super.onDestroy()
        // Errors from cancelling the guide animation are caught and logged only at DEBUG level or
        // lower, so the preload cleanup below still runs.
        try {
            mBinding.lottieGuide.cancelAnimation()
        } catch (e: UninitializedPropertyAccessException) {
            if (VivaLog.logLevel <= Log.DEBUG) {
                Log.e("VivaLog", Log.getStackTraceString(e))
            }
        } catch (e: Exception) {
            if (VivaLog.logLevel <= Log.DEBUG) {
                Log.e("VivaLog", Log.getStackTraceString(e))
            }
        }
        mPreloadManager?.removeAllPreloadTask()
    }

    /**
     * pageCallback is added here and removed in onStop, so each start pairs with one stop; the
     * main paging callback from initViewPager2 is registered once for the page's lifetime.
     */
    override fun onStart() {
        super.onStart()
        mBinding.viewPager2.registerOnPageChangeCallback(pageCallback)
    }

    override fun onStop() {
        //移除监听
        mBinding.viewPager2.unregisterOnPageChangeCallback(pageCallback)
        super.onStop()
        // Pending preload tasks are dropped on every stop as well as in onDestroy.
        mPreloadManager?.removeAllPreloadTask()
    }

    override fun isStatusImmersiveSystemBar() = true

    /**
     * MineViewModel comes from the default factory and is scoped to this activity.
     */
    override val viewModelCreator: () -> MineViewModel
        get() = {
            ViewModelProvider(this, defaultViewModelProviderFactory).get(
                MineViewModel::class.java
            )
        }

    override val bindingInflater: (LayoutInflater) -> ActivityPlayBinding
        get() = ActivityPlayBinding::inflate

    @UnstableApi
    override fun initView(savedInstanceState: Bundle?) {
        // The loading view stays visible until updateUiState receives a non-empty feed list, which
        // hides it.
        mBinding.loading.visibility = View.VISIBLE
        // 初始化 UI 状态收集
        updateUiState()
        // 初始化副作用收集
        collectEffects()
        // 添加返回按钮回调
        addBackPressedCallback()
        //振动器
        initVibrator()
        //初始化播放引导
        initGuideAnimation()
        mBinding.imgClose.clickWithTrigger {
            finishPlayVideo()
        }
        // 从路由 Args 获取参数
        val args = AppRouter.WinkPlay.WinkPlayActivity.Args.fromIntent(intent)
        startIndex = args.index
        tagName = args.tagName
        launchType = args.fromWhere
        contentIdsStr = args.contentIdsStr
        // Explicit ids from the router args take precedence. Only when that list is empty does the
        // view model resolve ids from the intent and contentIdsStr, and it receives the contentIds
        // field as it stands before this assignment.
        contentIds = if (args.contentIds.isNotEmpty()) ArrayList(args.contentIds) else ArrayList(
            winkPlayViewModel.resolveContentIds(contentIds, intent, contentIdsStr)
        )
        fromForReport = args.fromForReport
        mediaSource = args.mediaSource
        campaign = args.campaign
        country = args.country
        // Deeplink arrivals tagged "ad" report a jump event keyed by the first content id, or by
        // an empty id when the list is empty.
        if (tagName == "ad") {
            val templateId = contentIds?.firstOrNull() ?: ""
            EventUploadUtil.reportEvent(
                "af_deeplink_template_jump_success",
                mutableMapOf(
                    "template_id" to templateId,
                    "media_source" to mediaSource,
                    "campaign" to campaign,
                    "country" to country
                )
            )
        }
        // The id list is handed to the view model as an intent, then loadContentDetails starts the
        // request; the retry button below calls loadContentDetails again without re-dispatching.
        winkPlayViewModel.dispatch(WinkPlayIntent.LoadContentDetails(contentIds?.toList() ?: emptyList()))

        //获取内容详情
        winkPlayViewModel.loadContentDetails()
        //初始化ViewPager2
        initViewPager2()
        // Pull-to-refresh and load-more are both disabled, so the refresh layout only wraps the
        // pager.
        mBinding.refreshLayout.setEnableRefresh(false) //刷新
        mBinding.refreshLayout.setRefreshFooter(ClassicsFooter(this))
        mBinding.refreshLayout.setNoMoreData(true) //加载更多
        mBinding.refreshLayout.setEnableLoadMore(false) //加载更多

        // Shared preload manager used for play URLs in startPlay and for pausing or resuming while
        // paging; it is cleared in onStop and onDestroy.
        mPreloadManager = PreloadManager.getInstance(this)
        //初始化adapter
        playAdapter = WinkPlayAdapter(winkPlayViewModel, { winkPlayData ->
            (winkPlayViewModel.viewModelScope as kotlinx.coroutines.CoroutineScope).launch {
                // Click handler passed to WinkPlayAdapter, run in the view model's scope. It
                // fetches SKU info for the item's algo type, strategy id and mode, and reports the
                // entry result on the trace session. On success it opens
                // TemplateNewSelectPicActivity with the computed credits and report fields.
                val info = winkPlayData.data.gen_params
                val algoType = info?.algo_type ?: ""
                var strategyId = winkPlayData.data.commerce?.strategyid ?: ""
                val clickType = winkPlayData.clickType
                var mode = winkPlayData.mode
                // An empty mode from the click falls back to the mode nested in the item's
                // gen_params, or stays empty.
                if (mode.isEmpty()) {
                    mode = winkPlayData.data.gen_params?.params?.params?.mode ?: ""
                }
                // 在请求前就显示 loading
                val position = winkPlayData.position
                val session = winkPlayData.traceSession
                var loadingShown = false
                var loadingShownAtMs = 0L

                // 启动延迟显示loading的任务，避免快速完成时显示loading后立即隐藏导致闪屏
                // 如果 200ms 内请求完成，则不显示 loading，直接进入下一步，避免闪屏
                val showLoadingJob = launch {
                    delay(200L) // 延迟 200ms 显示 loading
                    showLoadingAnimationForPosition(position, mode)
                    updateLoadingAnimationForPosition(position, true, mode)
                    // These flags are written only by the delayed job, so the finally block can
                    // tell whether the loading view ever appeared.
                    loadingShown = true
                    loadingShownAtMs = android.os.SystemClock.elapsedRealtime()
                }

                try {
                    // A non-success result and a thrown exception both report a failed entry; only
                    // the thrown case is rethrown, after finally has run.
                    val result = winkPlayRepository.getSkuInfo(algoType, strategyId, mode)

                    if (!result.isSuccess) {
                        // === 状态2：入口校验失败 ===
                        if (session != null) {
                            AiGenerationChainTracker.reportEntryResult(
                                session, false, "api", "sku_info",
                                "${result.code}", result.message
                            )
                        }
                        showFailedToast(getString(R.string.template_removed))
                        // Returning here still runs the finally block, which cancels or hides the
                        // loading view.
                        return@launch
                    }
                    val data = result.data()
                    // Example: credits 10 with discount 0.8 gives 8.0 credits passed to the
                    // creator.
                    val actualCredits = data.credits.orZero() * data.discount.orZero()

                    // === 状态1：入口校验成功 ===
                    if (session != null) {
                        AiGenerationChainTracker.reportEntryResult(session, true)
                    }
                    // When the clicked item has the same uuid as the one startPlay last stored in
                    // aiAssetsData, that stored object is sent as the template; otherwise the
                    // clicked item's own data is sent. A missing clicked uuid becomes "" and so
                    // never matches a null stored uuid.
                    if ((winkPlayData.data.metadata?.uuid ?: "") == aiAssetsData?.metadata?.uuid) {
                        val bundle = Bundle()
                        bundle.putParcelable("template", aiAssetsData)
                        bundle.putDouble("credits", actualCredits)
                        bundle.putString("mode", mode)
                        bundle.putInt("click_type", clickType)
                        bundle.putString("from_for_report", fromForReport)
                        bundle.putString("group_name_for_report", tagName)
                        bundle.putSerializable("creation_trace_session", session)
                        start(TemplateNewSelectPicActivity::class.java, bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putParcelable("template", winkPlayData.data)
                        bundle.putDouble("credits", actualCredits)
                        bundle.putString("mode", mode)
                        bundle.putInt("click_type", clickType)
                        bundle.putString("from_for_report", fromForReport)
                        bundle.putString("group_name_for_report", tagName)
                        bundle.putSerializable("creation_trace_session", session)
                        start(TemplateNewSelectPicActivity::class.java, bundle)
                    }
                    // Replaces the default transition with a slide in from the bottom; 0 gives the
                    // exit side no animation.
                    overridePendingTransition(R.anim.slide_in_bottom, 0)
                } catch (e: Exception) {
                    // === 状态2：入口校验失败 ===
                    if (session != null) {
                        AiGenerationChainTracker.reportEntryResult(
                            session, false, "api",
                            "open_creator", "open_template_creator_exception",
                            e.message ?: ""
                        )
                    }
                    // Rethrown after the trace report; the finally block still runs first and
                    // clears the loading state.
                    throw e
                } finally {
                    // 取消显示 loading 的任务（如果还没显示），避免在请求完成后显示
                    showLoadingJob.cancel()

                    // 隐藏loading，已显示时至少保持 350ms
                    if (loadingShown) {
                        // Example: if the loading view appeared 100 ms ago, remain is 350 - 100 =
                        // 250 ms of extra wait; after 400 ms, remain clamps to 0 and the view
                        // hides at once.
                        val elapsed = android.os.SystemClock.elapsedRealtime() - loadingShownAtMs
                        val remain = (350L - elapsed).coerceAtLeast(0L)
                        if (remain > 0L) delay(remain)
                        hideLoadingAnimationForPosition(position, mode)
                    }
                }
            }
        }, viewModel, provideWinkAdRenderer(), fromForReport).also {
            // The nav bar height is read once, when the adapter is built.
            it.setNavBarHeight(navBarHeight)
        }
        mBinding.viewPager2.adapter = playAdapter
        // Up to three holders that left the screen stay in the view cache, so paging back to them
        // can reattach without rebinding.
        mViewPagerImpl = (mBinding.viewPager2.getChildAt(0) as RecyclerView).apply {
            setItemViewCacheSize(3)
        }
        playAdapter?.setTagName(tagName)

        if (startIndex == 0) {
            initialReportGatePassed = true
        }

        // The retry button repeats the content request using the ids already held by the view
        // model.
        mBinding.layoutError.btnRetry().visibility = View.VISIBLE
        mBinding.layoutError.btnRetry().setOnClickListener {
            winkPlayViewModel.loadContentDetails()
        }
    }

    /**
     * Pausing rather than cancelling keeps the Lottie progress; the mask container is also the tap
     * target that hides the guide.
     */
    private fun hideGuideAnimation() {
        mBinding.guideMaskContainer.visibility = View.GONE
        mBinding.lottieGuide.pauseAnimation()
    }

    /**
     * Starts hidden; shouldShowGuide is true only when AppConfig reports the guide as not yet
     * shown, and startPlay shows it on the first image item.
     */
    private fun initGuideAnimation() {
        hideGuideAnimation()
        shouldShowGuide = !AppConfig.isPlayGuideShown(this)
        mBinding.guideMaskContainer.clickWithTrigger {
            hideGuideAnimation()
        }
    }

    /**
     * API 31 (S) and above reach the default vibrator through VibratorManager; older versions use
     * the deprecated VIBRATOR_SERVICE.
     */
    private fun initVibrator() {
        // 初始化振动器
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
    }

    private fun initViewPager2() {
        // Keeps one page on each side laid out, so neighbouring holders exist for lookups by
        // adapter position.
        mBinding.viewPager2.offscreenPageLimit = 1
        mBinding.viewPager2.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mBinding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The page where the current drag started, used as the reference for scroll direction;
            // it changes only on SCROLL_STATE_DRAGGING.
            var mCurItem: Int = 0 //当前位置
            private var mIsReverseScroll = false
            private var isUserDragging = false

            // Preloading is paused in every non-idle state (dragging or settling) and resumed on
            // idle, each time with mCurPos and the last direction.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mBinding.viewPager2.currentItem
                    isUserDragging = true
                    // 用户开始滚动时，禁用当前页面的广告渲染
                    updateAdRenderWindow(-1)
                }
                //滚动松开
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // On idle, the ad window is recomputed for the page actually settled on,
                    // replacing the -1 window set when dragging began.
                    isUserDragging = false
                    // 恢复预加载
                    mPreloadManager?.resumePreload(mCurPos, mIsReverseScroll)
                    // 更新当前可见页面的广告渲染状态
                    updateAdRenderWindow(mBinding.viewPager2.currentItem)
                } else {
                    // 暂停预加载
                    mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Example: dragging from page 3 back to page 2 reports position 2 < 3, so the next
                // pause or resume treats the scroll as reverse; callbacks for the start page
                // itself leave the flag unchanged.
                if (position == mCurItem) {
                    return
                }
                // 判断是否是反向切换
                mIsReverseScroll = position < mCurItem
            }

            @OptIn(UnstableApi::class)
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                VivaLog.e(TAG, "onPageSelected: $position")
                // 更新广告渲染窗口
                updateAdRenderWindow(position)

                // 安全获取并检查项目
                val currentItem = playAdapter?.getItem(position) ?: return
                // Stored before the ad and content branches, so canCurrentSelectedItemPlay also
                // sees ads.
                currentSelectedItem = currentItem

                // 处理广告项
                if (currentItem is WinkPlayFeedItem.Ad) {
                    // isFeedAd stops onResume from restarting the player while an ad page is
                    // shown.
                    isFeedAd = true
                    exoPlayer?.pause()
                    mBinding.imgPlayPause.visibility = View.GONE
                    mBinding.tvTitle.text = ""
                    // The ad is looked up again in the view model's current feed list at the same
                    // position, and impression and show are tracked only when that list also has
                    // an ad there. PLANNED_FIRST placements report template_native_first; all
                    // others report template_native.
                    val feedItem = (winkPlayViewModel.uiState.value as WinkPlayUiState).groupWinkPlayList.feedList.getOrNull(position)
                    if (feedItem is WinkPlayFeedItem.Ad) {
                        val currentView =
                            mBinding.viewPager2.getChildAt(0) as RecyclerView
                        // The ad source comes from the bound holder when it is a
                        // WinkPlayAdViewHolder; a holder not yet laid out leaves it empty.
                        val vh = currentView.findViewHolderForAdapterPosition(position)
                        var adSource = "" // 广告来源，非广告 ViewHolder 时为空
                        when (vh) {
                            is WinkPlayAdViewHolder -> {
                                adSource = vh.getAdSourceByAdapterClassName()
                            }
                        }
                        winkPlayViewModel.trackClickEvent(
                            "ad_impression",
                            mapOf(
                                "ad_format" to "Native",
                                "ad_position" to if (feedItem.placementType == "PLANNED_FIRST") "template_native_first" else "template_native",
                                "ad_source" to adSource,
                                "ad_unit_id" to feedItem.adUnitId
                            )
                        )

                        winkPlayViewModel.trackClickEvent(
                            "ad_show", mapOf(
                                "ad_format" to "Native",
                                "ad_position" to if (feedItem.placementType == "PLANNED_FIRST") "template_native_first" else "template_native",
                            )
                        )
                    }

                    return
                }

                // 处理正常内容
                if (currentItem is WinkPlayFeedItem.Content) {
                    isFeedAd = false

                    // 安全获取数据，避免使用!!
                    val data = (winkPlayViewModel.uiState.value as WinkPlayUiState).groupWinkPlayList.feedList.getOrNull(position)

                    // Reporting is skipped only when both position and featureId match the last
                    // report, so reselecting or rebinding the same item stays silent, while a
                    // different item arriving at that position is reported.
                    if (data is WinkPlayFeedItem.Content) {
                        val featureName = data?.data?.display?.config?.title ?: ""
                        // featureId joins title and uuid, e.g. title "Dance" and uuid "a1" give
                        // "Dance_a1"; a null uuid appears as the text "null".
                        val featureId = "${featureName}_${data?.data?.metadata?.uuid}"
                        val sMediaType = if (data.data.isImageContent) ("image") else ("video")
                        if (position != lastReportedPosition || featureId != lastReportedFeedId) {
                            VivaLog.e(TAG, "事件上报 position: $position")
                            EventUploadUtil.registerEvent(
                                "effect_detail_show", "template_detail",
                                mutableMapOf(
                                    "group" to tagName,
                                    "effect_name" to featureName,
                                    "effect_type" to sMediaType,
                                    "from" to "feed_slide"
                                )
                            )
                            // category carries the item's tagCategory serialised by Gson into a
                            // JSONObject, or an empty JSONObject when it is null.
                            EventUploadUtil.reportEvent(
                                "effect_detail_show", mapOf(
                                    "effect_name" to featureName,
                                    "effect_type" to sMediaType,
                                    "effect_id" to (data.data.metadata?.uuid ?: ""),
                                    "group" to tagName,
                                    "from" to fromForReport,
                                    "category" to (if (data?.data?.tagCategory != null) JSONObject(
                                        Gson().toJson(
                                            data?.data?.tagCategory
                                        )
                                    ) else JSONObject())
                                )
                            )
                            lastReportedPosition = position
                            lastReportedFeedId = featureId
                            VivaLog.e(TAG, "lastReportedFeedId: $lastReportedFeedId")
                        }
                        mBinding.imgPlayPause.visibility = View.GONE
                        // Posted so the selection finishes before playback is arranged;
                        // playWhenPageReady then waits for the holder if needed.
                        mBinding.viewPager2.post {
                            if (isInitialPositioning) playWhenPageReady(position) else isInitialPositioning =
                                true
                        }
                    }
                }
            }
        })
    }

    /**
     * 显示加载状态时禁止 ViewPager2 滑动
     */
    internal fun showLoadingAnimationForPosition(
        position: Int,
        mode: String,
    ) {
        try {
            // Only blocks paging; the item's own loading animation is shown by
            // updateLoadingAnimationForPosition from the click handler.
            mBinding.viewPager2.isUserInputEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun hideLoadingAnimationForPosition(
        position: Int,
        mode: String,
    ) {
        // The holder's animation is hidden before paging is enabled again.
        updateLoadingAnimationForPosition(position, false, mode)
        try {
            mBinding.viewPager2.isUserInputEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun updateLoadingAnimationForPosition(
        position: Int,
        show: Boolean,
        mode: String,
    ) {
        // Looks the holder up by adapter position first. If that yields nothing or a non-video
        // holder, it scans attached children whose tag is a WinkPlayVideoViewHolder bound to the
        // same position and stops at the first match. If neither finds one, nothing changes.
        var viewHolder = mViewPagerImpl?.findViewHolderForAdapterPosition(position)
        if (viewHolder != null && viewHolder is WinkPlayVideoViewHolder) {
            if (show) {
                viewHolder.showLoadingAnimation(mode)
            } else {
                viewHolder.hideLoadingAnimation(mode)
            }
        } else {
            //viewholder为空的情况下, 要通过recyclerview来找
            mViewPagerImpl?.apply {
                for (index in 0 until childCount) {
                    val vh = getChildAt(index).tag
                    if (vh is WinkPlayVideoViewHolder) {
                        if (vh.bindingAdapterPosition == position) {
                            if (show) {
                                vh.showLoadingAnimation(mode)
                            } else {
                                vh.hideLoadingAnimation(mode)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    private fun addBackPressedCallback() {
        // Registered with this activity as lifecycle owner, so it is removed when the activity is
        // destroyed; back always finishes the page.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishPlayVideo()
            }
        })
    }

    /**
     * 计算初始目标位置：首页进入时，从第 5 条起每 10 条插入一个广告，目标位置随之后移
     */
    private fun calculateExpectedInitialPosition(): Int {
        // Other launch types use startIndex unchanged.
        if (launchType != "launch_home") {
            return startIndex
        }
        return try {
            val prev = startIndex
            // Example: startIndex 4 stays 4, 5 becomes 6 and 14 becomes 15; 15 becomes 15 + 1 + 1
            // = 17, because (15 - 5) / 10 adds one more ad.
            prev + (if (prev >= 5) 1 + (prev - 5) / 10 else 0)
        } catch (e: Exception) {
            startIndex
        }
    }

    private fun updateUiState() {
        // repeatOnLifecycle starts collecting on each start and cancels it on stop.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                winkPlayViewModel.uiState.collect { state ->
                    val feedList = (state as WinkPlayUiState).groupWinkPlayList.feedList
                    // Empty lists are ignored, which leaves the loading view visible.
                    if (feedList.isEmpty()) return@collect
                    mBinding.loading.visibility = View.GONE
                    // 首次拿到数据时定位到初始位置
                    if (lastGoodTargetIndex == null) {
                        // The target is computed once, on the first non-empty list. Its observer
                        // is registered before submitList, so the insertion caused by that submit
                        // can trigger it.
                        val target = calculateExpectedInitialPosition()
                        lastGoodTargetIndex = target
                        setCurrentAfterAdapterUpdated(target)
                    }
                    playAdapter?.submitList(feedList)
                }
            }
        }
    }

    private fun collectEffects(): Job = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectEffectsBlock receives this activity and its binding, and it restarts each
            // time the page returns to STARTED.
            collectEffectsBlock(this@BaseWinkPlayActivity, mBinding)
        }
    }

    /**
     * 适配器数据更新后跳转到目标位置并播放
     */
    internal fun setCurrentAfterAdapterUpdated(targetIndex: Int) {
        // Returns without effect if no adapter is set yet. Any earlier pending observer is dropped
        // first, so only the latest target is applied.
        val adapter = mBinding.viewPager2.adapter ?: return
        pendingObserver?.let { adapter.unregisterAdapterDataObserver(it) }
        pendingObserver = null
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = tryApply()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = tryApply()

            private fun tryApply() {
                // Waits until the adapter holds the target; e.g. target 6 needs at least 7 items,
                // so with 5 items the observer stays registered for the next change.
                if (adapter.itemCount <= targetIndex) return
                adapter.unregisterAdapterDataObserver(this)
                if (pendingObserver === this) pendingObserver = null
                // The pager jumps without smooth scrolling, then polls for the holder, which may
                // not be laid out yet.
                mBinding.viewPager2.setCurrentItem(targetIndex, false)
                playWhenHolderReady(targetIndex)
            }
        }
        pendingObserver = observer
        adapter.registerAdapterDataObserver(observer)
    }

    /**
     * 等待目标位置的视频 ViewHolder 就绪后播放，最多重试 20 次，每次间隔 16ms
     */
    private fun playWhenHolderReady(pos: Int, retry: Int = 0) {
        // Stops once the page falls below STARTED. At most 20 retries are posted 16 ms apart, so
        // the wait ends after about 320 ms, and nothing plays if no video holder appears.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val rv = mBinding.viewPager2.getChildAt(0) as? RecyclerView ?: return
        if (rv.findViewHolderForAdapterPosition(pos) is WinkPlayVideoViewHolder) {
            playWhenPageReady(pos)
            return
        }
        if (retry < 20) {
            mBinding.viewPager2.postDelayed({ playWhenHolderReady(pos, retry + 1) }, 16L)
        }
    }

    /**
     * 显示引导动画
     */
    internal fun showGuideAnimation() {
        // Recorded in AppConfig before the animation plays, so it is marked as shown even if the
        // page is left early.
        shouldShowGuide = false
        AppConfig.markFirstPlayGuideShown(this)
        mBinding.guideMaskContainer.visibility = View.VISIBLE
        mBinding.lottieGuide.playAnimation()
    }

    fun startPlay(position: Int) {
        // Only Content items at a valid position are handled; ads and out-of-range positions
        // return at once.
        val feedItem = (winkPlayViewModel.uiState.value as WinkPlayUiState).groupWinkPlayList.feedList.getOrNull(position)
        if (feedItem == null || feedItem !is WinkPlayFeedItem.Content) return

        // The stored item is also what the click handler compares against by uuid.
        aiAssetsData = feedItem.data
        isPageInitializing = true
        mBinding.tvTitle.apply {
            visibility = View.VISIBLE
        }
        mBinding.tvTitle.text = aiAssetsData!!.display?.config?.title ?: ""
        // The previous player is stopped before either branch, so no earlier video keeps playing
        // under an image page.
        exoPlayer?.stop()
        // 处理图片内容
        if (aiAssetsData!!.isImageContent) {
            viewModel.onPlayEvent("image")
            // Media type "image" maps to "fit", and anything else to "fill".
            val displayMode = when (aiAssetsData!!.metadata?.media_type) {
                "image" -> "fit"
                else -> "fill"
            }
            VivaLog.e(TAG, "displayMode: $displayMode")

            // 第一次播放图片时显示引导动画
            if (shouldShowGuide) {
                showGuideAnimation()
            }
            return
        }

        // 处理视频内容
        if (!aiAssetsData!!.isVideoContent || mViewPagerImpl == null) {
            // Content that is neither image nor video, or a missing pager RecyclerView, ends here
            // without playback.
            return
        }

        val recyclerView = mViewPagerImpl

        val childCount = recyclerView!!.childCount

        var viewHolder1: WinkPlayVideoViewHolder? = null

        // 安全遍历查找有效的viewHolder
        for (i in 0 until childCount) {
            // Scans attached children by tag. The first child whose holder is bound to this
            // position is used, and the scan ends there whether or not that holder is a video
            // holder.
            val childView = recyclerView.getChildAt(i)
            if (childView != null) {
                var viewHolder = childView.tag as? RecyclerView.ViewHolder
                if (viewHolder != null && viewHolder.bindingAdapterPosition == position) {
                    VivaLog.e(TAG, "$viewHolder")
                    if (viewHolder is WinkPlayVideoViewHolder) {
                        viewHolder1 = viewHolder
                        val playerView = viewHolder.binding.playerView
                        startPlay(viewHolder1, playerView, aiAssetsData!!)

                        // Tapping the player view toggles play and pause, and the pause icon shows
                        // only while paused.
                        viewHolder1.binding.playerView.setOnClickListener {
                            exoPlayer?.let { player ->
                                if (player.isPlaying) {
                                    player.pause()
                                    mBinding.imgPlayPause.visibility = View.VISIBLE
                                } else {
                                    player.play()
                                    mBinding.imgPlayPause.visibility = View.GONE
                                }
                            }
                        }
                        viewHolder1.binding.playerView.apply {
                            setOutlineProvider(null)
                        }
                    }
                    // mCurPos and the "video" play event are set for any holder bound to the
                    // position, even a non-video one.
                    mCurPos = position
                    viewModel.onPlayEvent("video")
                    return
                }
            }
        }
    }

    fun startPlay(
        viewHolder: WinkPlayVideoViewHolder,
        playerView: PlayerView,
        aiAssetsData: AiAssetsData,
    ) {
        // When isDead() is true, no player is acquired or bound.
        if (isDead()) {
            return
        }

        // 获取播放地址，使用预加载系统优化
        val mp4 = aiAssetsData.display?.media_set?.cover?.main_url ?: ""

        // 优先使用预加载系统提供的播放地址
        val playUrl = mPreloadManager?.getPlayUrl(mp4) ?: mp4

        // The holder is stored for playerListener, which toggles its loading view. The listener is
        // removed from the previous player first, so that player's state changes can no longer
        // touch this holder.
        this.viewHolder = viewHolder
        exoPlayer?.removeListener(playerListener)
        viewHolder.binding.loadingVideoView.visibility = View.VISIBLE

        // The player is keyed by the item's uuid (or "" when missing) and the chosen URL; playUrl
        // prefers the preload manager's URL and otherwise falls back to the cover main_url, which
        // may be empty.
        val player = SharedPlayerPoolManager.getInstance()
            .getOrCreatePlayer(this, aiAssetsData.metadata?.uuid ?: "", playUrl)

        // 设置Player监听
        player.repeatMode = Player.REPEAT_MODE_ALL // 设置循环播放
        player.addListener(playerListener)

        // 对于缓存的播放器，需要重置播放位置并确保准备状态正确
        player.seekTo(0)
        // playWhenReady is set before prepare, so playback begins as soon as the player reaches
        // STATE_READY.
        player.playWhenReady = true
        player.prepare()

        // exoPlayer now names this player, which onPause, onResume, onDestroy and the tap handler
        // act on.
        exoPlayer = player
        // 正确将同一个ExoPlayer实例与PlayerView关联
        playerView.player = exoPlayer
    }

    /**
     * Created lazily as one instance for every player this page binds, so removeListener in
     * startPlay and onDestroy detaches the same object that was added.
     */
    private val playerListener: Player.Listener by lazy {
        object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Buffering shows the spinner on the holder stored by the last startPlay.
                    // READY hides the spinner, clears the player view's foreground and hides the
                    // pause icon, and other states leave the views as they are.
                    Player.STATE_BUFFERING -> {
                        //正在加载视频信息
                        viewHolder?.binding?.loadingVideoView?.visibility = View.VISIBLE
                    }

                    Player.STATE_READY -> {
                        //正在播放
                        viewHolder?.binding?.loadingVideoView?.visibility = View.GONE
                        viewHolder?.binding?.apply {
                            loadingVideoView.visibility = View.GONE
                            playerView.setForeground(null)
                        }
                        mBinding.imgPlayPause.visibility = View.GONE//暂停按钮消失
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // 不做处理
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Records whether the player was playing at pause time, so onResume restarts only a player
        // that was playing and leaves a user-paused one paused.
        isPlayingWhenPause = exoPlayer?.isPlaying == true
        exoPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Ad pages never resume the player, even if it was playing when the activity paused.
        if (isPlayingWhenPause && !isFeedAd) exoPlayer?.play() // 恢复播放状态
    }

    // 供子类按不同分发渠道提供广告配置与渲染器
    open fun provideAdConfig(): AdConfig = AdConfig.EMPTY
    /**
     * Subclasses override these to change ads; the defaults are AdConfig.EMPTY and a
     * DomesticWinkAdRenderer.
     */
    open fun provideWinkAdRenderer(): WinkAdRenderer = DomesticWinkAdRenderer()

    /**
     * The runnable posts itself again every 1000 ms on handler, so it repeats until onDestroy
     * clears the handler.
     */
    private fun monitorVideoPlayback(mExoPlayerWrapper: SimpleExoPlayerWrapper) {
        val updateTimeRunnable = object : Runnable {
            override fun run() {
                handler.postDelayed(this, 1000)
            }
        }
        handler.post(updateTimeRunnable)
    }

    // 结束页面
    private fun finishPlayVideo() {
        finish()
    }

    /**
     * Runs in a post, after the pending layout pass, so holders for a just-selected page can be
     * found.
     */
    private fun updateAdRenderWindow(selectedPos: Int) {
        val rv = mBinding.viewPager2.getChildAt(0) as? RecyclerView ?: return
        rv.post {
            // 只允许当前选中页渲染广告，相邻页禁止渲染
            for (p in intArrayOf(selectedPos - 1, selectedPos, selectedPos + 1)) {
                // Visits only the selected page and its two neighbours; negative positions are
                // skipped, and positions past the end find no holder. Each ad holder found may
                // render only if it is the selected page.
                if (p < 0) continue
                rv.findViewHolderForAdapterPosition(p)?.let { vh ->
                    if (vh is com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayAdViewHolder) {
                        vh.setRenderAllowed(p == selectedPos)
                    }
                }
            }
        }
    }


    /**
     * 检查当前页面是否应该开始播放
     */
    private fun playWhenPageReady(targetPos: Int) {
        var inflatedPosition = targetPos

        val vp2 = mBinding.viewPager2
        val hostRv = vp2.innerRecyclerView()
        val adapter = hostRv.adapter ?: return
        if (adapter.itemCount <= 0) return
        // The target is clamped into the adapter range; e.g. target 12 with 10 items plays index
        // 9, and an empty adapter has already returned.
        val safeIndex = inflatedPosition.coerceIn(0, adapter.itemCount - 1)

        // 目标 ViewHolder 已挂载时直接播放并返回 true
        fun tryPlayNow(): Boolean {
            val holder = hostRv.findViewHolderForAdapterPosition(safeIndex)
            if (holder != null && holder.itemView.isAttachedToWindow) {
                // startPlay is posted onto the item view so it runs after the current layout step.
                holder.itemView.post { startPlay(safeIndex) }
                return true
            }
            return false
        }

        // If the holder is not attached yet, a listener retries on every child attach and removes
        // itself after the first successful attempt.
        if (!tryPlayNow()) { //不能直接播放时，等待子 View 挂载后再尝试
            hostRv.addOnChildAttachStateChangeListener(
                object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                        if (tryPlayNow()) {
                            hostRv.removeOnChildAttachStateChangeListener(this)
                        }
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {
                    }
                }
            )
            // 确保 ViewPage2 处在正确索引
            if (vp2.currentItem != safeIndex) {
                // The pager moves to the clamped index without animation, so the awaited child
                // gets attached.
                vp2.setCurrentItem(safeIndex, false)
            }
        }
    }
}

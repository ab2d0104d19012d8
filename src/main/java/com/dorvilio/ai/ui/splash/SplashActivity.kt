/*
 * Runs the launch screen, choosing where the user goes next. If a route value was stored by an
 * earlier launch, it follows that value straight away. On a first launch it plays the logo, runs a
 * 3-second progress bar and waits for a remote config query. Depending on that value and VIP
 * status, it opens MainActivityV2 or PlanRecommendActivity, shows a three-page welcome pager
 * first, or tries a splash interstitial and then an app-open ad inside a brand window before
 * moving on. Notification launches are routed in onCreate and onNewIntent before any of this and
 * can close the splash at once. The progress animator's cancel flag, the welcomeBinding check and
 * a one-shot AtomicBoolean together keep navigation from running twice.
 */
package com.dorvilio.ai.ui.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.aleyn.mvvm.utils.DeviceUtil
import com.veltatix.base.manager.AppManager
import com.veltatix.base.utils.SizeUtils
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ads.splash.AppOpenAdPreloadManager
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.bean.LocalMediaItem
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.ActivitySplashGpBinding
import com.dorvilio.ai.databinding.LayoutSplashWelcomeBinding
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.push.PushIntentHelper
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.DynamicConfigManager
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.ad.splash.SplashConfigCenter
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : BaseResultActivity<SplashViewModel, ActivitySplashGpBinding>() {

    companion object {
        /**
         * Success flags sent to registerEvent; reportEvent for the same results uses the opposite
         * integer encoding, 0 for success and 1 for failure.
         */
        private const val EVENT_VALUE_TRUE = "1"
        private const val EVENT_VALUE_FALSE = "0"
    }

    /** 供 showAppOpenWithinWindowOrNext 时间窗口起点使用 */
    var startTime = 0L

    /**
     * Set by handleIntent when a notification launch was handed to an existing or restarted
     * MainActivityV2; onCreate then finishes the splash without running its own flow.
     */
    private var hasDispatchedToMain = false
    /**
     * The single live progress animation. Every start cancels the previous one, and each
     * animator's cancel flag stops a cancelled run from acting in its end listener.
     */
    private var progressBarAnimator: ValueAnimator? = null

    /** 标记 splash 广告/自动跳转流程是否已经启动，避免两条路径重复调用 */
    @Volatile
    private var splashFlowStarted = false

    /** jumpPage 时写入 true，之后启动直接跳过欢迎页 */
    private val skipWelcome by lazy {
        // Read lazily and only once per Activity instance, so jumpPage writing true to this key
        // changes nothing for the current launch, only for later ones.
        SPManager.viva.getBoolean("show_welcome_page", false)
    }
    /**
     * Non-null only after the welcome ViewStub has inflated; the config observer uses it to tell
     * that the welcome page has already taken over.
     */
    private var welcomeBinding: LayoutSplashWelcomeBinding? = null
    /**
     * When true, jumpPage goes through jumpNextPage, so notification launches skip both the
     * welcome page and the plan recommendation screen.
     */
    private var isLaunchFromNotification = false

    override val bindingInflater: (LayoutInflater) -> ActivitySplashGpBinding
        get() = ActivitySplashGpBinding::inflate

    override fun isImmersiveSystemBar(): Boolean = true

    override val viewModelCreator: () -> SplashViewModel?
        get() = { ViewModelProvider(this, defaultViewModelProviderFactory)[SplashViewModel::class.java] }

    /**
     * Only first launches wait on the config query; when the stored route key exists, onPostCreate
     * already navigates from it, so no observers are attached.
     */
    override fun initObserve() {
        super.initObserve()

        if (SPManager.viva.containsKey("is_splash_to_main_new")) {
            return
        }

        configQueryViewModel.configQueryComplete.observe(this) { success ->
            VivaLog.e("configQueryComplete", "success: $success")
            EventUploadUtil.registerEvent(
                eventName = "newbie_config",
                bizElement = "start_up",
                bizData = mutableMapOf("success" to if (success) EVENT_VALUE_TRUE else EVENT_VALUE_FALSE)
            )
            EventUploadUtil.reportEvent(
                eventName = "newbie_config",
                uploadBizData = mutableMapOf(
                    "success" to if (success) 0 else 1,
                    "config_type" to "pro"
                )
            )

            // Cancelling the 3-second bar triggers its onAnimationCancel, whose flag keeps the end
            // listener from also calling defaultJump.
            progressBarAnimator?.cancel()

            // The welcome page is already showing, or the splash already navigated, because the bar
            // ran out first; config arriving late must not navigate again.
            if (welcomeBinding != null || isFinishing) return@observe

            mBinding.pbLoading?.apply {
                progress = max
            }

            // The fresh value is passed with noFirst = false, so a first launch never enters the
            // ad flow: a non-empty value goes to normalGoNextPage and an empty one to defaultJump.
            onGotConfig(DynamicConfigManager.isCountryInDorvilioStratProcess(), false)
        }
        // The ad config result is only reported here; it does not affect navigation.
        configQueryViewModel.adConfigQueryComplete.observe(this) { success ->
            EventUploadUtil.registerEvent(
                eventName = "ad_config",
                bizElement = "start_up",
                bizData = mutableMapOf("success" to if (success) EVENT_VALUE_TRUE else EVENT_VALUE_FALSE)
            )
            EventUploadUtil.reportEvent(
                eventName = "newbie_config",
                uploadBizData = mutableMapOf(
                    "success" to if (success) 0 else 1,
                    "config_type" to "ad"
                )
            )
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // 已有配置：直接按配置走；首次启动：播放 logo 动画并启动 3 秒进度条
        if (SPManager.viva.containsKey("is_splash_to_main_new")) {
            // Presence of the key decides this branch; a stored empty string still reaches
            // defaultJump through onGotConfig.
            val isSplashToMainNew = SPManager.viva.getString("is_splash_to_main_new", "")
            VivaLog.e("onPostCreate", "国家code： $isSplashToMainNew")
            onGotConfig(isSplashToMainNew, true)
            return
        }

        VivaLog.e("onPostCreate", "初次启动")
        // post waits until the view has been laid out; only an AnimatedImageDrawable is started,
        // and any other drawable stays static.
        mBinding.ivLogoWebp.post {
            val drawable = mBinding.ivLogoWebp.drawable
            (drawable as? AnimatedImageDrawable)?.start()
        }
        startSplashProgress()
    }

    /**
     * Routing table: an empty value goes to defaultJump; a first launch or a VIP user goes
     * straight to normalGoNextPage; otherwise the ad flow runs. Example: a stored "1" for a
     * non-VIP user shows the ad flow and then jumpNextPage, while a VIP with "1" opens main
     * directly.
     */
    private fun onGotConfig(isSplashToMain: String? = "", noFirst: Boolean) {
        if (TextUtils.isEmpty(isSplashToMain)) {
            defaultJump()
        } else {
            if (!noFirst) {
                normalGoNextPage(isSplashToMain)
                return
            }
            // 是VIP 跳转原来的页面
            val isVip = AppConfig.isVip()
            if (isVip) {
                normalGoNextPage(isSplashToMain)
                return
            }

            // The flag is set before any ad work starts, so a second call returns here instead of
            // starting another window and another navigation.
            if (splashFlowStarted) return   // 已启动，不重复（双路径竞态下防御）
            splashFlowStarted = true

            // 广告流程：品牌最小展示窗口内尝试 Interstitial → AppOpen，展示结束、失败或超时即跳转
            VivaLog.e("onGotConfig", "启动广告：appopen + interstitial")

            // The same duration is the ad window, but it is measured from startTime rather than
            // from now, so time already spent starting up counts against it.
            val brandDurationMs = SplashConfigCenter.provider.brandDurationMs()
            startSplashProgress(brandDurationMs)

            // Called with isSplashToMain, so this ad path ends in jumpNextPage for "1", otherwise
            // jumpPage (or jumpNextPage for a notification launch).
            showAppOpenWithinWindowOrNext(brandDurationMs, isSplashToMain ?: "")
        }
    }

    /**
     * Only the exact string "1" selects the main screen; any other value, null included, goes
     * through jumpPage.
     */
    private fun normalGoNextPage(isSplashToMain: String? = "") {
        if (isSplashToMain == "1") {
            jumpNextPage()
        } else {
            jumpPage()
        }
    }

    private fun defaultJump() {
        // A returning user who has already passed jumpPage once logs a session start and skips the
        // pager.
        if (skipWelcome) {
            EventUploadUtil.registerEvent(
                "session_start",
                "start_up",
                mutableMapOf(
                    "type" to if (AppConfig.loginData?.guest_user == true) "not_login" else "login"
                )
            )
            // 老用户：已关闭过欢迎页，跳过欢迎页直接跳转
            jumpPage()
            return
        }

        // This flag picks the page order: template, tools, agent by default, and agent first for
        // non-natural marketing users; the title and subtitle lists below must keep the same order
        // as the media list.
        val nonNaturalMarketingUser = AppConfig.isNonNaturalMarketingUser()
        val listLocalMedia = if (!nonNaturalMarketingUser) {
            //template，tools,agent
            listOf<LocalMediaItem.Video>(
                LocalMediaItem.Video("welcome_video_template.webp", R.drawable.welcome_video_template_first),
                LocalMediaItem.Video("welcome_video_tools.webp", R.drawable.welcome_video_tools_first),
                LocalMediaItem.Video("welcome_video_agent.webp", R.drawable.welcome_video_agent_first)
            )
        } else {
            //agent，tool,template
            listOf<LocalMediaItem.Video>(
                LocalMediaItem.Video("welcome_video_agent.webp", R.drawable.welcome_video_agent_first),
                LocalMediaItem.Video("welcome_video_tools.webp", R.drawable.welcome_video_tools_first),
                LocalMediaItem.Video("welcome_video_template.webp", R.drawable.welcome_video_template_first)
            )
        }

        //模板：template，工具：tools，智能体：agent
        val titleList = if (!nonNaturalMarketingUser) {
            listOf<Int>(R.string.welcome_page_template, R.string.welcome_page_tools, R.string.welcome_page_agent)
        } else {
            listOf<Int>(R.string.welcome_page_agent, R.string.welcome_page_tools, R.string.welcome_page_template)
        }
        val subTitleList = if (!nonNaturalMarketingUser) {
            listOf<Int>(
                R.string.welcome_page_template_sub,
                R.string.welcome_page_tools_sub,
                R.string.welcome_page_agent_sub
            )
        } else {
            listOf<Int>(
                R.string.welcome_page_agent_sub,
                R.string.welcome_page_tools_sub,
                R.string.welcome_page_template_sub
            )
        }

        // The listener must be set before the stub becomes visible, because setting a ViewStub to
        // VISIBLE inflates it and fires this callback.
        mBinding.welcomeStub.setOnInflateListener { _, inflated ->
            // ViewStub 注入后绑定
            welcomeBinding = LayoutSplashWelcomeBinding.bind(inflated)

            val tvWelcomeTitle = welcomeBinding?.tvWelcomeTitle
            val tvWelcomeSubtitle = welcomeBinding?.tvWelcomeSubtitle

            showWelcomePageReport()
            // 定义埋点对应的值
            val pageNames = listOf("first", "second", "third")
            // welcomeBinding was assigned at the top of this same callback, so the non-null
            // assertions here cannot meet null.
            val viewPager2Welcome = welcomeBinding!!.viewPager2Welcome
            val adapter = LocalMediaPagerAdapter(listLocalMedia)
            viewPager2Welcome.adapter = adapter

            viewPager2Welcome.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    adapter.setCurrentPage(position)

                    // Positions outside the three titles fall back to the generic welcome strings
                    // instead of throwing.
                    tvWelcomeTitle?.text = this@SplashActivity.getString(
                        if (position in titleList.indices) titleList[position] else R.string.welcome_to
                    )
                    tvWelcomeSubtitle?.text = this@SplashActivity.getString(
                        if (position in subTitleList.indices) subTitleList[position] else R.string.welcome_to_subtitle
                    )

                    EventUploadUtil.reportEvent(
                        "welcome_page",
                        uploadBizData = mutableMapOf(
                            "page_turn" to (pageNames.getOrNull(position) ?: "")
                        )
                    )
                }
            })

            // Marks the first page explicitly so the adapter starts in the same state that
            // onPageSelected would set for page 0.
            adapter.setCurrentPage(0)

            // 添加引导和跳转逻辑
            welcomeBinding!!.btnContinue.clickWithTrigger {
                EventUploadUtil.registerEvent(
                    "welcome_first_click",
                    "welcome"
                )
                val currentItem = viewPager2Welcome.currentItem
                EventUploadUtil.reportEvent(
                    eventName = "welcome_page_click",
                    uploadBizData = mutableMapOf(
                        "page_turn" to (pageNames.getOrNull(
                            currentItem
                        ) ?: "")
                    )
                )
                // Example: with three pages, taps on items 0 and 1 scroll forward, and a tap on
                // item 2 hands off through jumpPage.
                if (currentItem < adapter.itemCount - 1) {
                    // 自动滑动到下一页
                    viewPager2Welcome.setCurrentItem(currentItem + 1, true)
                } else {
                    // 最后一项，跳转
                    jumpPage()
                }
            }

            // The button spinner stays hidden while the pager is in use; jumpPage shows and starts
            // it during the hand-off.
            welcomeBinding!!.progressBar.stop()
            welcomeBinding!!.progressBar.setVisibility(View.GONE)
        }
        // Inflates the stub, which runs the listener set above.
        mBinding.welcomeStub.visibility = View.VISIBLE
    }

    /**
     * 欢迎页埋点
     */
    private fun showWelcomePageReport() {
        EventUploadUtil.registerEvent(
            "welcome_first_show",
            "welcome"
        )
    }

    //展示进度条场景：首次安装启动
    private fun startSplashProgress() {
        // First-launch bar: if it plays to the end without being cancelled, the config did not
        // arrive in time and defaultJump proceeds without it.
        progressBarAnimator?.cancel()
        mBinding.pbLoading.max = 3000

        // Values from 0 to 300 are scaled by 10 against a max of 3000, so a value of 150 shows
        // progress 1500, half the bar, and the bar moves in steps of 10.
        val animator = ValueAnimator.ofInt(0, 300).apply {
            duration = 3000
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                mBinding.pbLoading.progress = value * 10
            }

            addListener(object : AnimatorListenerAdapter() {
                private var isCanceled = false
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    isCanceled = true
                }

                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this flag
                // keeps a bar cancelled by the config observer or by onDestroy from navigating.
                override fun onAnimationEnd(animation: Animator) {
                    if (isCanceled) {
                        return
                    }
                    // 进度条完成
                    mBinding.pbLoading.visibility = View.GONE
                    defaultJump()
                }
            })
        }
        animator.start()
        progressBarAnimator = animator
    }

    /**
     * 启动进度条，时长为 brandDurationMs，播满后隐藏。
     */
    private fun startSplashProgress(brandDurationMs: Long) {
        progressBarAnimator?.cancel()
        mBinding.pbLoading?.apply {
            visibility = View.VISIBLE
            // Max and animated range both come from the same truncated value. Example: 2500 ms
            // sets max 2500 and animates progress from 0 to 2500, so the bar is full exactly at
            // the end.
            max = brandDurationMs.toInt()
        }
        progressBarAnimator = ValueAnimator.ofInt(0, brandDurationMs.toInt()).apply {
            duration = brandDurationMs
            addUpdateListener { animation ->
                mBinding.pbLoading?.progress = animation.animatedValue as Int
            }
            VivaLog.e("startSplashProgress", "brandDurationMs: $brandDurationMs")
            addListener(object : AnimatorListenerAdapter() {
                private var isCanceled = false
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    isCanceled = true
                }
                // Unlike the first-launch bar, this one only hides itself; navigation is left to
                // showAppOpenWithinWindowOrNext and goNextOnce.
                override fun onAnimationEnd(animation: Animator) {
                    if (isCanceled) return
                    mBinding.pbLoading?.visibility = View.GONE
                }
            })
            start()
        }
    }

    /**
     * 在 windowMs 展示窗口内先尝试 Interstitial，未展示再尝试 AppOpen；
     * 广告关闭/展示失败、窗口结束、广告总开关关闭或热启动展示达到上限时跳转（只跳转一次）。
     */
    private fun showAppOpenWithinWindowOrNext(windowMs: Long, isSplashToMain: String = "") {
        // Shared by every ad callback and by the fallback below; the compareAndSet in goNextOnce
        // lets only the first caller navigate.
        val handled = AtomicBoolean(false) // 一次性标记：保证只跳转一次
        lifecycleScope.launch {
            // Example: a 3000 ms window with startTime 1200 ms ago leaves 1800 ms; if startup
            // already used the whole window, it navigates at once without trying ads.
            val remaining = windowMs - (SystemClock.elapsedRealtime() - startTime)
            if (remaining <= 0L) {
                goNextOnce(handled, isSplashToMain)
                return@launch
            }
            // withTimeoutOrNull yields null if the remaining time runs out while the loop is
            // suspended, and the check after the block treats that like no ad shown.
            val shown = withTimeoutOrNull(remaining) {
                while (true) {
                    val left = (windowMs - (SystemClock.elapsedRealtime() - startTime)).coerceAtLeast(0L)
                    if (left <= 0L) return@withTimeoutOrNull false     // 窗口到 → 去跳转
                    if (handled.get()) return@withTimeoutOrNull true   // 某回调已处理导航

                    // 无 SPLASH 广告位配置时轮询等待
                    if (AdConfigManager.getPositionConfigByType(AdPositionType.SPLASH.type) == null) {
                        delay(minOf(200L, left))
                        continue
                    }
                    // 广告总开关关闭 → 直接跳转
                    if (!com.dorvilio.ai.util.ad.splash.SplashConfigCenter.provider.enableAllAds()) {
                        // goNextOnce has already set handled, so the fallback after the block
                        // finds it true and does not navigate again.
                        goNextOnce(handled, isSplashToMain)
                        return@withTimeoutOrNull false
                    }
                    // 热启动展示次数达到上限 → 直接跳转
                    if (com.dorvilio.ai.util.ad.splash.SplashConfigCenter.isHotStartCapReached()) {
                        goNextOnce(handled, isSplashToMain)
                        return@withTimeoutOrNull false
                    }
                    // 主线程：Activity 状态判定 + Interstitial 展示
                    val interstitialShown = withContext(Dispatchers.Main) {
                        if (isFinishing || isDestroyed) {
                            return@withContext false
                        }
                        // The lambda's result is showSplashAd's return value, read as whether the
                        // interstitial was shown.
                        InterstitialAdManager.showSplashAd(this@SplashActivity, object : InterstitialAdManager.SplashCallback {
                            override fun onStartRequestAd(id: String) {
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.request(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Interstitial, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold)
                            }
                            override fun onAdShow(id: String) {
                                finishProgressUi()
                                com.dorvilio.ai.util.ad.splash.SplashConfigCenter.incHotStartShownCount()
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.show(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Interstitial, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold)
                            }
                            override fun onAdImpression(id: String, adSource: String) {
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.impression(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Interstitial, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold, adSource, id)
                            }
                            override fun onAdPaidEvent(id: String, adValue: com.google.android.gms.ads.AdValue, adSource: String) {
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.revenue(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Interstitial, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold, adSource, id, adValue.valueMicros.toString(), adValue.currencyCode)
                            }
                            // These callbacks can arrive after the window has ended; the shared
                            // flag still permits only one navigation.
                            override fun onAdDismissed(id: String) { goNextOnce(handled, isSplashToMain) }   // 关闭 → 去跳转(一次性)
                            override fun onAdFailedToShow(id: String, adError: com.google.android.gms.ads.AdError) { goNextOnce(handled, isSplashToMain) }   // 展示失败 → 去跳转(一次性)
                        })
                    }
                    // Breaking out makes the block yield true, so no fallback runs and navigation
                    // waits for the dismiss or show-failure callback.
                    if (interstitialShown) break    // 已展示(Interstitial)

                    // Interstitial 未展示 → 走 AppOpen 缓存
                    val appOpen = AppOpenAdPreloadManager.get(false)
                    val showedOrHandled = withContext(Dispatchers.Main) {
                        if (isFinishing || isDestroyed) {
                            return@withContext false
                        }
                        // The comparison with true turns a missing cached ad or a null or false
                        // result into not shown, so the loop waits and tries both formats again.
                        appOpen?.showIfAvailable(
                            this@SplashActivity,
                            {                  // onAdShow
                                finishProgressUi()
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.show(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Open, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold)
                                com.dorvilio.ai.util.ad.splash.SplashConfigCenter.incHotStartShownCount()
                            },
                            { goNextOnce(handled, isSplashToMain) },   // onDismiss
                            { goNextOnce(handled, isSplashToMain) },   // onFail
                            { id, adSource ->   // onImpression
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.impression(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Open, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold, adSource, id)
                            },
                            { id, adSource, adValue ->   // onAdPaidEvent
                                com.dorvilio.ai.util.ad.splash.SplashAdTrack.revenue(com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdFormat.Open, com.dorvilio.ai.util.ad.splash.SplashAdTrack.AdPosition.SplashCold, adSource, id, adValue.valueMicros.toString(), adValue.currencyCode)
                            },
                        ) == true
                    }
                    if (showedOrHandled) return@withTimeoutOrNull true    // 已展示 → 停轮询
                    delay(minOf(200L, left))  // 未展示 → 等待后重试
                }
                true
            }
            // Covers both the timeout (null) and the window-end return (false) when no callback
            // has navigated yet.
            if (shown != true && !handled.get()) {
                // 窗口结束且未展示、未跳转时兜底跳转
                goNextOnce(handled, isSplashToMain)
            }
        }
    }

    /** 只执行一次的跳转：finishProgressUi → jumpNextPage/jumpPage */
    private fun goNextOnce(handled: AtomicBoolean, isSplashToMain: String) {
        // Atomic test-and-set: of all racing callers, only the first clears the progress UI and
        // navigates.
        if (handled.compareAndSet(false, true)) {
            finishProgressUi()
            if (isSplashToMain == "1") jumpNextPage() else jumpPage()
        }
    }

    /** 广告展示或跳转前，进度条置满、停止动画并隐藏 */
    private fun finishProgressUi() {
        // Also called from the ads' show callbacks, so the bar is stopped and hidden while an ad
        // covers the screen.
        mBinding.pbLoading.progress = mBinding.pbLoading.max
        progressBarAnimator?.cancel()
        mBinding.pbLoading.visibility = View.GONE
    }

    override fun finish() {
        // The fade applies every time the splash finishes, including the early finish when a
        // notification launch is routed away.
        super.finish()
        VivaLog.e("finish", "ok")
        // 完成后需要加过渡动画
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Starting point of the brand/ad window used by showAppOpenWithinWindowOrNext.
        startTime = SystemClock.elapsedRealtime()
        reportFirstOpenIfNeeded()
        setupLogoSize()
        // 请求通知权限
        checkPostNotificationsPermissions(this)
    }

    /**
     * 首次启动上报 newbie_open，并以 key_first_open_reported 标记只报一次。
     */
    private fun reportFirstOpenIfNeeded() {
        val sp = SPManager
        // The flag is written only after both events are sent, so newbie_open goes out once per
        // install.
        if (sp.getBoolean("key_first_open_reported", false)) {
            return
        }
        EventUploadUtil.registerEvent(
            "newbie_open",
            "start_up"
        )
        EventUploadUtil.reportEvent("newbie_open")
        sp.put("key_first_open_reported", true)
    }

    private fun setupLogoSize() {
        try {
            // 210 dp on Android 12 and later, 185 dp below; if this fails, the layout's own size
            // is kept.
            val sizeDp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                210f
            } else {
                185f
            }

            mBinding.ivLogoWebp.layoutParams = mBinding.ivLogoWebp.layoutParams.apply {
                width = SizeUtils.dp2px(sizeDp)
                height = SizeUtils.dp2px(sizeDp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that hasDispatchedToMain and isLaunchFromNotification are
        // already set when the base class's creation work runs.
        handleIntent(intent)
        super.onCreate(savedInstanceState)
        if (hasDispatchedToMain) {
            VivaLog.e("SplashActivity", "onCreate routed, finish splash")
            finish()
            return
        }
        // Counts each splash creation that was not routed away; a missing stored value starts the
        // counter at 0.
        increaseEnteredPlanRecommendCount()
        try {
            // The listener is attached to the root view and removed in onDestroy; any exception
            // while registering is swallowed so the splash still runs.
            DeviceUtil.registerDeviceActionListener(mBinding.root, object : DeviceUtils.DeviceActionListenerAdapter() {
                override fun onSystemBarHeight(
                    statusBarVisible: Boolean,
                    statusBarHeight: Int,
                    navigationBarVisible: Boolean,
                    navigationBarHeight: Int
                ) {
                    super.onSystemBarHeight(statusBarVisible, statusBarHeight, navigationBarVisible, navigationBarHeight)
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        // Cancelling here sets the animator's cancel flag, so a pending end callback cannot
        // navigate from a destroyed activity.
        progressBarAnimator?.cancel()
        welcomeBinding?.progressBar?.stop()
        DeviceUtil.unregisterDeviceActionListener(mBinding.root)  //解绑监听器
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A notification tapped while this splash is already running is routed the same way, and
        // the splash closes if the push was handed off.
        if (handleIntent(intent)) {
            VivaLog.e("SplashActivity", "onNewIntent routed, finish splash")
            finish()
        }
    }

    /**
     * Returns true only when the push was handed to MainActivityV2. A push without extras returns
     * false, but isLaunchFromNotification stays true.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        isLaunchFromNotification = PushIntentHelper.isFromPush(intent)
        if (!isLaunchFromNotification) {
            return false
        }
        // The extras are copied into a new Bundle before being logged and forwarded.
        val originalBundle = intent?.extras?.let { Bundle(it) }
        if (originalBundle != null) {
            val paramsStr = originalBundle.keySet().joinToString(", ") { key ->
                "$key=${originalBundle.get(key)}"
            }
            VivaLog.e("SplashActivity", "通知参数: $paramsStr")
        } else {
            return false
        }
        val appManager = AppManager.getInstance()
        val mainActivity = appManager.getNameActivity(MainActivityV2::class.java.simpleName)
        // When MainActivityV2 is alive, the bundle is forwarded to it as a message event instead
        // of starting another instance.
        if (mainActivity != null) {
            MessageEvent.sendEvent(originalBundle, 1132)
            hasDispatchedToMain = true
            return true
        }
        // Other activities exist but no MainActivityV2: all of them are finished and a fresh
        // MainActivityV2 is started with the notification intent.
        if (appManager.activitySize > 0) {
            appManager.finishAllActivity()
            start<MainActivityV2>(intent = intent)
            hasDispatchedToMain = true
            return true
        }
        // With no tracked activity, the normal splash flow continues, and jumpPage later sends the
        // notification launch to the main screen.
        return false
    }

    private fun increaseEnteredPlanRecommendCount(): Int {
        // Example: a stored value of 2 becomes 3, and with no stored value the default of -1
        // becomes 0; a read or write error resets it to 0.
        var enterCount = -1

        try {
            enterCount = SPManager.viva.getInt("key_entered_plan_recommend_count", enterCount)
            SPManager.viva.putInt(
                "key_entered_plan_recommend_count",
                ++enterCount
            )
        } catch (e: Exception) {
            SPManager.viva.putInt("key_entered_plan_recommend_count", 0)
            enterCount = 0
        }

        return enterCount
    }

    private fun isHotLaunch(): Boolean {
        // More than one activity tracked by AppManager means the splash was opened over screens
        // that already exist.
        return AppManager.getInstance().activitySize > 1
    }

    private fun jumpNextPage() {
        // On a hot launch no new screen is started; finishing uncovers the activity underneath.
        if (!isHotLaunch()) {
            start<MainActivityV2>(intent = intent)
        }
        VivaLog.e("SplashActivity", "启动跳转 jumpNextPage->")
        finish()
    }

    private fun jumpPage() {
        if (isLaunchFromNotification) {
            jumpNextPage()
            return
        }
        val isGuide = !skipWelcome
        // Marks the welcome step as done on every path through jumpPage, so later launches take
        // the skipWelcome branch.
        SPManager.viva.putBoolean("show_welcome_page", true)

        if (!isHotLaunch()) {
            //首次安装:启动来源标识
            val bundleFromValue = if (skipWelcome) "session_start" else "first_open"
            // skipType: a VIP always gets 3; otherwise a returning user gets 1 and a first-run
            // user gets 2.
            val skipType = if (skipWelcome) {
                if (AppConfig.isVip()) 3 else 1
            } else {
                if (AppConfig.isVip()) 3 else 2
            }

            // The continue button's text is replaced by the spinner while PlanRecommendActivity
            // starts.
            welcomeBinding?.btnContinue?.text = ""
            welcomeBinding?.progressBar?.setVisibility(View.VISIBLE)
            welcomeBinding?.progressBar?.start()

            // The launch intent is passed along together with the guide and source extras.
            start<PlanRecommendActivity>(bundle = Bundle().apply {
                putInt("keySkipType", skipType)
                putBoolean("isGuide", isGuide)
                putString("bundle_key_from", bundleFromValue)
            }, intent = intent)
        }
        VivaLog.e("SplashActivity", "启动跳转 jumpPage->")
        finish()
    }
}

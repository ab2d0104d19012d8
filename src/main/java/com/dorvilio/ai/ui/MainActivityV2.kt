/*
 * Main screen that, on start-up, consumes pending Adjust attribution to open a template player,
 * syncs the FCM token, routes push-notification extras through the router, loads Firebase Remote
 * Config and shows the consent prompt. For non-VIP users it wires PayPlanViewModel in a chain: a
 * billing connection triggers a "discount" plan request, the plan list triggers a product-detail
 * load, and matched offers are merged into the inherited payPlans list before
 * tryShowDiscountPlanEntrance runs. getDiscountPlan is the entry point from onResume, onLogin and
 * onGotTradeInfo, while hasObservePayPlanViewModel keeps observer registration to a single pass.
 * Event-bus messages can re-run attribution handling or push routing, and mMainHandler schedules
 * delayed navigation and the upload-token loop.
 */
package com.dorvilio.ai.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.annotation.OptIn
import androidx.compose.runtime.internal.StabilityInferred
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.BaseViewModel
import com.facebook.login.LoginManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.veltatix.base.manager.AppManager
import com.veltatix.base.router.RouterManager
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.ADUtil
import com.dorvilio.ads.banner.BannerAdManager
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.network.bean.CreditGiftConfig
import com.dorvilio.ai.network.bean.HistoriesVo
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.ui.main.subscribe_no_ad.PaywallFrequencyManager
import com.dorvilio.ai.ui.pay.PayPlanViewModel
import com.dorvilio.ai.ui.pay.changeUserPlansDetailData
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.ui.push.PushIntentHelper
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.extractAdjustAdgroupTemplateUuid
import com.dorvilio.ai.util.start
import com.dorvilio.ai.viewmodel.FirstLoadBillingRemedyViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class MainActivityV2 : BaseMainActivity() {
    /**
     * Flipped once by compareAndSet in tryObservePayPlanViewModel and never reset, so the
     * collector and LiveData observers attach at most once per activity even though
     * getDiscountPlan runs on every resume.
     */
    private val hasObservePayPlanViewModel = AtomicBoolean(false)

    /**
     * Created on first use and scoped to this activity, so initObserve, getDiscountPlan and the
     * observers all share one instance.
     */
    private val payPlanViewModel: PayPlanViewModel by lazy {
        ViewModelProvider(this)[PayPlanViewModel::class.java]
    }

    /**
     * Activity-scoped like payPlanViewModel, and handed that instance in initObserve.
     */
    private val firstLoadBillingRemedyViewModel: FirstLoadBillingRemedyViewModel by lazy {
        ViewModelProvider(this)[FirstLoadBillingRemedyViewModel::class.java]
    }

    /**
     * Self-reposting refresh task, kept so stopUploadTokenRefreshTimer can remove it from
     * mMainHandler; null means no loop is scheduled.
     */
    private var uploadTokenRunnable: Runnable? = null

    /**
     * Kept so the realtime listener can be removed before re-registering and again in onDestroy.
     */
    private var configUpdateListenerRegistration: ConfigUpdateListenerRegistration? = null
    /**
     * 4 × 60 × 1000 = 240,000 ms between upload-token requests.
     */
    private val UPLOAD_TOKEN_REFRESH_INTERVAL = 4 * 60 * 1000L

    private val TAG = "MainActivity"

    /**
     * Written only by onFragmentChanged and readable from outside.
     */
    var currentFragment: Fragment? = null
        private set


    /**
     * Reads pending Adjust attribution JSON from the application. If it yields a template UUID and
     * no WinkPlayActivity is open, starts the player with that single content id plus the network
     * and campaign. The data is cleared after any successful parse, whether or not a player
     * started, so it is consumed once. A parse exception skips the clear, leaving the data for a
     * later call.
     */
    @OptIn(UnstableApi::class)
    private fun appsAdjustAttribute() {
        try {
            val vivaApplication = this.application as VivaApplication
            val ajAttributionData = vivaApplication.ajAttributionData
            if (ajAttributionData != null) {
                val adjustData = JSONObject(ajAttributionData)
                val templateUuid = extractAdjustAdgroupTemplateUuid(ajAttributionData)
                if (templateUuid != null) {
                    if (AppManager.getInstance()
                            .getNameActivity(WinkPlayActivity::class.java.simpleName) == null
                    ) {
                        // optString gives an empty string for a missing key.
                        val media = adjustData.optString("network").toString()
                        val campaign = adjustData.optString("campaign").toString()
                        val extras = Bundle()
                        extras.putInt("index", 0)
                        extras.putString("tag_name", "ad")
                        extras.putString(
                            "launch_player_type",
                            "launch_template_ad"
                        )
                        extras.putStringArrayList("content_ids", arrayListOf(templateUuid))
                        extras.putString("AF_MEDIA_SOURCE", media ?: "")
                        extras.putString("AF_CAMPAIGN", campaign ?: "")
                        start(
                            WinkPlayActivity::class.java, extras
                        )
                    }
                }
                vivaApplication.ajAttributionData = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches the token asynchronously and silently ignores failed tasks. On success it caches the
     * token only when it differs from the stored one.
     */
    private fun checkFcmToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }

                // 获取最新的 FCM 注册 token
                val token = task.result
                run {
                    if (token != AppConfig.firebaseToken) {
                        AppConfig.saveFirebaseToken(token!!)
                    }
                    // Runs even for an unchanged token, so a logged-in user's token is re-uploaded
                    // on each start.
                    sendRegistrationToServer(token)
                }
            })
    }

    /**
     * Does nothing for VIP users. Otherwise it registers the observers, then either starts the
     * billing connection, whose collector later calls onConnectBillingService, or requests plans
     * directly if already connected. Example: the first resume finds the state false and connects;
     * a later resume after connecting requests plans immediately.
     */
    private fun getDiscountPlan() {
        if (!AppConfig.isVip) {
            tryObservePayPlanViewModel()
            if (!payPlanViewModel.billingConnectionState.value) {
                payPlanViewModel.onResumeStartBillingConnection()
            } else {
                onConnectBillingService()
            }
        }
    }

    /**
     * Runs the blocking advertising-id lookup on the IO dispatcher and returns null when it
     * throws.
     */
    private suspend fun getGoogleAdsId(): String? {
        return withContext(Dispatchers.IO) {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@MainActivityV2)
                adInfo.id
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Only intents PushIntentHelper marks as push are routed. The extras are copied into a new
     * Bundle, and missing extras become an empty one, which routePushPage ignores because it has
     * no jump_router.
     */
    private fun handleIntent(intent: Intent?) {
        if (!PushIntentHelper.isFromPush(intent)) return
        val pushExtras = intent?.extras?.let { Bundle(it) } ?: Bundle()
        routePushPage(pushExtras)
    }

    private fun initFcm() {
        checkFcmToken()
    }

    /**
     * Sets a 300-second minimum fetch interval, then fetchAndActivate applies the values. On
     * success, upload_exception and third_pay are copied into AppConfig; free_usage_count is only
     * logged.
     */
    private fun initFirebaseRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(300)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)

        // The activity-scoped listener is tied to this activity's lifecycle by the Tasks API.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    // 获取配置参数
                    val freeUsageCount = remoteConfig.getLong("free_usage_count")
                    val uploadException = remoteConfig.getBoolean("upload_exception")
                    val thirdPay = remoteConfig.getBoolean("third_pay")

                    AppConfig.uploadException = uploadException
                    AppConfig.thirdPayReserved = thirdPay
                    if (VivaLog.getLogLevel() <= Log.ERROR) {
                        Log.e(
                            TAG,
                            "Config params updated: $updated  Free usage count: $freeUsageCount uploadException->$uploadException $freeUsageCount third_pay->$thirdPay"
                        )
                    }
                }
            }
        // add listener update
        configUpdateListenerRegistration?.remove()
        // The previous registration is removed just above, so repeated calls don't stack
        // listeners. This realtime listener activates new values only when free_usage_count
        // changes, and then just logs them without writing AppConfig.
        configUpdateListenerRegistration = remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onError(error: FirebaseRemoteConfigException) {
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e(TAG, "Config update error with code: " + error.code + error)
                }
            }

            override fun onUpdate(configUpdate: ConfigUpdate) {
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e(TAG, "Updated keys: " + configUpdate.updatedKeys)
                }
                if (configUpdate.updatedKeys.contains("free_usage_count")) {
                    remoteConfig.activate().addOnCompleteListener {
                        val free_usage_count = remoteConfig.getLong("free_usage_count")
                        val upload_exception = remoteConfig.getBoolean("upload_exception")
                        if (VivaLog.getLogLevel() <= Log.ERROR) {
                            Log.e(
                                TAG,
                                "Config params updated: " + configUpdate.updatedKeys + " " + free_usage_count
                                        + " uploadException->$upload_exception"
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Keeps, in their original order, only plans whose productDetails and pricingPhases are both
     * set, dropping those without Play product data. An empty input gives an empty list.
     */
    override fun filterDiscountPlans(plans: List<UserPlansDetailData>): MutableList<UserPlansDetailData> {
        val validUserPlans: MutableList<UserPlansDetailData> = mutableListOf()
        plans.forEach { plan ->
            if (plan.productDetails != null && plan.pricingPhases != null) {
                validUserPlans.add(plan)
            }
        }
        return validUserPlans
    }

    override fun initData() {
        super.initData()
        // Version request is issued after the base class sets up its data.
        viewModel.requestVersion()
    }

    override fun initObserve() {
        super.initObserve()
        // The callback asks viewModel for trade info whenever the registered purchase observers
        // fire. The remedy is triggered only after these observers and the pay-plan observers are
        // attached.
        firstLoadBillingRemedyViewModel.registerPurchasesObserversIfNeeded(
            this,
            payPlanViewModel
        ) {
            viewModel.requestTradeInfo()
        }
        tryObservePayPlanViewModel()
        firstLoadBillingRemedyViewModel.onTriggerRemedy(payPlanViewModel)

    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Attribution comes first, then the FCM token, push routing for the launch intent, Remote
        // Config, and finally the consent prompt with a false flag.
        appsAdjustAttribute()
        initFcm()
        handleIntent(intent)
        initFirebaseRemoteConfig()
        ADUtil.showUMP(this, false)
    }

    override fun onDestroy() {
        // Detaches the realtime listener and destroys the banner manager before the base teardown.
        configUpdateListenerRegistration?.remove()
        configUpdateListenerRegistration = null
        BannerAdManager.getInstance().destroy()
        super.onDestroy()
    }

    override fun onFragmentChanged(current: BaseVMFragment<out BaseViewModel, out ViewBinding?>?) {
        super.onFragmentChanged(current)
        // Records the fragment only after the base class has handled the change.
        currentFragment = current
    }

    override fun onGotTradeInfo(tradeInfo: TradeInfoData) {
        super.onGotTradeInfo(tradeInfo)
        // Trade info arriving refreshes the discount plans.
        getDiscountPlan()
    }

    override fun onLogin() {
        super.onLogin()

        // The cached token is reused; sendRegistrationToServer uploads it only if it is non-empty
        // and AppConfig.isLogin holds.
        val fcmToken = AppConfig.firebaseToken
        sendRegistrationToServer(fcmToken)
        getDiscountPlan()
        PaywallFrequencyManager.resetToday()

    }


    override fun onLogout() {
        super.onLogout()
        // Runs in the view model's scope so the suspending credential clear can run. Both steps
        // share one try, so a failure clearing credentials skips the Facebook logout and is only
        // printed.
        viewModel.launch {
            try {
                // 清除凭据状态
                val credentialManager = CredentialManager.create(this@MainActivityV2)
                val clearRequest = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(clearRequest)
                //Facebook退出
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    override fun onMessageEvent(event: MessageEvent<Any>) {
        // POSTING delivers on the poster's thread. A 1132 event whose obj is a Bundle is routed;
        // any other obj falls back to an empty Bundle, which routePushPage ignores. Other types go
        // to the base class.
        when (event.eventType) {
            1127 -> appsAdjustAttribute()
            1132 ->(event.obj as? Bundle)?.let { extras ->
                routePushPage(extras)
            } ?: routePushPage(Bundle())
            else -> super.onMessageEvent(event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Routes push taps delivered to an already running activity.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks discount plans; for VIP users this is a no-op.
        getDiscountPlan()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun provideCreditGiftConfig(): () -> List<CreditGiftConfig>? {
        // Returns a lambda so the config is read when invoked, not when provided.
        return { configQueryViewModel.creditGiftConfig.value }
    }

    override fun showEffectTaskEventNotification(generateStatus: HistoriesVo) {
        super.showEffectTaskEventNotification(generateStatus)
        // Runs the notification-permission check after the base class shows the notification.
        checkPostNotificationsPermissions(this)
    }

    /**
     * A missing or blank jump_router returns from this method through the inline ifBlank lambda.
     * Otherwise navigation is posted 200 ms later on the main handler.
     */
    private fun routePushPage(pushExtras: Bundle) {
        val rawRoute = pushExtras.getString("jump_router")
        val route = rawRoute.orEmpty().ifBlank {
            return
        }
        
        // Jump through router.
        mMainHandler.postDelayed({
            RouterManager.navigate(this, route)
        }, 200)
    }

    /**
     * send the fcm token to backend
     * @param token FCM token
     */
    private fun sendRegistrationToServer(token: String?) {
        // Both a non-empty token and a logged-in user are required; the argument only gates the
        // call, and the upload itself goes through AppConfig.
        if (!token.isNullOrEmpty() && AppConfig.isLogin) {
            AppConfig.uploadFirebaseTokenToServer()
        }
    }

    /**
     * Stops any running loop first so only one exists, requests a token immediately, then
     * schedules a runnable that requests again and reposts itself every 240,000 ms.
     */
    private fun startUploadTokenRefreshTimer() {
        stopUploadTokenRefreshTimer()
        
        // 立即执行一次
        configQueryViewModel.requestUploadToken()
        
        // 创建定时任务
        uploadTokenRunnable = object : Runnable {
            override fun run() {
                configQueryViewModel.requestUploadToken()
                mMainHandler.postDelayed(this, UPLOAD_TOKEN_REFRESH_INTERVAL)
            }
        }
        
        // 启动定时任务
        uploadTokenRunnable?.let {
            mMainHandler.postDelayed(it, UPLOAD_TOKEN_REFRESH_INTERVAL)
        }
    }
    
    /**
     * Removes the pending callback and clears the reference, so a second call does nothing.
     */
    private fun stopUploadTokenRefreshTimer() {
        uploadTokenRunnable?.let {
            mMainHandler.removeCallbacks(it)
            uploadTokenRunnable = null
        }
    }

    private fun tryObservePayPlanViewModel() {
        // Non-VIP users only. compareAndSet lets just the first caller register; later calls skip
        // the whole block.
        if (!AppConfig.isVip && hasObservePayPlanViewModel.compareAndSet(false, true)) {
            lifecycleScope.launch {
                // Each true connection state requests the discount plans; false states are
                // ignored.
                payPlanViewModel.billingConnectionState.collectLatest {
                    if (it) {
                        onConnectBillingService()
                    }
                }
            }
            // Each non-empty list is appended to payPlans, and its externalIDs are sent to
            // loadProductDetails.
            payPlanViewModel.payPlanList.observe(this@MainActivityV2) {
                it?.let {
                    if (it.isNotEmpty()) {
                        payPlans.addAll(it)
                        val productIds = it.map { plan ->
                            plan.externalID
                        }
                        productIds.takeIf {
                            it.isNotEmpty()
                        }?.let {
                            payPlanViewModel.loadProductDetails(it)
                        }
                    }
                }
            }
            // For each plan, looks up product details by externalID and takes the first
            // subscription offer whose basePlanId equals the plan's priceID; unmatched plans stay
            // unchanged. The entrance check runs after every emission.
            payPlanViewModel.productWithProductDetails.observe(this@MainActivityV2) {
                payPlans.forEach { userPlan ->
                    val productDetails = it[userPlan.externalID]
                    productDetails?.subscriptionOfferDetails
                        ?.firstOrNull { it.basePlanId == userPlan.priceID }
                        ?.let { offerDetails ->
                            changeUserPlansDetailData(
                                offerDetails, userPlan, productDetails
                            )
                        }
                }
                tryShowDiscountPlanEntrance()
            }
        }
    }

    fun onConnectBillingService() {
        // Requests user plans tagged "discount"; both the billing collector and getDiscountPlan
        // call this.
        payPlanViewModel.requestUserPlansAsyncCallback("discount")
    }
}

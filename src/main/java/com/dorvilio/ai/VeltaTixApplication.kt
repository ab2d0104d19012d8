/*
 * Application that sets up storage, routing, image loading, screen scaling and the selector
 * helper, then starts guest login, but only in the main process. It owns an app-wide
 * ViewModelStore from which shared ViewModels are fetched by class. Background and foreground
 * callbacks record the time the app was sent to the background. On return to the foreground, that
 * time decides whether template data is fetched again, and ad and other config are refreshed.
 */
package com.dorvilio.ai

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.facebook.drawee.backends.pipeline.Fresco
import com.veltatix.base.model.BaseApplication
import com.veltatix.base.router.RouterManager
import com.veltatix.base.router.config.RouterConfig
import com.veltatix.base.router.path.AppRouter
import com.veltatix.third.selectorhelper.SelectorHelper
import com.tencent.mmkv.MMKV
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.router.AppRouteRegistrar
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.viewmodel.ConfigQueryViewModel
import com.dorvilio.ai.viewmodel.GuestFlowViewModel
import kotlin.jvm.JvmStatic
import me.jessyan.autosize.AutoSizeConfig

open class VeltaTixApplication : BaseApplication() {
    companion object {
        /**
         * Assigned only in the main process by initApplication; reading it before that, or in
         * another process, throws.
         */
        private lateinit var mApplication: VeltaTixApplication
        private lateinit var mContext: Context
        @JvmStatic
        fun getInstance(): VeltaTixApplication? = mApplication
        @JvmStatic
        fun getContext(): Context = mContext
    }

    /**
     * Starts at 0, so the first elapsed-time check in tryLoadTemplateData is always over an hour
     * and triggers a fetch.
     */
    private var turnToBackgroundTime: Long = 0L
    override fun isDebug(): Boolean {
        return false
    }

    override fun initApplication(isMainProcess: Boolean) {
        if (isMainProcess) {
            mApplication = this
            mContext = applicationContext
            MMKV.initialize(this)
            RouterManager.init(
                RouterConfig(
                    scheme = setOf("demoapp", "https", "http", "native"),
                    host = setOf("app.example", "dev.app.example", "pre.app.example",
                        "studio.example", "dev.studio.example", "pre.studio.example"),
                    path = setOf("page", "dialog", "user", "tab"),
                    startHost = AppRouter.Main.MainPage.path,
                    defaultTabPath = "discover"
                )
            )
            AppRouteRegistrar.registerAll()
            // Fresco uses mContext, so mContext must be assigned first, as it is above.
            Fresco.initialize(mContext)
            setAutoSizeConfig()
            SelectorHelper.init(this)
            // Runs last, after storage and routing are set up; the guest ViewModel comes from the
            // app-wide store.
            initGuestFlow()
        }
    }

    private fun initGuestFlow() {
        getGlobalViewModel(GuestFlowViewModel::class.java).startGuestLoginIfNeeded()
    }

    /**
     * 等比例缩放
     */
    private fun setAutoSizeConfig() {
        AutoSizeConfig.getInstance().isBaseOnWidth = true
    }

    /**
     * Lives as long as the application, so its ViewModels survive activity changes until
     * clearViewModel runs.
     */
    private val viewModelStore = ViewModelStore()
    val viewModelFactory: ViewModelProvider.Factory by lazy {
        ViewModelProvider.AndroidViewModelFactory.getInstance(this)
    }
    /**
     * A new provider is built on each read, but over the same store, so get returns one instance
     * per class.
     */
    val viewModelProvider: ViewModelProvider
        get() = ViewModelProvider(viewModelStore, viewModelFactory)

    fun clearViewModel() {
        viewModelStore.clear()
    }

    fun <T : ViewModel> getGlobalViewModel(modelClass: Class<T>): T = viewModelProvider.get(modelClass)

    override fun onTerminate() {
        super.onTerminate()
        clearViewModel()
    }

    private val configQueryViewModel: ConfigQueryViewModel
        get() = getGlobalViewModel(ConfigQueryViewModel::class.java)

    private val sharedTagTemplateViewModel: SharedTagTemplateViewModel
        get() = getGlobalViewModel(SharedTagTemplateViewModel::class.java)

    fun tryLoadTemplateData() {
        // 无模板或进入后台超过一小时时重新拉取首页模板
        if (sharedTagTemplateViewModel.getTagTemplates().isEmpty() || System.currentTimeMillis() - turnToBackgroundTime > 3600L * 1000L) {
            sharedTagTemplateViewModel.getFirstPageTemplateGroupData()
        }
        // Both config requests run on every call, whatever the template check decided.
        configQueryViewModel.fetchAllConfig()
        configQueryViewModel.queryAdConfig()
    }

    override fun turnToBackground() {
        super.turnToBackground()
        turnToBackgroundTime = System.currentTimeMillis()
    }

    override fun turnToForeground(isForResult: Boolean) {
        super.turnToForeground(isForResult)
        // A return from an activity result with templates already loaded skips everything, config
        // refreshes included.
        if (isForResult && sharedTagTemplateViewModel.getTagTemplates().isNotEmpty()) return
        // This gate also skips loading when the flavor check passes but public terms are not yet
        // agreed.
        if (Constant.isFlavorHidream() && !AppConfig.isAgreePublicTerms()) {
            return
        }
        tryLoadTemplateData()
    }
}

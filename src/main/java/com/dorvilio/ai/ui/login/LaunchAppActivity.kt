/*
 * Runs a Discord sign-in flow: it opens the authorization URL in WebViewActivity, shows a loading
 * indicator, then waits for a callback message or for the web view to finish. A MessageEvent
 * delivered through EventBus carries the callback URL, and its code query parameter is handed to
 * LoginViewModel.loginDiscord. The view model's loginResult decides the outcome: a non-null result
 * is stored and announced, and a null one is reported as a failed login. Each of these paths
 * finishes this activity.
 */
package com.dorvilio.ai.ui.login

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.aleyn.mvvm.base.BaseVMActivity
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.ActivityLaunchBinding
import com.dorvilio.ai.ui.WebViewActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.reportLoginEvent
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.trace.ThirdPlatformTraceBridge
import com.dorvilio.ai.util.trace.obtainUserInfoMapFromLogin
import com.dorvilio.ai.webview.event.OnWebViewFinishEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LaunchAppActivity : BaseVMActivity<LoginViewModel, ActivityLaunchBinding>() {


    companion object {
        const val LAUNCH_APP_URL = "LaunchAppUrl"
        const val LOGIN_FROM = "LOGIN_FROM"

        /**
         * Both values go into one Bundle, which initView reads back from the "bundle" extra.
         * loginFrom defaults to empty and is used only as a tag on failure reports.
         */
        fun start(context: Context, url: String = "https://discord.com/api/oauth2/authorize?client_id=YOUR_DISCORD_CLIENT_ID&redirect_uri=https://app.example/api/app/user/callback&response_type=code&scope=identify%20email", loginFrom: String = "") {
            val bundle = Bundle()
            bundle.putString(LAUNCH_APP_URL, url)
            bundle.putString(LOGIN_FROM, loginFrom)

            context.start(LaunchAppActivity::class.java, bundle)
        }
    }

    private var mUrl: String? = null
    private var loginFrom: String? = null

    override val bindingInflater: (inflater: LayoutInflater) -> ActivityLaunchBinding
        get() = ActivityLaunchBinding::inflate

    override val viewModelCreator: () -> LoginViewModel
        get() = {
            ViewModelProvider(this, defaultViewModelProviderFactory)[LoginViewModel::class.java]
        }

    override fun initView(savedInstanceState: Bundle?) {
        // If no URL was passed, no web view is opened.
        mUrl = intent.getBundleExtra("bundle")?.getString(LAUNCH_APP_URL)
        loginFrom = intent?.getBundleExtra("bundle")?.getString(LOGIN_FROM) ?: ""

        mUrl?.let {
            val bundle = Bundle()
            bundle.putString("load_url", it)
            bundle.putString("load_title", "Discord")
            start(WebViewActivity::class.java, bundle)
        }
    }

    /**
     * Hides the loading indicator once another screen, such as WebViewActivity, covers this one.
     */
    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    override fun initData() {
        super.initData()
        showLoading()
    }

    override fun initObserve() {
        super.initObserve()
        lifecycleScope.launch {
            CoroutineEventBus.eventFlow.filterIsInstance<OnWebViewFinishEvent>().collect {
                // Leaving the web view while it is still on a discord.com page ends the flow
                // without a login request; finish events for other URLs are ignored.
                if (it.url.startsWith("https://discord.com")) {
                    finish()
                }
            }
        }

        viewModel.loginResult.observe(this) {
            // A null result is treated as failure: it is reported with the loginFrom tag, and the
            // screen closes.
            if (it == null) {
                reportLoginEvent("login_fail", loginFrom, "discord")
                finish()
            } else {
                AppConfig.putRefreshToken(it.refresh_token)
                // apply sets platform on the same result object before it is saved, so the stored
                // login data records "discord".
                AppConfig.putLoginData(it.apply { platform = "discord" })
                ThirdPlatformTraceBridge.login(it.id)
                ThirdPlatformTraceBridge.updateUserInfo(obtainUserInfoMapFromLogin(it, true))
                // Other screens learn of the login through this event, which is posted before
                // finish.
                CoroutineEventBus.post(OnLoginResultEvent())
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The activity registers in onStart but unregisters only in onDestroy, so it keeps
        // receiving EventBus messages, such as the callback, while it is stopped behind
        // WebViewActivity. The isRegistered check prevents a second register call, which EventBus
        // rejects, on a later onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Logs in with the OAuth code from the callback URL; any other result counts as a failed login
    private fun resultDiscordSuccess(uri: String?) {
        if (uri != null) {
            val parsed = Uri.parse(uri)
            if (parsed != null && parsed.toString().startsWith(AppConfig.baseUrl + "api/app/user/callback")) {
                val code = parsed.getQueryParameter("code")
                if (code != null) {
                    viewModel.loginDiscord(code)
                    return
                }
            }
        }
        reportLoginEvent("login_fail", loginFrom, "discord")
        finish()
    }

    /**
     * POSTING runs this handler on whichever thread posted the message, so loginDiscord is called
     * from that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent<*>) {
        when (event.eventType) {
            // Discord login callback
            1115 -> resultDiscordSuccess(event.strValue)
        }
    }
}

package com.dorvilio.ai.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMActivity
import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.R
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.network.bean.LoginData
import com.dorvilio.ai.ui.login.LaunchAppActivity
import com.dorvilio.ai.ui.login.LoginDialogFragment
import com.dorvilio.ai.ui.login.VerifyCodeDialogFragment
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.login.ThirdLoginFactory
import com.dorvilio.ai.util.reportLoginEvent
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.trace.ThirdPlatformTraceBridge
import com.dorvilio.ai.util.trace.obtainUserInfoMapFromLogin
import com.dorvilio.ai.viewmodel.ConfigQueryViewModel
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/** The app's activity base: the shared config view model, the notification permission and login. */
abstract class BaseResultActivity<VM : BaseViewModel, VB : ViewBinding> : BaseVMActivity<VM, VB>() {
    companion object {
        private const val REQUEST_POST_NOTIFICATIONS = 1001
    }

    val configQueryViewModel: ConfigQueryViewModel
        get() = (application as VeltaTixApplication).getGlobalViewModel(ConfigQueryViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            CoroutineEventBus.eventFlow.filterIsInstance<OnLoginResultEvent>().collect { login() }
        }
    }

    /** A login finished (the login sheets post OnLoginResultEvent): the login sheet closes. */
    open fun login() {
        dismissLoginDialog()
    }

    /** The user logged out (MessageEvent 1 "logout" on the screens that take it). */
    open fun logout() {}

    open fun dismissLoginDialog() {
        (supportFragmentManager.findFragmentByTag("LoginDialogFragment") as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /** A request of the screen timed out: its loading stops. */
    open fun requestTimeout() {
        dismissLoading()
    }

    /** Discord's callback is taken by LaunchAppActivity (event 1115); nothing hands it to these two. */
    open fun loginDiscordSuccess(strValue: String?) {}

    fun resultDiscordSuccess(strValue: String?) {}

    /** Asks for the notification permission (Android 13+) when it is not granted yet. */
    fun checkPostNotificationsPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATIONS)
    }

    /**
     * The login sheet: Google, Discord or Facebook, or an e-mail address, whose code sheet then
     * signs the user in.
     */
    fun goLogin() {
        LoginDialogFragment.show(this) { code, value ->
            when (code) {
                0x01 -> thirdLogin(ThirdLoginFactory.TYPE_GOOGLE)
                0x02 -> LaunchAppActivity.start(this, loginFrom = javaClass.simpleName)
                0x06 -> thirdLogin(ThirdLoginFactory.TYPE_FACEBOOK)
                0x03 -> VerifyCodeDialogFragment.show(this, value as String) { _, _ -> }
            }
        }
    }

    private fun thirdLogin(type: Int) {
        val platform = ThirdLoginFactory.getLoginPlatform(type)
        ThirdLoginFactory.getLogin(type, onSuc = {
            afterLoginSuccess(it, type)
            CoroutineEventBus.post(OnLoginResultEvent())
        }, onFail = {
            reportLoginEvent("login_fail", javaClass.simpleName, platform)
            toast(getString(R.string.login_failed))
        })?.login(this)
    }

    /** Keeps the signed-in user ([loginType]: ThirdLoginFactory.TYPE_*) and tells analytics. */
    fun afterLoginSuccess(data: LoginData, loginType: Int) {
        AppConfig.putRefreshToken(data.refresh_token)
        AppConfig.putLoginData(data)
        ThirdPlatformTraceBridge.login(data.id)
        ThirdPlatformTraceBridge.updateUserInfo(obtainUserInfoMapFromLogin(data, true))
        reportLoginEvent("login_success", javaClass.simpleName, ThirdLoginFactory.getLoginPlatform(loginType))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ThirdLoginFactory.onActivityResult(requestCode, resultCode, data)
    }
}

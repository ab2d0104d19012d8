/*
 * Sends login requests as JSON bodies through the config repository and posts their outcomes to
 * LiveData that the screens observe. A failed code request still posts a SuccessData, built from
 * the error's message and code. A failed login posts null to the same loginResult that a success
 * fills.
 */
package com.dorvilio.ai.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.LoginData
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.util.toRequestBody
import com.google.gson.JsonObject

/**
 * The login screens' requests: an e-mail code ([successData] tells whether it was sent), and a
 * login with that code or with a Discord authorisation code ([loginResult]: the user, or null when
 * the server refused).
 */
class LoginViewModel : BaseViewModel() {
    private val configRepository by lazy { InjectorUtil.getConfigRepository() }

    private val _successData = MutableLiveData<SuccessData>()
    val successData: LiveData<SuccessData> = _successData

    private val _loginResult = MutableLiveData<LoginData?>()
    val loginResult: LiveData<LoginData?> = _loginResult

    fun requestUserCaptcha(email: String) {
        launchGo({
            val body = JsonObject().apply { addProperty("email", email) }
            _successData.value = configRepository.requestUserCaptcha(body.toString().toRequestBody()).getOrThrow()
        }, {
            // The false flag and the "captcha" tag mark this as a failed code request, with the
            // error's errMsg and code carried along.
            _successData.value = SuccessData(false, it.errMsg, "captcha", it.code)
        }, isShowDialog = false)
    }

    fun requestUserLoginEmailCaptcha(email: String, code: String) {
        launchGo({
            val body = JsonObject().apply {
                addProperty("email", email)
                addProperty("code", code)
            }
            // The e-mail login and loginDiscord both write loginResult, so an observer cannot tell
            // which request produced a value.
            _loginResult.value = configRepository.requestUserLoginEmailCaptcha(body.toString().toRequestBody()).getOrThrow()
        }, { _loginResult.value = null }, isShowDialog = false)
    }

    fun loginDiscord(code: String) {
        launchGo({
            val body = JsonObject().apply { addProperty("code", code) }
            _loginResult.value = configRepository.requestDiscordToken(body.toString().toRequestBody()).getOrThrow()
        }, { _loginResult.value = null }, isShowDialog = false)
    }
}

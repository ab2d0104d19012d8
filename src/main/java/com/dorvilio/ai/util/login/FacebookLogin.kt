/*
 * Runs Facebook sign-in, then exchanges the resulting token with the backend. login registers a
 * result handler on the shared LoginManager and asks for the public_profile permission. Results
 * only arrive once the host forwards onActivityResult to the same callbackManager. Every outcome
 * goes to the stored OnLoginCallback, so setOnLoginCallback should be called first.
 */
package com.dorvilio.ai.util.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.JsonObject
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.util.toRequestBody

class FacebookLogin : BaseViewModel(), ILogin {

    /**
     * Null until setOnLoginCallback runs; each notification uses a safe call, so results are
     * silently dropped when it is unset.
     */
    private var onLoginCallback: OnLoginCallback? = null

    private val configRepository by lazy { InjectorUtil.getConfigRepository() }

    /**
     * One instance is shared by login and onActivityResult, which must use this same object for
     * the handler to fire.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()


    override fun login(context: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                if (VivaLog.getLogLevel() <= 6) Log.e("VivaLog", "FacebookCallback onSuccess")
                // Hands on only the raw access token string.
                onLoginCallback?.onThirdLoginSuccess(result.accessToken.token)
            }

            override fun onCancel() {
                if (VivaLog.getLogLevel() <= 6) Log.e("VivaLog", "FacebookCallback onCancel")
                onLoginCallback?.onThirdLoginFail()
            }

            override fun onError(error: FacebookException) {
                if (VivaLog.getLogLevel() <= 6) Log.e("VivaLog", "FacebookCallback onError ${error.printStackTrace()}")
                // Cancel and error give the same failure notification.
                onLoginCallback?.onThirdLoginFail()
            }
        })
        LoginManager.getInstance().logIn(context, arrayListOf("public_profile"))
    }

    @Suppress("UNUSED")
    fun logout() {
        LoginManager.getInstance().logOut()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun requestLoginByToken(token: String) {
        launchGo({
            val find = JsonObject().apply {
                // The Facebook token goes under the "code" key, next to a platform tag, in a JSON
                // string body.
                addProperty("code", token)
                addProperty("app", "android")
            }.toString()
            // getOrThrow turns a failed response into an exception, which sends control to the
            // error lambda below.
            configRepository.requestFacebookToken(find.toRequestBody()).getOrThrow().apply {
                onLoginCallback?.onLoginByTokenSuccess(this)
            }
        }, {
            onLoginCallback?.onLoginByTokenFail()
        })
    }

    override fun setOnLoginCallback(callback: OnLoginCallback) {
        onLoginCallback = callback
    }


}

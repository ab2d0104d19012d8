/*
 * Creates one ILogin per provider type, caches it, and chains its two stages. A provider token
 * from onThirdLoginSuccess is fed straight into requestLoginByToken, and only the server result
 * reaches the caller's onSuc. Instances stay in loginMap for the life of the object, so
 * onActivityResult can be forwarded to all of them.
 */
package com.dorvilio.ai.util.login

import android.content.Intent
import com.dorvilio.ai.network.bean.LoginData

object ThirdLoginFactory {

    private val loginMap = LinkedHashMap<Int, ILogin>()

    const val TYPE_GOOGLE = 1
    const val TYPE_FACEBOOK = 2
    const val TYPE_DISCORD = 3
    const val TYPE_EMAIL = 4

    /**
     * Returns null for types without an implementation, including TYPE_DISCORD and TYPE_EMAIL.
     * Each call installs a new callback on the cached instance, so only the latest onSuc and
     * onFail are invoked.
     */
    fun getLogin(
        type: Int,
        onSuc: ((LoginData) -> Unit)? = null,
        onFail: (() -> Unit)? = null
    ): ILogin? {
        var login = loginMap[type]
        if (login == null) {
            login = when (type) {
                TYPE_GOOGLE -> GoogleLogin()
                TYPE_FACEBOOK -> FacebookLogin()
                else -> null
            }
            login?.let {
                loginMap[type] = it
            }
        }
        login?.run {
            this.setOnLoginCallback(object : OnLoginCallback {
                override fun onThirdLoginSuccess(token: String) {
                    requestLoginByToken(token)
                }

                // A provider failure and a server failure both call the same onFail, so the caller
                // cannot tell them apart.
                override fun onThirdLoginFail() {
                    onFail?.invoke()
                }

                override fun onLoginByTokenSuccess(data: LoginData) {
                    onSuc?.invoke(data)
                }

                override fun onLoginByTokenFail() {
                    onFail?.invoke()
                }
            })
        }
        return login
    }

    /**
     * Any unknown type yields an empty string.
     */
    fun getLoginPlatform(loginType: Int): String{
        return when (loginType) {
            TYPE_GOOGLE -> "google"
            TYPE_FACEBOOK -> "facebook"
            TYPE_DISCORD -> "discord"
            TYPE_EMAIL -> "email"
            else -> ""
        }
    }

    /**
     * 各个Activity需要转发onActivityResult事件
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (loginMap.isNotEmpty()) {
            loginMap.values.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}

/*
 * Two-stage login events: the provider sign-in result, then the server token exchange result.
 */
package com.dorvilio.ai.util.login

import com.dorvilio.ai.network.bean.LoginData

interface OnLoginCallback {
    // 第三方登录成功，获取到token
    fun onThirdLoginSuccess(token:String)
    fun onThirdLoginFail()

    //用token向服务器请求用户信息
    fun onLoginByTokenSuccess(data:LoginData)
    fun onLoginByTokenFail()
}

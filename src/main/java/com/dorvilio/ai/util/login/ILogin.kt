/*
 * Contract for one third-party login provider: start sign-in, exchange the token, forward Activity
 * results.
 */
package com.dorvilio.ai.util.login

import android.app.Activity
import android.content.Intent

interface ILogin {
    fun login(context: Activity)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun requestLoginByToken(token: String)

    fun setOnLoginCallback(callback: OnLoginCallback)

}

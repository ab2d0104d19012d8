/*
 * Signs a user in with a Google ID token through Credential Manager, then exchanges that token
 * with the server for login data. login starts a request with the authorized-accounts option. A
 * success goes to handleSuc, which extracts the ID token. A failure goes to handleFailure, which
 * retries once with the Sign in with Google option when no credential was found. Every outcome is
 * reported through the single OnLoginCallback, which is read only when a result arrives, so
 * results arriving while it is null are dropped.
 */
package com.dorvilio.ai.util.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.gson.JsonObject
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.util.toRequestBody
import java.util.UUID

class GoogleLogin : BaseViewModel(), ILogin {
    /**
     * Resolved on first use, so the repository is fetched only when requestLoginByToken first
     * runs.
     */
    private val configRepository: ConfigRepository by lazy { InjectorUtil.getConfigRepository() }

    /**
     * Receives both the provider result and the server exchange result; setOnLoginCallback
     * replaces it.
     */
    private var onLoginCallback: OnLoginCallback? = null

    /**
     * First attempt: limited to accounts already authorized for this app, with auto-select so a
     * single matching account can sign in without a picker.
     */
    private val googleIdOption: GetGoogleIdOption by lazy {
        GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(true)
            .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .setAutoSelectEnabled(true)
            .setNonce(UUID.randomUUID().toString())
            .build()
    }
    /**
     * Fallback used by handleFailure when the first attempt finds no credential; it does not
     * filter by authorized accounts.
     */
    private val signInWithGoogleOption: GetSignInWithGoogleOption by lazy {
        GetSignInWithGoogleOption
            .Builder("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .setNonce(UUID.randomUUID().toString())
            .build()
    }


    /**
     * Wraps one Credential Manager call: it builds a request for the given option and delivers
     * either the response or a GetCredentialException to exactly one of the two callbacks.
     */
    private fun doLogin(
        context: Activity,
        credentialOption: CredentialOption,
        onSuccess: (GetCredentialResponse) -> Unit,
        onError: (GetCredentialException) -> Unit
    ) {
        // Create the Credential Manager request
        val request: GetCredentialRequest =
            GetCredentialRequest.Builder().addCredentialOption(credentialOption).build()
        val credentialManager = CredentialManager.create(context)
        // getCredential is a suspend function, so it runs inside the coroutine started by launch;
        // only GetCredentialException is caught here.
        launch {
            try {
                val result = credentialManager.getCredential(request = request, context = context)
                onSuccess(result)
            } catch (e: GetCredentialException) {
                onError(e)
            }
        }
    }

    /**
     * Decides between retrying and giving up, and fromError marks the second attempt. For example,
     * login fails with TYPE_NO_CREDENTIAL while fromError is false, so the fallback option is
     * tried. If that also finds no credential, fromError is true and onThirdLoginFail is reported.
     * At most two requests are made.
     */
    private fun handleFailure(
        activity: Activity,
        e: GetCredentialException,
        fromError: Boolean = false,
    ) {
        e.printStackTrace()
        if (VivaLog.getLogLevel() <= Log.ERROR) {
            Log.e("VivaLog", "handleFailure:${e.errorMessage} type:${e.type}")
        }
        if (e.type == "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL") {
            if (fromError) {
                // 这次已经是备用登录兜底了，也失败，可能设备就不能使用google登录
                onLoginCallback?.onThirdLoginFail()
            } else {
                // 需要替换登录方式，再尝试一下
                doLogin(
                    context = activity,
                    credentialOption = signInWithGoogleOption,
                    onSuccess = ::handleSuc,
                    onError = { handleFailure(activity, it, true) })
            }
        } else {
            // Any other failure type ends the flow without a retry.
            onLoginCallback?.onThirdLoginFail()
            if (VivaLog.getLogLevel() <= Log.ERROR) {
                Log.e("VivaLog", "handleFailure:${e.errorMessage} type:${e.type}")
            }
        }
    }

    /**
     * Accepts only a CustomCredential of the Google ID token type and passes its idToken string to
     * onThirdLoginSuccess; a parsing failure reports onThirdLoginFail instead.
     */
    private fun handleSuc(result: GetCredentialResponse) {
        val credential = result.credential
        if (credential is CustomCredential) {
            // A CustomCredential of another type falls through with no log and no callback.
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    val googleIdTokenCredential =
                        GoogleIdTokenCredential.createFrom(credential.data)

                    if (VivaLog.getLogLevel() <= Log.ERROR) {
                        Log.e(
                            "VivaLog",
                            "handleSignIn:googleIdTokenCredential: \n  givenName:${googleIdTokenCredential.givenName} \nfamilyName:${googleIdTokenCredential.familyName} \ndisplayName:${googleIdTokenCredential.displayName} \nphoneNumber:${googleIdTokenCredential.phoneNumber} \nprofilePictureUri:${googleIdTokenCredential.profilePictureUri} \nid:${googleIdTokenCredential.id} \n"
                        )
                    }

                    onLoginCallback?.onThirdLoginSuccess(googleIdTokenCredential.idToken)
                } catch (e: GoogleIdTokenParsingException) {
                    e.printStackTrace()
                    if (VivaLog.getLogLevel() <= Log.ERROR) {
                        Log.e("VivaLog", "Received an invalid google id token response $e")
                    }
                    onLoginCallback?.onThirdLoginFail()
                }
            }
        } else {
            // Non-custom credentials are only logged; no callback is made.
            if (VivaLog.getLogLevel() <= Log.ERROR) {
                Log.e("VivaLog", "Unexpected type of credential")
            }
        }
    }

    /**
     * Starts the first stage. Failures use the default fromError of false, so the fallback in
     * handleFailure is still available.
     */
    override fun login(context: Activity) {
        doLogin(
            context = context,
            credentialOption = googleIdOption,
            onSuccess = ::handleSuc,
            onError = { handleFailure(context, it) }
        )
    }


    /**
     * Left empty: this flow gets its result back through doLogin rather than through an Activity
     * result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Second stage, called from onThirdLoginSuccess by ThirdLoginFactory. It posts a body such as
     * {"credential":"<idToken>","platform":"android"} to requestGoogleToken and reports the
     * returned LoginData; launchGo's second block reports onLoginByTokenFail.
     */
    override fun requestLoginByToken(token: String) {
        launchGo(
            {
                val json = JsonObject()
                json.addProperty("credential", token)
                json.addProperty("platform", "android")
                val jsonStr = json.toString()
                val body = jsonStr.toRequestBody()
                val loginInfo = configRepository.requestGoogleToken(body).getOrThrow()
                onLoginCallback?.onLoginByTokenSuccess(loginInfo)
            },
            { onLoginCallback?.onLoginByTokenFail() }
        )
    }

    /**
     * Replaces any earlier callback; ThirdLoginFactory calls this on every getLogin.
     */
    override fun setOnLoginCallback(callback: OnLoginCallback) {
        onLoginCallback = callback
    }


}

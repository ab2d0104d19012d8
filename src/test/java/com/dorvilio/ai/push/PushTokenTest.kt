/*
 * Signs a new account in through the email captcha flow on the TestBackend server and stores the
 * login in AppConfig. It then hands a new token to the messaging service that Robolectric creates.
 * The token is read back from AppConfig at once, and from the server's account once the upload
 * lands.
 */
package com.dorvilio.ai.push

import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.ui.push.MyFirebaseMessagingService
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The manifest's messaging service keeps a refreshed push token and hands it to the signed-in account. */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {
    @Test
    fun aRefreshedTokenReachesTheSignedInAccount() {
        val server = TestBackend.connect()
        // nanoTime gives a fresh address on each run, so the server has no earlier user with it.
        val email = "push${System.nanoTime()}@example.org"
        val repository = InjectorUtil.getConfigRepository()
        runBlocking {
            repository.requestUserCaptcha("""{"email":"$email"}""".toRequestBody())
            // Reads the code the server issued for this address, as the email would deliver it.
            val code = server.captchaFor(email)
            AppConfig.putLoginData(repository.requestUserLoginEmailCaptcha("""{"email":"$email","code":"$code"}""".toRequestBody()).result)
        }
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", AppConfig.firebaseToken)
        // The upload finishes later than onNewToken returns, so the server is polled until the
        // account has a token.
        idleUntil { server.userByEmail(email)?.pushToken != null }
        assertEquals("fcm-token-1", server.userByEmail(email)!!.pushToken)
    }
}

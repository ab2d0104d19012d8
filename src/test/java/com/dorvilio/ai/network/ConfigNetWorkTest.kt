package com.dorvilio.ai.network

import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.data.http.ConfigNetWork
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdApi
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdRepository
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigNetWorkTest {
    private val server = TestBackend.server
    private val net = ConfigNetWork.getInstance()

    @Before
    fun connect() {
        TestBackend.connect()
    }

    @Test
    fun emailCodeLoginSignsInAndTheTokenReachesTheAccount() = runBlocking {
        val email = """{"email":"ann@example.org"}"""
        assertTrue(net.requestUserCaptcha(email.toRequestBody()).isSuccess)
        val code = server.captchaFor("ann@example.org")
        val wrong = runCatching { net.requestUserLoginEmailCaptcha("""{"email":"ann@example.org","code":"0"}""".toRequestBody()) }
        assertTrue(wrong.isFailure)

        val login = net.requestUserLoginEmailCaptcha("""{"email":"ann@example.org","code":"$code"}""".toRequestBody())
        assertTrue(login.isSuccess)
        assertTrue(login.result!!.isNewUser)
        AppConfig.putLoginData(login.result)
        assertTrue(AppConfig.isLogin())
        assertEquals(20, net.requestTradeInfo().result!!.credits)
    }

    @Test
    fun userPlansComeFromTheServer() = runBlocking {
        val plans = net.requestUserPlans().result!!
        assertEquals(server.plans.map { it["externalID"] }, plans.map { it.externalID })
        assertEquals(3, plans.last().billCycle)
    }

    @Test
    fun anErrorBodyBecomesAFailedResultWithTheServersMessage() = runBlocking {
        val repository = SubscribeNoAdRepository(RetrofitClient.getInstance().create(SubscribeNoAdApi::class.java))
        val result = repository.requestTradeInfo()
        assertFalse(result.isSuccess)
        assertEquals(401, result.code)
        assertEquals("Please log in", result.message)
        assertEquals(listOf("noads_month"), repository.requestRefuelPack("removeads").result!!.map { it.id })
    }
}

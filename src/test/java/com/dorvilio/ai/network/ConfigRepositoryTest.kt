/*
 * Calls ConfigRepository and SubscribeNoAdRepository directly against TestBackend, without any
 * screen. It covers the config query, email captcha login, the plan list, and how an error
 * response comes back. Each test runs inside runBlocking. @Before connects the backend, and the
 * repository is taken from InjectorUtil on every use.
 */
package com.dorvilio.ai.network

import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.network.bean.QueryConfigPara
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
class ConfigRepositoryTest {
    private val server = TestBackend.server
    private val repository get() = InjectorUtil.getConfigRepository()

    @Before
    fun connect() {
        TestBackend.connect()
    }

    @Test
    fun configQueryAnswersTheStoredKeysOnly() = runBlocking {
        server.configs["credit_gift_config"] = """{"enable":true,"credits":30}"""
        val para = QueryConfigPara().apply { ckeys = arrayListOf("credit_gift_config", "no_such_key") }
        // A key the server does not store is left out of the answer rather than returned with an
        // empty value.
        val items = repository.queryConfig(para).result!!
        assertEquals(listOf("credit_gift_config"), items.map { it.ckey })
        assertEquals(server.configs["credit_gift_config"], items.single().cvalue)
    }

    @Test
    fun emailCodeLoginSignsInAndTheTokenReachesTheAccount() = runBlocking {
        // nanoTime makes the address new on each run, so the login below creates a new user.
        val email = "ann${System.nanoTime()}@example.org"
        assertTrue(repository.requestUserCaptcha("""{"email":"$email"}""".toRequestBody()).isSuccess)
        val code = server.captchaFor(email)
        // A wrong code ends in a thrown error, caught here by runCatching, rather than a returned
        // result.
        val wrong = runCatching { repository.requestUserLoginEmailCaptcha("""{"email":"$email","code":"0"}""".toRequestBody()) }
        assertTrue(wrong.isFailure)

        val login = repository.requestUserLoginEmailCaptcha("""{"email":"$email","code":"$code"}""".toRequestBody())
        assertTrue(login.result!!.isNewUser)
        AppConfig.putLoginData(login.result)
        assertTrue(AppConfig.isLogin())
        // A newly created account starts with 20 credits.
        assertEquals(20, repository.requestTradeInfo().result!!.credits)
    }

    @Test
    fun userPlansComeFromTheServer() = runBlocking {
        val plans = repository.requestUserPlans().result!!
        assertEquals(server.plans.map { it["externalID"] }, plans.map { it.externalID })
        // The plans keep the server's order, as the id comparison above checks.
        assertEquals(3, plans.last().billCycle)
    }

    @Test
    fun anErrorBodyBecomesAFailedResultWithTheServersMessage() = runBlocking {
        // Built directly over RetrofitClient with no login done, so the trade info request is
        // refused.
        val subscribeNoAd = SubscribeNoAdRepository(RetrofitClient.getInstance().create(SubscribeNoAdApi::class.java))
        val result = subscribeNoAd.requestTradeInfo()
        assertFalse(result.isSuccess)
        // The 401 body becomes a result with isSuccess false, the code and the server's message,
        // instead of an exception.
        assertEquals(401, result.code)
        assertEquals("Please log in", result.message)
        // The refuel pack for removeads is answered even without a login.
        assertEquals(listOf("noads_month"), subscribeNoAd.requestRefuelPack("removeads").result!!.map { it.id })
    }
}

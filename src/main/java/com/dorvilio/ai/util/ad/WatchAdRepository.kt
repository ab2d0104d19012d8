/*
 * Wraps the reward-ad endpoints of WatchAdApi so that callers get a BaseResult instead of an
 * exception. Each call turns an HTTP error into its status code plus the server's parsed message,
 * and turns I/O and other exceptions into code -1. Cancellation is rethrown. rewardsCompleted also
 * builds a JSON body and signing headers before it calls the API, and fetchAdData reduces its
 * result to a nullable AdData.
 */
package com.dorvilio.ai.util.ad

import com.google.gson.JsonObject
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.base.parseServerErrorMessage
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.ui.reward.model.InvitationData
import com.dorvilio.ai.ui.reward.mviviewmodel.RewardRepository
import com.dorvilio.ai.ui.reward.util.SignUtil
import com.dorvilio.ai.util.toRequestBody

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

class WatchAdRepository(
    val api: WatchAdApi
) : RewardRepository {
    override suspend fun fetchAdData(): AdData? {
        val result = try {
            api.rewardsAD()
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            httpFailure<AdData>(e)
        } catch (e: IOException) {
            networkFailure<AdData>()
        } catch (e: Exception) {
            unknownFailure<AdData>(e)
        }

        // Every failure path, and any result whose isSuccess is false, yields null, so callers
        // cannot tell why no ad data came back.
        return if (result.isSuccess) result.data() else null
    }

    override suspend fun rewardsCompleted(
        taskId: String,
        adUnitId: String,
        revenue: String,
        currency: String
    ): BaseResult<Int> {
        val jsonBody = JsonObject().apply {
            addProperty("task_id", taskId)
            addProperty("ad_unit_id", adUnitId)
            addProperty("revenue", revenue)
            addProperty("currency", currency)
            addProperty("role", "general")
        }.toString()

        // This map repeats the five body fields with the same values, because the signature is
        // computed from it rather than from the JSON. Changing one without the other signs
        // different values from those sent.
        val signParams = mapOf(
            "task_id" to taskId,
            "ad_unit_id" to adUnitId,
            "revenue" to revenue,
            "currency" to currency,
            "role" to "general"
        )
        // Request signature: HMAC-SHA256 over "form|timestamp|nonce", sent as headers
        val formBody = SignUtil.buildFormBody(signParams, false)
        val timestamp = SignUtil.buildTimestampSeconds()
        val nonce = SignUtil.buildNonce()
        val signText = SignUtil.hmacSha256Hex(
            "$formBody|$timestamp|$nonce",
            "YOUR_SIGN_SECRET"
        )
        // A fresh timestamp and nonce are made on each call, so every request carries its own
        // signature.
        val signHeaders = mapOf(
            "X-Timestamp" to timestamp,
            "X-Nonce" to nonce,
            "X-Sign" to signText
        )

        return try {
            api.rewardsCompleted(
                signHeaders,
                jsonBody.toRequestBody()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            httpFailure<Int>(e)
        } catch (e: IOException) {
            networkFailure<Int>()
        } catch (e: Exception) {
            unknownFailure<Int>(e)
        }
    }

    /**
     * Unlike the interface methods, this one fixes the role to "general" and the type to "ad", so
     * only taskId varies.
     */
    suspend fun rewardsGetCredits(taskId: String): BaseResult<Int> {
        return try {
            api.rewardsGetCredits("general", "ad", taskId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            httpFailure<Int>(e)
        } catch (e: IOException) {
            networkFailure<Int>()
        } catch (e: Exception) {
            unknownFailure<Int>(e)
        }
    }

    override suspend fun rewardsInvitation(role: String, ver: String): BaseResult<InvitationData> {
        return try {
            api.rewardsInvitation(role, ver)
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            httpFailure<InvitationData>(e)
        } catch (e: IOException) {
            networkFailure<InvitationData>()
        } catch (e: Exception) {
            unknownFailure<InvitationData>(e)
        }
    }

    private fun <T> httpFailure(e: HttpException): BaseResult<T> {
        // The error body may be absent, in which case null is passed to the parser. The HTTP
        // status, for example 403, becomes the result code.
        val message = parseServerErrorMessage(e.response()?.errorBody()?.string())
        return BaseResult<T>(e.code(), message, false, null, "")
    }

    private fun <T> networkFailure(): BaseResult<T> {
        // Network and unknown failures share code -1, so only the message tells them apart.
        return BaseResult<T>(-1, "Network error, please check your connection", false, null, "")
    }

    private fun <T> unknownFailure(e: Exception): BaseResult<T> {
        return BaseResult<T>(-1, e.message ?: "Unknown error", false, null, "")
    }
}

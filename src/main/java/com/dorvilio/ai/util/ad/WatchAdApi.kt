/*
 * Retrofit declarations for the reward endpoints, each suspending and wrapped in BaseResult.
 * watchAdApiService builds the implementation from the shared RetrofitClient on first access.
 */
package com.dorvilio.ai.util.ad

import com.dorvilio.ai.network.RetrofitClient
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.ui.reward.model.InvitationData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

interface WatchAdApi {
    @GET("prod-api/trade/v1/account/reward/ad")
    suspend fun rewardsAD(): BaseResult<AdData>

    /**
     * Takes caller-built headers and a raw body, and returns an Int payload.
     */
    @POST("prod-api/trade/v1/account/reward/ad/completed")
    suspend fun rewardsCompleted(
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): BaseResult<Int>

    /**
     * role defaults to "general", so callers supply only type and task id.
     */
    @GET("prod-api/trade/v1/account/reward/receive/credits")
    suspend fun rewardsGetCredits(
        @Query("role") role: String = "general",
        @Query("type") type: String,
        @Query("task_id") taskId: String
    ):BaseResult<Int>

    @GET("prod-api/trade/v1/account/reward/invitation")
    suspend fun rewardsInvitation(@Query("role") role: String, @Query("ver") ver: String): BaseResult<InvitationData>
}

val watchAdApiService: WatchAdApi by lazy {
    RetrofitClient.getInstance().create(WatchAdApi::class.java)
}

/*
 * Declares Retrofit suspend endpoints for trade operations. The two order calls return nullable
 * ErrorData, while refuel-pack ordering, pack listing and the account lookup wrap their payloads
 * in BaseResult. POST bodies come from callers as a prebuilt RequestBody.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.TradeInfoData

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SubscribeNoAdApi {
    @POST("prod-api/trade/v1/order/google/performance")
    suspend fun requestOrderGooglePerformance(
        @Body requestBody: RequestBody
    ): ErrorData?

    @POST("prod-api/trade/v1/order/subscribe")
    suspend fun requestCreateOrderSubscribe(
        @Body requestBody: RequestBody
    ): ErrorData?

    @POST("prod-api/trade/v1/order/refuelpack")
    suspend fun requestOrderRefuelPack(
        @Body requestBody: RequestBody
    ): BaseResult<OrderRefuelPackData>

    /**
     * The defaults fetch the first page of 20 packs of type removeads for role general_app.
     */
    @GET("prod-api/trade/v1/refuel_pack")
    suspend fun requestRefuelPack(
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageNum") pageNum: Int = 1,
        @Query("role") role: String = "general_app",
        @Query("type") type: String = "removeads"
    ): BaseResult<List<RefuelPackData>>

    /**
     * The default role here is general, not the general_app used by the pack listing.
     */
    @GET("prod-api/trade/v1/account")
    suspend fun requestTradeInfo(
        @Query("role") role: String = "general"
    ): BaseResult<TradeInfoData>
}

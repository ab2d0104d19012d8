package com.dorvilio.ai.ui.player.wink.api

import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.ContentDetails
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.SkuInfo
import retrofit2.http.GET
import retrofit2.http.Query

interface WinkPlayApi {
    /** The templates with these uuids (comma separated), in that order, and their price strategies. */
    @GET("prod-api/content/v1/details")
    suspend fun getContentDetails(@Query("uuids") uuids: String): BaseResult<ContentDetails>

    @GET("prod-api/trade/v1/sku/info")
    suspend fun getSkuInfo(
        @Query("algo_type") algoType: String,
        @Query("strategy_id") strategyId: String,
        @Query("mode") mode: String,
    ): BaseResult<SkuInfo>
}

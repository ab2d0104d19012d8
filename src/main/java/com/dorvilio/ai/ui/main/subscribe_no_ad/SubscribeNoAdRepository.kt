/*
 * Builds JSON request bodies and sends them through SubscribeNoAdApi for subscription orders,
 * Google purchase confirmations, refuel-pack orders and lookups, and trade info. The two
 * ErrorData? calls return the API result as is and let any exception reach the caller. The three
 * BaseResult calls catch failures and turn each one into a failed BaseResult, but rethrow
 * coroutine cancellation.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import com.google.gson.JsonObject
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.base.parseServerErrorMessage
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.toRequestBody
import java.io.IOException
import retrofit2.HttpException

class SubscribeNoAdRepository(
    private val api: SubscribeNoAdApi,
) {
    suspend fun requestCreateOrderSubscribe(
        planID: String,
        priceID: String,
        billCycle: Int,
        discount: Double,
    ): ErrorData? {
        return api.requestCreateOrderSubscribe(JsonObject().apply {
            addProperty("payType", "GooglePay")
            addProperty("planID", planID)
            addProperty("payChannel", "app")
            addProperty("priceID", priceID)
            addProperty("billCycle", billCycle)
            addProperty("discount", discount)
            // Each call gets a new random UUID here, so a retried call carries a different
            // request_id.
            addProperty("request_id", java.util.UUID.randomUUID().toString())
        }.toString().toRequestBody())
    }

    suspend fun requestOrderGooglePerformance(
        interiorOrderId: String,
        googleOrderId: String,
        purchaseToken: String,
        productId: String,
        from: String?
    ): ErrorData? {
        return api.requestOrderGooglePerformance(JsonObject().apply {
            addProperty("interior_order_id", interiorOrderId)
            addProperty("google_order_id", googleOrderId)
            addProperty("purchase_token", purchaseToken)
            addProperty("product_id", productId)
            // The "from" key is added only when the value is non-null and non-empty, so it is
            // never sent as null or an empty string.
            from?.takeIf { it.isNotEmpty() }
                ?.let { addProperty("from", it) }
        }.toString().toRequestBody())
    }

    /**
     * 创建充能包订单
     * @param packID 充能包ID
     * @param payType 支付方式
     */
    suspend fun requestOrderRefuelPack(packID: String, payType: String): BaseResult<OrderRefuelPackData> {
        return try {
            val requestBody = com.google.gson.JsonObject().apply {
                addProperty("payType", payType)
                addProperty("packID", packID)
            }.toString().toRequestBody()

            api.requestOrderRefuelPack(requestBody)
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Cancellation has to be rethrown before the generic Exception catch below, or a
            // cancelled coroutine would be reported as a failed result. The catch order runs from
            // most specific to least: HttpException, then IOException, then Exception.
            throw e
        } catch (e: HttpException) {
            // A non-2xx response keeps its HTTP status as the result code, so a 500 gives code
            // 500. The message comes from the parsed error body.
            val errorMsg = parseServerErrorMessage(e.response()?.errorBody()?.string())
            BaseResult(e.code(), errorMsg, false, null, "")
        } catch (e: IOException) {
            // Transport failures such as lost connections or timeouts map to code -1 with a fixed
            // message.
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            // Any other failure also maps to -1, using the exception's message or "Unknown error"
            // when that message is null.
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }

    suspend fun requestRefuelPack(type: String): BaseResult<List<RefuelPackData>> {
        return try {
            // Failures are mapped the same way as in requestOrderRefuelPack; type is passed as a
            // named argument.
            api.requestRefuelPack(type = type)
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (e: HttpException) {
            val errorMsg = parseServerErrorMessage(e.response()?.errorBody()?.string())
            BaseResult(e.code(), errorMsg, false, null, "")
        } catch (e: IOException) {
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }

    /**
     * 查询交易信息
     */
    suspend fun requestTradeInfo(): BaseResult<TradeInfoData> {
        return try {
            // No request body is sent, and failures are mapped the same way as in the other
            // BaseResult calls.
            api.requestTradeInfo()
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (e: HttpException) {
            val errorMsg = parseServerErrorMessage(e.response()?.errorBody()?.string())
            BaseResult(e.code(), errorMsg, false, null, "")
        } catch (e: IOException) {
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }
}

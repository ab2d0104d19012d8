/*
 * Posts a Google purchase compensation request: the four identifiers go into one JSON body, which
 * is sent through configRepository inside launchGo. The first lambda maps the server code to
 * callback, and the second lambda receives thrown exceptions and also reports false, so the caller
 * is not left waiting when the request throws.
 */
package com.dorvilio.ai.viewmodel

import com.google.gson.JsonObject
import com.dorvilio.ai.util.toRequestBody

/**
 * 请求服务端补偿 Google 交易凭证。
 *
 * payload 含 `interior_order_id / google_order_id / purchase_token / product_id`。
 * 服务端返回 code == 0 时回调 true，其余情况（包括请求异常）回调 false。
 */
internal fun BaseGooglePaySessionVM.requestOrderGooglePerformanceRemedy(
    interiorOrderId: String,
    googleOrderId: String,
    purchaseToken: String,
    productId: String,
    callback: (Boolean) -> Unit
) = launchGo({
    val json = JsonObject()
    json.addProperty("interior_order_id", interiorOrderId)
    json.addProperty("google_order_id", googleOrderId)
    json.addProperty("purchase_token", purchaseToken)
    json.addProperty("product_id", productId)
    val body = json.toString().toRequestBody()
    val result = configRepository.requestOrderGooglePerformanceRemedy(body)
    // Only code 0 counts as success; for example, code 1 logs "fail code=1" and reports false.
    if (result.code == 0) {
        BaseGooglePaySessionVM.log("requestOrderGooglePerformanceRemedy success")
        callback(true)
    } else {
        BaseGooglePaySessionVM.log("requestOrderGooglePerformanceRemedy fail code=${result.code}")
        callback(false)
    }
}, { e ->
    BaseGooglePaySessionVM.log("requestOrderGooglePerformanceRemedy error: ${e.message}")
    callback(false)
})

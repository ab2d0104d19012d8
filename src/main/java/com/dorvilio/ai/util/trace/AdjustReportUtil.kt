package com.dorvilio.ai.util.trace

import com.veltatix.base.utils.VivaLog

/** Attribution events for Adjust; the app has no Adjust event tokens, so they are logged. */
object AdjustReportUtil {
    fun handleEvent(eventId: String, params: Map<String, String>) {
        VivaLog.d("AdjustReport", "$eventId $params")
    }

    /** A completed purchase: its amount, product, order and purchase token. */
    fun trackPayEvent(amount: Long, productId: String, orderId: String, purchaseToken: String) {
        VivaLog.d("AdjustReport", "purchase $amount $productId $orderId $purchaseToken")
    }
}

/*
 * Each collect call starts a fresh collection of upstream with the collector wrapped in
 * StripePaymentResultFilter, so other values are dropped without buffering.
 */
package com.dorvilio.ai.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 从上游 Flow 中只放行 [com.dorvilio.ai.webview.event.StripePaymentResultEvent] 的 Flow 包装。
 */
class StripePaymentResultFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(StripePaymentResultFilter(collector))
    }
}

package com.dorvilio.ai.viewmodel

import com.dorvilio.ai.webview.event.OnWebViewFinishEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 在 Flow 链路上过滤出 [OnWebViewFinishEvent] 的 FlowCollector 包装，
 * 供 subscribeStripePayResult 中的 filterIsInstance 链路使用。
 */
class WebViewFinishFilter(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values of any other type, including null, never reach the wrapped collector.
        if (value is OnWebViewFinishEvent) {
            collector.emit(value)
        }
    }
}

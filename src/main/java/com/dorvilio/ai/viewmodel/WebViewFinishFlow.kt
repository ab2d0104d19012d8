/*
 * Each collect call collects upstream anew through WebViewFinishFilter, so downstream receives
 * only page-finish events and nothing is buffered.
 */
package com.dorvilio.ai.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 从上游 Flow 中只放行 [com.dorvilio.ai.webview.event.OnWebViewFinishEvent] 的 Flow 包装。
 */
class WebViewFinishFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(WebViewFinishFilter(collector))
    }
}

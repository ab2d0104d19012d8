package com.dorvilio.ai.viewmodel

import com.dorvilio.ai.webview.event.OnWebViewFinishEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听 [OnWebViewFinishEvent]，仅处理 URL 含 stripe.com 的页面加载完成事件，
 * 作为用户在 Stripe 支付页面中取消支付的检测信号。
 *
 * 此 collector 仅在 [BaseGooglePaySessionVM.stripePayingSession] 非 null（即正在等待 Stripe 支付结果）
 * 时才执行取消处理，避免无关页面加载误触发。
 */
internal class WebViewFinishCollector(private val vm: BaseGooglePaySessionVM) : FlowCollector<OnWebViewFinishEvent> {
    override suspend fun emit(value: OnWebViewFinishEvent) {
        // 仅处理 Stripe 页面的加载完成事件
        if (!value.url.contains("stripe.com")) return
        // Checked after the URL test, so only Stripe page loads can cancel; with no pending
        // session the event is ignored.
        val session = vm.stripePayingSession ?: return
        // Cleared before emitting, so a success event arriving later for this session is ignored
        // rather than overriding the cancel.
        vm.stripePayingSession = null
        BaseGooglePaySessionVM.log("stripePayResult userCanceled url=${value.url}")
        vm._payCallback.tryEmit(
            BaseGooglePaySessionVM.PayResult.Fail(
                session,
                BaseGooglePaySessionVM.PayFailStep.UserCanceled,
                System.currentTimeMillis(),
                BaseGooglePaySessionVM.PayFailReason.USER_CANCELED
            )
        )
    }
}

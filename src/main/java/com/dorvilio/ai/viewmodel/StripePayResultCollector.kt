/*
 * Turns Stripe payment result events into pay outcomes for the session view model. An event acts
 * only while stripePayingSession is set, and that session is cleared before anything is emitted,
 * so any later result is ignored. Outcomes go to _payCallback through tryEmit, which does not
 * suspend.
 */
package com.dorvilio.ai.viewmodel

import com.dorvilio.ai.webview.event.StripePaymentResultEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 [StripePaymentResultEvent] 的 FlowCollector。
 *
 * 仅在 [BaseGooglePaySessionVM.stripePayingSession] 非 null 时处理，处理前先清空该 session：
 * - success=true  → emit [BaseGooglePaySessionVM.PayResult.PerformanceSuccess]，
 *                   并调 [BaseGooglePaySessionVM.onStripePaySuccess]
 * - success=false → emit [BaseGooglePaySessionVM.PayResult.Fail]
 */
internal class StripePayResultCollector(
    private val vm: BaseGooglePaySessionVM
) : FlowCollector<StripePaymentResultEvent> {
    override suspend fun emit(value: StripePaymentResultEvent) {
        val session = vm.stripePayingSession ?: return
        // Cleared before emitting so that WebViewFinishCollector, which also clears it, cannot
        // report a cancel for the same session.
        vm.stripePayingSession = null
        if (value.success) {
            BaseGooglePaySessionVM.log("stripePayResult success session=${session.orderId}")
            vm._payCallback.tryEmit(BaseGooglePaySessionVM.PayResult.PerformanceSuccess(session, 1))
            vm.onStripePaySuccess(session)
        } else {
            BaseGooglePaySessionVM.log("stripePayResult fail")
            vm._payCallback.tryEmit(
                BaseGooglePaySessionVM.PayResult.Fail(
                    session,
                    BaseGooglePaySessionVM.PayFailStep.OrderPerformanceFail,
                    System.currentTimeMillis(),
                    BaseGooglePaySessionVM.PayFailReason.ERROR
                )
            )
        }
    }
}

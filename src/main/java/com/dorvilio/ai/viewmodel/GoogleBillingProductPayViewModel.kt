/*
 * Adds analytics reporting to a payment view model whose base class runs Google Play and Stripe
 * purchase sessions. Two coroutines start at construction and collect the base class's payCallback
 * and productDetailsState flows. Payment failures are mapped to a stage label and reported with
 * elapsed time. Product detail loads report success or failure with their ids. Each overridden
 * lifecycle hook calls its superclass first and then uploads an event built from the session's
 * fields, followed by the session's own eventMap, so eventMap entries replace any earlier key with
 * the same name.
 */
package com.dorvilio.ai.viewmodel

import android.text.TextUtils
import com.dorvilio.ai.util.trace.AdjustReportUtil
import com.dorvilio.ai.util.trace.EventUploadUtil

open class GoogleBillingProductPayViewModel : BaseGooglePaySessionVM() {

    init {
        // This collector runs for the view model's lifetime. Only Fail results are looked at;
        // every other result is ignored.
        launch {
            payCallback.collect { result ->
                if (result is BaseGooglePaySessionVM.PayResult.Fail) {
                    // Maps the failing step to the reported stage; steps without a stage are not reported
                    val stage = when (result.step) {
                        BaseGooglePaySessionVM.PayFailStep.BillingClientNotReady,
                        BaseGooglePaySessionVM.PayFailStep.ProductDetailsNotLoaded -> "INIT"
                        BaseGooglePaySessionVM.PayFailStep.UserCanceled -> "PAYMENT"
                        BaseGooglePaySessionVM.PayFailStep.LaunchBillingFlow -> "NETWORK"
                        // Stripe-managed and purchases-updated failures report NETWORK only when
                        // the failReason code equals SERVICE_UNAVAILABLE's code, and UNKNOWN
                        // otherwise. A LaunchBillingFlow failure is reported as NETWORK whatever
                        // its code.
                        BaseGooglePaySessionVM.PayFailStep.StripeManagedPayFail ->
                            if (result.failReason.code == BaseGooglePaySessionVM.PayFailReason.SERVICE_UNAVAILABLE.code)
                                "NETWORK" else "UNKNOWN"
                        BaseGooglePaySessionVM.PayFailStep.PurchasesUpdatedOther,
                        BaseGooglePaySessionVM.PayFailStep.NoPurchasesReceived ->
                            if (result.failReason.code == BaseGooglePaySessionVM.PayFailReason.SERVICE_UNAVAILABLE.code)
                                "NETWORK" else "UNKNOWN"
                        else -> null
                    }
                    val session = result.session
                    // A failure is reported only when it has both a mapped stage and a session. A
                    // Fail with either one missing is dropped without any event.
                    if (stage != null && session != null) {
                        // Whole seconds since the result's timestamp, truncated by integer
                        // division. For example, a timestamp of 1000 with a current time of 4500
                        // gives 3. A null timeStamp counts from 0.
                        val durationSec = (System.currentTimeMillis() - (result.timeStamp ?: 0L)) / 1000
                        // The value named purchaseDurationMs holds the seconds computed above. A
                        // null or empty message is sent as "unknown".
                        onPurchasePlatformFail(
                            session = session,
                            purchaseDurationMs = durationSec,
                            failStage = stage,
                            failReason = result.failReason.code,
                            message = if (TextUtils.isEmpty(result.message)) "unknown" else result.message ?: "",
                        )
                    }
                }
            }
        }

        launch {
            // Loading reports nothing. Success and Fail join the ids with commas, so ids a and b
            // are sent as "a,b".
            productDetailsState.collect { state ->
                when (state) {
                    is BaseGooglePaySessionVM.ProductDetailsState.Loading -> {}
                    is BaseGooglePaySessionVM.ProductDetailsState.Success -> {
                        EventUploadUtil.reportEvent(
                            "third_product_success",
                            mutableMapOf<String, Any?>(
                                "product_id" to state.ids.joinToString(","),
                                "source" to "google",
                            )
                        )
                    }
                    is BaseGooglePaySessionVM.ProductDetailsState.Fail -> {
                        EventUploadUtil.reportEvent(
                            "third_product_fail",
                            mutableMapOf<String, Any?>(
                                "product_id" to state.ids.joinToString(","),
                                "source" to "google",
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * A missing orderId or purchaseCode becomes an empty string. The eventMap is merged last, so
     * its keys replace these base keys.
     */
    private fun buildLaunchPayEventMap(paySession: BasePaySession): MutableMap<String, Any?> {
        return mutableMapOf<String, Any?>(
            "product_id" to paySession.productId,
            "order_id" to (paySession.orderId ?: ""),
            "purchase_amount" to paySession.amount,
            "purchase_code" to (paySession.purchaseCode ?: ""),
            "purchase_method" to "google",
        ).apply { putAll(paySession.eventMap) }
    }

    /**
     * Returns a fresh map holding only page_type and from. Its values are typed non-null, unlike
     * the other event maps.
     */
    fun buildCommonEventMap(pageType: String, from: String): MutableMap<String, Any> {
        return mutableMapOf<String, Any>(
            "page_type" to pageType,
            "from" to from,
        )
    }

    /**
     * Reported only after the superclass has handled order creation. Unlike the platform success
     * events, this one carries no purchase_method key.
     */
    override fun onCreateOrder(session: BasePaySession) {
        super.onCreateOrder(session)
        EventUploadUtil.reportEvent(
            "purchase_premium",
            mutableMapOf<String, Any?>(
                "product_id" to session.productId,
                "purchase_amount" to session.amount,
                "purchase_code" to (session.purchaseCode ?: ""),
                "order_id" to (session.orderId ?: ""),
            ).apply { putAll(session.eventMap) }
        )
    }

    /**
     * A null message is reported as "net_error", the same text as REPORT_NET_ERROR.
     */
    override fun onCreateOrderFail(session: BasePaySession, message: String?) {
        super.onCreateOrderFail(session, message)
        EventUploadUtil.reportEvent(
            "create_order_fail",
            mutableMapOf<String, Any?>(
                "product_id" to session.productId,
                "message" to (message ?: "net_error"),
            )
        )
    }

    override fun onOrderGooglePerformanceSuccess(
        session: BasePaySession,
        googleOrderId: String,
        purchaseToken: String,
        from: String?
    ) {
        super.onOrderGooglePerformanceSuccess(session, googleOrderId, purchaseToken, from)
        // Adjust payment tracking runs before the platform success event is uploaded. A null
        // orderId is passed as an empty string.
        AdjustReportUtil.trackPayEvent(
            session.amount,
            session.productId,
            session.orderId ?: "",
            purchaseToken,
        )
        EventUploadUtil.reportEvent(
            "purchase_platform_success",
            mutableMapOf<String, Any?>(
                "product_id" to session.productId,
                "purchase_amount" to session.amount,
                "purchase_code" to (session.purchaseCode ?: ""),
                "purchase_method" to "google",
                "order_id" to (session.orderId ?: ""),
            ).apply { putAll(session.eventMap) }
        )
    }

    /**
     * Stripe success is reported under the same event name, and with the same purchase_method of
     * "google", as Google Play success. No Adjust tracking happens on this path.
     */
    override fun onStripePaySuccess(session: StripePaySession) {
        super.onStripePaySuccess(session)
        EventUploadUtil.reportEvent(
            "purchase_platform_success",
            mutableMapOf<String, Any?>(
                "product_id" to session.productId,
                "purchase_amount" to session.amount,
                "purchase_code" to (session.purchaseCode ?: ""),
                "purchase_method" to "google",
                "order_id" to (session.orderId ?: ""),
            ).apply { putAll(session.eventMap) }
        )
    }

    /**
     * The failure collector calls this, and so can outside callers. Every key listed here can be
     * replaced by an entry of the same name in the session's eventMap.
     */
    fun onPurchasePlatformFail(
        session: BasePaySession,
        purchaseDurationMs: Long,
        failStage: String,
        failReason: Int,
        message: String,
    ) {
        EventUploadUtil.reportEvent(
            "purchase_platform_fail",
            mutableMapOf<String, Any?>(
                "purchase_duration_ms" to purchaseDurationMs,
                "fail_stage" to failStage,
                "fail_reason" to failReason,
                "product_id" to session.productId,
                "order_id" to (session.orderId ?: ""),
                "purchase_amount" to session.amount,
                "purchase_code" to (session.purchaseCode ?: ""),
                "purchase_method" to "google",
                "message" to message,
            ).apply { putAll(session.eventMap) }
        )
    }

    override fun onPurchaseSdkStart(session: BasePaySession, isRetry: Boolean) {
        super.onPurchaseSdkStart(session, isRetry)
        EventUploadUtil.reportEvent(
            "purchase_sdk_start",
            buildLaunchPayEventMap(session).apply {
                // is_retry is put after eventMap has been merged inside buildLaunchPayEventMap, so
                // it replaces any is_retry key coming from the session.
                put("is_retry", isRetry)
            }
        )
    }
    companion object {
        /**
         * Its value matches the fallback message used in onCreateOrderFail.
         */
        const val REPORT_NET_ERROR = "net_error"
    }
}

/*
 * Sends unacknowledged Google Play purchases to the server for remedy after each trigger.
 * registerPurchasesObserversIfNeeded must run first, since it stores the success callback and
 * observes PayPlanViewModel's in-app and subscription purchase lists. onTriggerRemedy sets two
 * pending flags and requests both purchase queries, connecting billing first when needed. Each
 * observer consumes one flag on its next emission and passes that list to runRemedyForPurchases.
 */
package com.dorvilio.ai.viewmodel

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.ui.pay.PayPlanViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 主动拉取订阅与内购列表，对已购买但未确认的订单向服务端发起补救；
 * 补救成功后回调 [onRemedySuccessRequestTradeInfo]。
 * 计费未连接时先发起连接，最多等待 [FIRST_LOAD_REMEDY_BILLING_TIMEOUT_MS]。
 */
class FirstLoadBillingRemedyViewModel : ViewModel() {

    private var onRemedySuccessRequestTradeInfo: (() -> Unit)? = null
    private val hasRegisteredPurchasesObserver = AtomicBoolean(false)

    @Volatile
    private var firstLoadRemedyPendingSubs = false

    @Volatile
    private var firstLoadRemedyPendingInapp = false

    /**
     * Keeps only PURCHASED purchases not yet acknowledged and sends each one on its own; the
     * callback runs once per successful request, so two such purchases that both succeed call it
     * twice.
     */
    private fun runRemedyForPurchases(billingVm: BaseGooglePaySessionVM, purchases: List<Purchase>?) {
        val onRemedy = onRemedySuccessRequestTradeInfo ?: return
        if (purchases.isNullOrEmpty()) return

        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .filter { !it.isAcknowledged }
            .forEach { purchase ->
                val accountIdentifier = purchase.accountIdentifiers?.obfuscatedAccountId ?: ""
                val orderId = purchase.orderId ?: ""
                val purchaseToken = purchase.purchaseToken ?: ""
                val productId = purchase.products.getOrNull(0) ?: ""
                billingVm.requestOrderGooglePerformanceRemedy(
                    accountIdentifier,
                    orderId,
                    purchaseToken,
                    productId
                ) { isSuccess ->
                    if (isSuccess) {
                        onRemedy.invoke()
                    }
                }
            }
    }

    fun onTriggerRemedy(pay: PayPlanViewModel) {
        // 每次触发都重新标记两侧待补救
        firstLoadRemedyPendingSubs = true
        firstLoadRemedyPendingInapp = true
        viewModelScope.launch {
            try {
                // The state is read once; when already connected, both queries start at once.
                val isConnected = pay.billingConnectionState.value
                if (isConnected) {
                    pay.queryPurchasesSubs()
                    pay.queryPurchasesInApp()
                } else {
                    pay.onResumeStartBillingConnection()
                    // Starts a connection, then suspends until the flow holds true; after 20,000
                    // ms without that, the timeout branch runs and no query is made.
                    withTimeout(FIRST_LOAD_REMEDY_BILLING_TIMEOUT_MS) {
                        pay.billingConnectionState.first { it }
                    }
                    pay.queryPurchasesSubs()
                    pay.queryPurchasesInApp()
                }
            } catch (t: TimeoutCancellationException) {
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e(TAG, "firstLoadRemedy: billing connect timeout")
                }
                firstLoadRemedyPendingSubs = false
                firstLoadRemedyPendingInapp = false
            } catch (t: Exception) {
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e(TAG, "firstLoadRemedy: ${t.message}")
                }
                firstLoadRemedyPendingSubs = false
                firstLoadRemedyPendingInapp = false
            }
        }
    }

    fun registerPurchasesObserversIfNeeded(
        owner: LifecycleOwner,
        payPlanVm: PayPlanViewModel,
        onRemedySuccessRequestTradeInfo: () -> Unit
    ) {
        this.onRemedySuccessRequestTradeInfo = onRemedySuccessRequestTradeInfo
        // The callback is replaced on every call, but only the first call attaches observers, so
        // owners passed later are not used.
        if (!hasRegisteredPurchasesObserver.compareAndSet(false, true)) return

        payPlanVm.purchasesInApp.observe(owner) { purchases ->
            if (!firstLoadRemedyPendingSubs) return@observe
            // Clearing the flag first means further emissions of this list do nothing until
            // onTriggerRemedy sets it again.
            firstLoadRemedyPendingSubs = false
            runRemedyForPurchases(payPlanVm, purchases)
        }

        payPlanVm.purchasesSubs.observe(owner) { purchases ->
            if (!firstLoadRemedyPendingInapp) return@observe
            firstLoadRemedyPendingInapp = false
            runRemedyForPurchases(payPlanVm, purchases)
        }
    }

    companion object {
        private const val TAG = "FirstLoadBillingRemedy"
        private const val FIRST_LOAD_REMEDY_BILLING_TIMEOUT_MS = 20_000L
    }
}

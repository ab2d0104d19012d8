/*
 * Runs the credit purchase screen for Google Play in-app buying and drives the base fragment's
 * viewModel as a GetCreditsPurchaseViewModel. The casts throw if the base class holds any other
 * type. The billing connection is started on resume or retry. Once product details arrive, the
 * refuel packs are requested. A created order is passed back through onGotOrderRefuelPack to the
 * view model. Events from payCallback become toasts, balance refreshes and an AF purchase event.
 * Each resume with a live connection also re-queries in-app purchases, so that purchased but
 * unacknowledged orders can be sent to the server for remedy.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.veltatix.base.utils.StringUtils
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.AfPurchase
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import kotlinx.coroutines.launch

/**
 * 说明：GetCredits Purchase Fragment
 */
class GetCreditsPurchaseFragment: BaseGetCreditsPurchaseFragment() {

    companion object {

        //支付类型：Google Pay
        const val PAY_TYPE_GOOGLEPAY = "GooglePay"

        /**
         * The arguments are stored in a Bundle so they survive fragment recreation.
         * flagSendIncreaseCreditsEvent is false when callers omit it.
         */
        fun newInstance(tabIndex: Int, fromWhere: String,
                        flagSendIncreaseCreditsEvent: Boolean = false) = GetCreditsPurchaseFragment().apply {
            arguments = Bundle().apply {
                putInt("tab_index", tabIndex)
                /**
                 * 从哪个入口进入该页面的
                 */
                putString("bundle_key_from", fromWhere)
                putBoolean("FLAG_SEND_INCREASE_CREDITS_EVENT",flagSendIncreaseCreditsEvent)
            }
        }
    }

    /**
     * 处理GooglePay支付回调数据的结果
     */
    private fun handleGooglePayCallback(result: BaseGooglePaySessionVM.PayResult) {
        // Only Success, PerformanceSuccess and Fail have an effect. Success reports the AF
        // purchase event, PerformanceSuccess shows a toast and refreshes the balance, and Fail
        // shows a toast. PerformanceStart and PerformanceFail are deliberately ignored.
        when (result) {
            is BaseGooglePaySessionVM.PayResult.PerformanceStart -> {
                // 无需处理
            }
            is BaseGooglePaySessionVM.PayResult.Success -> {
                // 上报 AF 埋点
                onReportPaySucceed(result.session)
            }
            is BaseGooglePaySessionVM.PayResult.PerformanceSuccess -> {
                toast(getString(R.string.purchase_successfully))
                //更新余额
                viewModel.requestTradeInfo()
            }
            is BaseGooglePaySessionVM.PayResult.PerformanceFail -> {
                // 该地方无需处理
            }
            is BaseGooglePaySessionVM.PayResult.Fail -> {
                // Most failure steps show the message when it is non-blank and otherwise fall back
                // to the poor-network string.
                when (result.step) {
                    BaseGooglePaySessionVM.PayFailStep.ProductDetailsNotLoaded ->{
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }
                    // Unlike most other steps, this step and BillingClientNotReady use their fixed
                    // English text only when the message is null; a non-null message is shown as
                    // it is.
                    BaseGooglePaySessionVM.PayFailStep.UserCanceled -> {
                        // 用户取消
                        toast(result.message?:"Transaction was canceled by the user.")
                    }

                    BaseGooglePaySessionVM.PayFailStep.BillingClientNotReady -> {
                        // 客户端未连接 Google Play
                        toast(result.message?:"BillingClient is not ready.")
                    }

                    BaseGooglePaySessionVM.PayFailStep.NoPurchasesReceived -> {
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }
                    BaseGooglePaySessionVM.PayFailStep.PurchasesUpdatedOther -> {
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }
                    BaseGooglePaySessionVM.PayFailStep.LaunchBillingFlow -> {
                        // 谷歌支付 UI界面发起异常
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))

                    }
                    BaseGooglePaySessionVM.PayFailStep.CreateOrder -> {
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }

                    BaseGooglePaySessionVM.PayFailStep.OrderPerformanceFail -> {
                        // 订单履约失败
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }
                    BaseGooglePaySessionVM.PayFailStep.StripeManagedPayFail ->{
                        toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                    }
                }
            }
        }
    }

    /**
     * 获取到 订单成功 的时候回调
     */
    private fun onGotOrderRefuelPack(session: BaseGooglePaySessionVM.InAppPaySession){
        // Nothing happens unless the session carries order data and the chosen pack already has
        // Play product details. The order is stamped with that product id before onOrderCreated
        // receives it. requireActivity throws if the fragment is detached at this point.
        session.orderData?.let { orderData ->
            refuelPackData?.productDetails?.let { productDetails ->
                orderData.productId = productDetails.productId
                (viewModel as GetCreditsPurchaseViewModel).onOrderCreated(requireActivity(),session)
            }
        }
    }

    /**
     * The base handling runs first. Then the order request is sent with an event map tagged
     * "new_page" and the entry source.
     */
    override fun createOrderRefuelPack(data: RefuelPackData) {
        super.createOrderRefuelPack(data)
       (viewModel as GetCreditsPurchaseViewModel).requestOrderRefuelPack(data,
           (viewModel as GetCreditsPurchaseViewModel).buildCommonEventMap("new_page", fromWhere))
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initObserve() {
        // The observers below are bound to this fragment's lifecycle. The payCallback collector
        // lives in lifecycleScope, so it stops when the fragment is destroyed.
        super.initObserve()

        /**
         * 支付状态的变化
         */
        lifecycleScope.launch {
            (viewModel as GetCreditsPurchaseViewModel).payCallback.collect {
                handleGooglePayCallback(it)
            }
        }

        /**
         * 列表刷新
         */
        (viewModel as GetCreditsPurchaseViewModel).productWithProductDetails.observe(this) { productWithProductDetailsMap ->
            dismissLoading()
            // A null map only clears the loading indicator. A non-null map also triggers the
            // refuel pack request.
            if (productWithProductDetailsMap == null) return@observe
            //向后台获取RefuelPackData
            (viewModel as GetCreditsPurchaseViewModel).requestRefuelPack(productWithProductDetailsMap)
        }

        /**
         * 订单创建结果
         */
        (viewModel as GetCreditsPurchaseViewModel).orderRefuelPackData.observe(this) {session ->
            onGotOrderRefuelPack(session!!)
        }

        /**
         * 已购买但未确认的订单，需要补单
         */
        (viewModel as GetCreditsPurchaseViewModel).purchasesInApp.observe(this) { purchases ->
            var doNext = false
            // validPurchases feeds only the log below. doNext records whether at least one
            // purchase qualified.
            val validPurchases = mutableListOf<Purchase>()
            // Each qualifying purchase sends its own remedy request. A missing account identifier,
            // order id, token or product falls back to an empty string, and only the first product
            // is sent. A successful remedy refreshes the balance.
            purchases?.forEach { purchase ->
                // purchaseState 为 PURCHASED 且未确认时，进行下一步操作
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    validPurchases.add(purchase)
                    doNext = true
                    (viewModel as GetCreditsPurchaseViewModel).requestOrderGooglePerformanceRemedy(
                        purchase.accountIdentifiers?.obfuscatedAccountId ?: "", purchase.orderId ?: "",
                        purchase.purchaseToken ?: "",purchase.products?.getOrNull(0) ?: ""
                    ){ success ->
                        if(success){
                            viewModel.requestTradeInfo()
                        }
                    }
                }
            }
            // The info log lists the order ids of the qualifying purchases. The verbose log notes
            // that none were found.
            if (doNext) {
                if (VivaLog.logLevel <= Log.INFO) {
                    Log.i("VivaLog", """
                            结果:  ✅ purchase SuccessAndConsume
                            数量：  ${validPurchases.size}
                            具体内容： ${gsonSerializeNulls.toJson(validPurchases.map { it.orderId })}
                        """.trimIndent())
                }
            } else {
                if (VivaLog.logLevel <= Log.VERBOSE) {
                    Log.v("VivaLog", "查询到已完成但未消耗的订单为空")
                }
            }

        }
    }

    fun onReportPaySucceed(session: BaseGooglePaySessionVM.BasePaySession) {
        // The amount comes from the session. The currency code defaults to "USD" and the order id
        // to an empty string when they are absent. The content label is always "Credits".
        viewModel.goEvent(AfPurchase(session.amount, session.purchaseCode ?: "USD",
            "Credits",
            session.orderId ?: ""))
    }

    override fun onResume() {
        super.onResume()
        // When billing is already connected, resume re-queries in-app purchases so the remedy
        // observer can act on them. Otherwise it starts the connection instead.
        if((viewModel as GetCreditsPurchaseViewModel).billingConnectionState.value){
            viewModel.queryProcessPurchasesInapp()
        }else{
            viewModel.onResumeStartBillingConnection()
        }
    }

    /**
     * 重试
     */
    override fun onRetry() {
        super.onRetry()
        // A retry restarts the billing connection after the base retry handling has run.
        viewModel.onResumeStartBillingConnection()
    }
}

/*
 * Backs a credits purchase screen by loading refuel packs, with matching Play product details, and
 * trade info from the config repository. It also creates a server order for a chosen pack and
 * reports finished purchases back to the server. Each request runs inside launchGo and publishes
 * its result to a LiveData. Order-creation failures and both performance reports share
 * successData, and each result is tagged with a companion constant so observers can tell which
 * call produced it.
 */
package com.dorvilio.ai.ui.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.ProductDetails
import com.google.gson.JsonObject
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.toRequestBody

class GetCreditsRedeemViewModel : BaseViewModel() {

    companion object {
        // google支付表现 api回调反馈
        const val PLAY_ORDER_GOOGLE_PERFORMANCE= "play_order_google_performance"
        // google 支付表现 api回调反馈
        const val PLAY_ORDER_REFUELPACK_PERFORMANCE= "play_order_refuelpack_performance"

        const val PLAY_BILLING_CLIENT_READY= "play_billing_client_ready"
        const val PLAY_LAUNCH_BILLING_FLOW= "play_launch_billing_flow"
        const val PLAY_TRANSACTION_SUCCESS_PERFORMANCE= "play_transaction_success_performance"
        const val PLAY_TRANSACTION_USER_CANCELED= "play_transaction_user_canceled"
        const val PLAY_TRANSACTION_RESULT_OTHER= "play_transaction_result_other"
        const val CREATE_ORDER_SUBSCRIPTION_ERROR= "create_order_subscription_error"
        const val PLAY_TRANSACTION_ACKNOWLEDGE_PURCHASE = "acknowledge_purchase"
        const val PLAY_TRANSACTION_ACKNOWLEDGE_PURCHASE_OK = "acknowledge_purchase_ok"
        const val PLAY_TRANSACTION_ACKNOWLEDGE_PURCHASE_ERROR = "play_transaction_acknowledge_purchase_error"
    }

    private val configRepository by lazy { InjectorUtil.getConfigRepository() }


    private val _successData = MutableLiveData<SuccessData>()
    val successData: LiveData<SuccessData> = _successData

    private val _refuelPackData = MutableLiveData<List<RefuelPackData>>()
    val refuelPackData: LiveData<List<RefuelPackData>> = _refuelPackData

    private val _orderRefuelPackData = MutableLiveData<OrderRefuelPackData>()
    val orderRefuelPackData: LiveData<OrderRefuelPackData> = _orderRefuelPackData

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> = _tradeInfoData

    private val _createOrderSubscribe = MutableLiveData<ErrorData>()

    /**
     * With the default null map, every pack ends up with null productDetails and a null
     * formattedPrice. For example, a pack whose androidPID is missing from the map also gets nulls
     * for both.
     */
    fun requestRefuelPack(map: Map<String, ProductDetails>? = null) {
        launchGo({
            val data = configRepository.requestRefuelPack().getOrThrow()
            // attach the matching Play product and its one-time price to each pack
            val list = data.map {
                it.productDetails = map?.get(it.androidPID)
                // The price is read only from the one-time purchase offer, so a product without
                // one, such as a subscription, leaves formattedPrice null.
                it.formattedPrice = map?.get(it.androidPID)?.oneTimePurchaseOfferDetails?.formattedPrice
                it
            }
            _refuelPackData.value = list
        })
    }

    fun requestTradeInfo() {
        launchGo({
            val data = configRepository.requestTradeInfo().getOrThrow()
            _tradeInfoData.value = data
        }, isShowDialog = false)
    }

    fun requestOrderRefuelPack(packID: String ,payType: String) {
        launchGo(
            {
                val json = JsonObject().apply {
                    addProperty("payType", payType)
                    addProperty("packID", packID)
                }
                val body = json.toString().toRequestBody()
                val data = configRepository.requestOrderRefuelPack(body).getOrThrow()
                // The server response is stamped with the requested payType so observers of
                // orderRefuelPackData get both together.
                data.payType = payType
                _orderRefuelPackData.value = data
            },
            {
                _successData.value = SuccessData(false, CREATE_ORDER_SUBSCRIPTION_ERROR,CREATE_ORDER_SUBSCRIPTION_ERROR, null)
            }
        )
    }

    fun requestOrderGooglePerformance(
        interiorOrderId: String,
        googleOrderId: String,
        purchaseToken: String,
        productId: String,
    ) {
        launchGo({
            val json = JsonObject().apply {
                addProperty("interior_order_id", interiorOrderId)
                addProperty("google_order_id", googleOrderId)
                addProperty("purchase_token", purchaseToken)
                addProperty("product_id", productId)
            }
            val body = json.toString().toRequestBody()

            // The response is not unwrapped with getOrThrow, so a nonzero code still reaches the
            // next line and posts success false with the server's message.
            val errorData = configRepository.requestOrderGooglePerformance(body)
            // 更新udata数据
            _successData.value = SuccessData(errorData.code == 0, errorData.message, PLAY_ORDER_GOOGLE_PERFORMANCE)
        },{
            // Any thrown failure posts success false with the exception's message under the same
            // tag.
            _successData.value = SuccessData(false, it.message, PLAY_ORDER_GOOGLE_PERFORMANCE)
        })
    }

    fun requestOrderRefuelPackPerformance(orderId: String) {
        launchGo({
            val errorData = configRepository.requestOrderRefuelPackPerformance(orderId)
            // 更新udata数据
            _successData.value = SuccessData(errorData.message == "success", errorData.message, PLAY_ORDER_REFUELPACK_PERFORMANCE)
        },{
            // In the error branch the success flag still follows it.code == 0, and the message
            // comes from errMsg.
            _successData.value = SuccessData(it.code ==0 , it.errMsg, PLAY_ORDER_REFUELPACK_PERFORMANCE)
        })
    }
}

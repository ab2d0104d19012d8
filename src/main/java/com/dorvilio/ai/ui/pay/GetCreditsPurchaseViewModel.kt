/*
 * Runs one-time credit-pack purchases through Google Play Billing on top of an inherited billing
 * view model. When the billing connection reports ready, it checks existing in-app purchases and
 * loads Play product details for a fixed id list. Those details are published as a map keyed by
 * product id. Server refuel packs are matched to that map by androidPID, published, and cached as
 * JSON in shared preferences. A purchase first creates a server order in requestOrderRefuelPack
 * and publishes the session, and onOrderCreated then starts the Play flow for that session.
 */
package com.dorvilio.ai.ui.pay

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.event.Message
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.google.gson.reflect.TypeToken
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.network.bean.AfPurchase
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.InAppPaySession
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.PayFailReason
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.PayFailStep
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.PayResult
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.ProductDetailsState
import com.dorvilio.ai.viewmodel.GoogleBillingProductPayViewModel

class GetCreditsPurchaseViewModel : GoogleBillingProductPayViewModel() {
    companion object {
        private const val TAG = "GetCreditsPurchaseVM"
        private const val REMOVEADS_599 = "removeads_599"
        private const val AI_POINTS_1 = "ai_points_1"
        private const val AI_POINTS_2 = "ai_points_2"
        private const val AI_POINTS_3 = "ai_points_3"
        private const val AI_POINTS_4 = "ai_points_4"
        private const val AI_POINTS_5 = "ai_points_5"
        private const val AI_POINTS_6 = "ai_points_6"
        private const val AI_POINTS_7 = "ai_points_7"
        private const val AI_POINTS_8 = "ai_points_8"
        private const val AI_POINTS_9 = "ai_points_9"
        const val IAP_CREDITS_150_PACK = "iap.credits_150_pack"

        const val CREATE_ORDER_SUBSCRIPTION_ERROR = "create_order_subscription_error"


        /**
         * Only these ids are requested from Play as INAPP products, so details and prices can
         * exist only for packs whose androidPID is listed here.
         */
        val oneTimeProductList = listOf(
            AI_POINTS_1,
            AI_POINTS_2,
            AI_POINTS_3,
            AI_POINTS_4,
            AI_POINTS_5,
            AI_POINTS_6,
            AI_POINTS_7,
            AI_POINTS_8,
            AI_POINTS_9,
            REMOVEADS_599,
            IAP_CREDITS_150_PACK
        )
    }

    private val _orderRefuelPackData = MutableLiveData<InAppPaySession>()
    val orderRefuelPackData: LiveData<InAppPaySession> get() = _orderRefuelPackData

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> get() = _tradeInfoData

    private val _refuelPackData = MutableLiveData<List<RefuelPackData>>()
    val refuelPackData: LiveData<List<RefuelPackData>> get() = _refuelPackData

    private val _productWithProductDetails =
        MutableLiveData<Map<String, ProductDetails>>()
    val productWithProductDetails: LiveData<Map<String, ProductDetails>> =
        _productWithProductDetails

    init {
        launch {
            // Only Success states are handled, so loading or failed states leave the last
            // published map unchanged.
            productDetailsState.collect {
                if (it is ProductDetailsState.Success) {
                    // associateBy keeps the last entry when two details share a productId.
                    it.productDetails.associateBy { it.productId }.apply {
                        forEach { (key, value) ->
                            if (VivaLog.getLogLevel() <= 6) {
                                Log.e("VivaLog", "$TAG: productMap: $key value:$value")
                            }
                        }
                        _productWithProductDetails.postValue(this)
                    }
                }
            }
        }
        launch {
            billingConnectionState.collect {
                // This runs every time the flag turns true, so a reconnect queries purchases and
                // reloads product details again.
                if (it) {
                    queryPurchasesInApp()
                    loadProductDetails(oneTimeProductList, BillingClient.ProductType.INAPP)
                }
            }
        }

    }


    fun requestTradeInfo() {
        launchGo({
            configRepository.requestTradeInfo().getOrThrow().also {
                _tradeInfoData.value = it
            }
        }, isShowDialog = false)
    }

    fun requestOrderRefuelPack(data: RefuelPackData, map: Map<String, Any>) {
        launchGo({
            // With no Play product details the purchase flow cannot be launched, so a CreateOrder
            // failure with SERVICE_UNAVAILABLE is emitted and no server order is created.
            val productDetails = data.productDetails ?: run {

                _payCallback.tryEmit(
                    PayResult.Fail(
                        null,
                        step = PayFailStep.CreateOrder,
                        timeStamp = 0L,
                        failReason = PayFailReason.SERVICE_UNAVAILABLE,
                    )
                )
                return@launchGo
            }
            val inAppPaySession = InAppPaySession(data, productDetails, map)
            // A null order result publishes nothing, so no session reaches observers and no
            // purchase starts.
            requestCreateOrderRefuelPack(inAppPaySession)?.let {
                inAppPaySession.orderData = it
                _orderRefuelPackData.value = inAppPaySession
            }
        })
    }

    /**
     * The session must already carry its server orderData from requestOrderRefuelPack before it is
     * handed to the inherited launch.
     */
    fun onOrderCreated(activity: Activity, session: InAppPaySession) {
        launchInAppPay(activity, session)
    }

    /**
     * Triggers the same product-details load as a billing reconnect, refreshing
     * productWithProductDetails.
     */
    fun queryProcessPurchasesInapp() {
        loadProductDetails(
            oneTimeProductList,
            BillingClient.ProductType.INAPP
        )
    }

    fun requestRefuelPack(map: Map<String, ProductDetails>?) {
        launchGo({
             requestRefuelPack().getOrThrow().apply {
                 forEach {
                     // A null map or an id missing from it leaves both productDetails and
                     // formattedPrice null for that pack, and such a pack fails at order time.
                     it.productDetails = map?.get(it.androidPID)
                     it.formattedPrice = map?.get(it.androidPID)?.oneTimePurchaseOfferDetails?.formattedPrice
                 }
            }.also {
                _refuelPackData.value = it
                 // The cache is written after observers get the list. It stores the list including
                 // any Play-derived fields that Gson can serialize.
                 saveRefuelPackData(it)
            }
        }, {
            // A failure without a message still produces an event, with an empty string as its
            // text.
            _singleErrorEvent.value = Message(it.code, it.message ?: "")
        }, isShowDialog = false)
    }

    private fun saveRefuelPackData(data: List<RefuelPackData>) {
        launchGo({
            // getCacheRefuelPackData reads this same key, and gsonSerializeNulls keeps null fields
            // in the stored JSON.
            SPManager.viva.put("sp_key_refuel_pack_data", gsonSerializeNulls.toJson(data))
        }, {

        }, isShowDialog = false)
    }

    fun getCacheRefuelPackData(): List<RefuelPackData>? {
        // A missing key, blank text or any parse exception all return null, so callers cannot tell
        // "no cache" from "corrupt cache".
        return try {
            SPManager.viva.getString("sp_key_refuel_pack_data", null)?.let { text ->
                if (!text.isNullOrBlank()) {
                    gsonSerializeNulls.fromJson<List<RefuelPackData>>(
                        text,
                        object : TypeToken<List<RefuelPackData>>() {}.type
                    )
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    fun goEvent(afPurchase: AfPurchase) {
        // Registers a fixed event pair, whatever purchase is passed in.
        EventUploadUtil.registerEvent("purchase", "pay")
    }
}

/*
 * Runs a one-time in-app purchase of a refuel pack through Google Play Billing, with remove-ads as
 * the default type. Three coroutines start at construction. They keep a product-id map in sync
 * with the inherited product details state, reload details whenever billing connects, and pass
 * payment results to handlePayCallback. requestRefuelPack(activity, type) makes sure the map is
 * loaded, fetches the pack from the server, attaches store details and price, creates an order and
 * launches billing; if it cannot, it opens the plan page. refuelPackData and currentType are
 * shared with the result handler, so a newer request changes what a pending result reads.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.veltatix.base.utils.StringUtils
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.base.parseServerErrorMessage
import com.dorvilio.ai.network.bean.AfPurchase
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.ui.pay.GetCreditsPurchaseViewModel
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.PayFailStep
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.PayResult
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM.ProductDetailsState
import com.dorvilio.ai.viewmodel.GoogleBillingProductPayViewModel
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SubscribeNoAdViewModel : GoogleBillingProductPayViewModel() {

    /** Page the purchase was started from, reported with the purchase events. */
    var fromWhere: String = "subscribe"

    /**
     * Pack picked by the latest request. The result handler reads it for the event product id and
     * for the reported amount and currency. It is cleared to null when each request starts.
     */
    private var refuelPackData: RefuelPackData? = null
    /**
     * Type of the latest request. PerformanceSuccess sets NEED_REMOVE_ALL_ADS only when this
     * equals REMOVEADS.
     */
    private var currentType: String = REMOVEADS
    /** Loaded in-app product details keyed by product id. */
    private val _productWithProductDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /** Emits once after a purchase has been fulfilled successfully. */
    private val _purchaseVerified = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /**
     * With replay 0, a collector that subscribes after an emission never sees that emission.
     */
    val purchaseVerified: SharedFlow<Unit> = _purchaseVerified.asSharedFlow()

    companion object {
        const val REMOVEADS = "removeads"
        private const val TAG = "SubscribeNoAdViewModel"
        // Process-wide flag. It is set true after a remove-ads purchase and is never reset in this
        // class.
        var NEED_REMOVE_ALL_ADS = false
    }

    init {
        viewModelScope.launch {
            // collectLatest drops work on an older state when a newer one arrives. Only Success
            // replaces the map, so Loading and Fail keep the previous map.
            productDetailsState.collectLatest { state ->
                if (state is ProductDetailsState.Success) {
                    val productMap = state.productDetails
                        .associateBy { it.productId }
                    productMap.forEach { (key, value) ->
                        if (VivaLog.getLogLevel() <= Log.ERROR) {
                            Log.e("VivaLog", "$TAG: productMap: $key value:$value")
                        }
                    }
                    _productWithProductDetails.value = productMap
                }
            }
        }
        viewModelScope.launch {
            // Every true value, reconnects included, reloads the details. A resulting Success
            // reaches the map through the first collector.
            billingConnectionState.collectLatest { connected ->
                if (connected) {
                    loadProductDetails(GetCreditsPurchaseViewModel.oneTimeProductList, BillingClient.ProductType.INAPP)
                }
            }
        }
        // Listen to payment results
        viewModelScope.launch {
            // collect, unlike collectLatest, handles each result fully and in order.
            payCallback.collect { result -> handlePayCallback(result) }
        }
    }

    /** Fetches the refuel packs of the given type; failures are returned as an error result. */
    suspend fun requestRefuelPack(type:String): BaseResult<List<RefuelPackData>> {
        return try {
            configRepository.requestRefuelPack(type)
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            val code = e.code()
            // The HTTP status becomes the result code and the parsed error body becomes the
            // message; a 500 reply gives BaseResult(500, parsed text, false, null, "").
            val errorBodyStr = e.response()?.errorBody()?.string()
            BaseResult(code, parseServerErrorMessage(errorBodyStr), false, null, "")
        } catch (e: IOException) {
            // Network failures are caught before the general Exception branch, so they get their
            // own message instead of e.message.
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }

    /**
     * Loads the in-app product details and the refuel pack, creates an order and starts the in-app purchase.
     * Opens the plan page instead when no purchasable pack is available.
     */
    fun requestRefuelPack(activity: Activity, type: String = REMOVEADS) {
        // Cleared before loading so that a failed request leaves no earlier pack for the result
        // handler to report.
        refuelPackData = null
        currentType = type

        launchGo({
            // An empty map means no store details could be loaded, so nothing can be bought.
            val productMap = ensureInAppProductDetailsMap()
            if (productMap.isEmpty()) {
                toast(StringUtils.getString(R.string.poor_network_try))
                return@launchGo
            }
            val packResult = requestRefuelPack(type)
            // A server failure opens the plan page; keySkipType is 3 for VIP users and 1 for
            // everyone else.
            if (!packResult.isSuccess()) {
                activity.start(PlanRecommendActivity::class.java, Bundle().apply {
                    putInt("keySkipType", if (AppConfig.isVip) 3 else 1)
                    putBoolean("isGuide", false)
                    putString("bundle_key_from", "subscribe")
                })
                return@launchGo
            }
            // Only the first pack is used. Its details and price stay null when its androidPID has
            // no loaded store details.
            val optionalPackData = packResult.result.firstOrNull()?.let {
                it.productDetails = productMap[it.androidPID]
                val formattedPrice = productMap[it.androidPID]?.oneTimePurchaseOfferDetails?.formattedPrice
                it.formattedPrice = formattedPrice
                it
            }
            refuelPackData = optionalPackData
            val details = optionalPackData?.productDetails
            // A pack whose product is missing from the store details goes to the else branch and
            // opens the plan page.
            if (optionalPackData != null && details != null){
                val session = BaseGooglePaySessionVM.InAppPaySession(
                    packData = optionalPackData,
                    productDetails = details,
                    eventMap = buildCommonEventMap("new_page", fromWhere)
                )
                // Billing is launched only when order creation returns a non-null value.
                requestCreateOrderRefuelPack(session)?.let {
                    launchInAppPay(activity, session)
                }
            } else {
                activity.start(PlanRecommendActivity::class.java, Bundle().apply {
                    putInt("keySkipType", if (AppConfig.isVip) 3 else 1)
                    putBoolean("isGuide", false)
                    putString("bundle_key_from", "subscribe")
                })
            }
        }, isShowDialog = false)
    }

    /** Reports successful payments and shows a toast for the payment result. */
    private fun handlePayCallback(result: PayResult) {
        when (result) {
            is PayResult.Success -> {
                val session = result.session
                if (session is BaseGooglePaySessionVM.InAppPaySession) {
                    // Only in-app sessions are reported, through onReportPaySucceed.
                    onReportPaySucceed(session)
                }
            }
            is PayResult.PerformanceStart -> {}
            is PayResult.PerformanceSuccess -> {
                // currentType holds the type of the latest request, not necessarily the request
                // that paid.
                if (currentType == REMOVEADS){
                    NEED_REMOVE_ALL_ADS = true
                }
                toast(StringUtils.getString(R.string.purchase_successfully))
                requestTradeInfo()
                // If no pack is held, the event carries an empty product id.
                val packageId = refuelPackData?.androidPID ?: ""
                EventUploadUtil.registerEvent("purchase_credits_success", "purchase", mutableMapOf("product_id" to packageId, "type" to "new_page", "from" to fromWhere))
                // With buffer capacity 1, tryEmit does not suspend. If no collector is subscribed,
                // the signal is lost.
                _purchaseVerified.tryEmit(Unit)
            }
            is PayResult.PerformanceFail -> {}
            is PayResult.Fail -> {
                when (result.step) {
                    // A null message falls back to a fixed text. For CreateOrder and
                    // StripeManagedPayFail, a blank message also falls back, to the poor-network
                    // string.
                    PayFailStep.UserCanceled -> toast(result.message ?: "Transaction was canceled by the user.")
                    PayFailStep.CreateOrder -> {toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))}
                    PayFailStep.LaunchBillingFlow -> result.message?.let { toast(it) }
                    PayFailStep.BillingClientNotReady -> toast(result.message ?: "BillingClient is not ready.")
                    PayFailStep.PurchasesUpdatedOther -> result.message?.let { toast(it) }
                    PayFailStep.NoPurchasesReceived -> result.message?.let { toast(it) }
                    PayFailStep.ProductDetailsNotLoaded -> result.message?.let { toast(it) }
                    PayFailStep.OrderPerformanceFail -> result.message?.let { toast(it) }
                    PayFailStep.StripeManagedPayFail -> toast(result.message?.takeIf { it.isNotBlank() } ?: StringUtils.getString(R.string.poor_network_try))
                }
                return
            }
        }
    }
    private fun onReportPaySucceed(session: BaseGooglePaySessionVM.InAppPaySession) {
        // Reporting needs both a held pack and the session's order data. A missing Google order id
        // is sent as "".
        refuelPackData?.let { data ->
            session.orderData?.let { orderData ->
                // Report the paid order as a purchase event
                goEvent(
                    AfPurchase(
                        revenue = data.amount,
                        currency = data.currency,
                        productName = "Credits",
                        productId = orderData.googleOrderId ?: ""
                    )
                )
            }
        }
    }

    /**
     * Returns the cached in-app product details by product id, loading them first when none are cached.
     */
    suspend fun ensureInAppProductDetailsMap(): Map<String, ProductDetails> {
        val cached = _productWithProductDetails.value
        // A non-empty cache returns at once without asking the store again.
        if (cached.isNotEmpty()) return cached
        loadProductDetails(GetCreditsPurchaseViewModel.oneTimeProductList, BillingClient.ProductType.INAPP)
        // Suspends until the state is no longer Loading. A Fail gives an empty map, which is not
        // cached, so the next call tries again.
        val s = productDetailsState.first { it !is ProductDetailsState.Loading }
        return when (s) {
            is ProductDetailsState.Success -> s.productDetails.associateBy { it.productId }
            is ProductDetailsState.Fail -> emptyMap()
            // Cannot be reached after the filter above, but the when must be exhaustive.
            ProductDetailsState.Loading -> emptyMap()
        }.also { m -> if (m.isNotEmpty()) _productWithProductDetails.value = m }
    }

    /** Store price of the product, if its details are loaded. */
    fun getFormattedPrice(productId: String):String?{
        // Null when the product's details are not loaded or it has no one-time offer.
        return _productWithProductDetails.value[productId]?.oneTimePurchaseOfferDetails?.formattedPrice
    }

    fun goEvent(afPurchase: AfPurchase){
        EventUploadUtil.registerEvent("purchase", "pay")
    }

    fun requestTradeInfo() {
        launchGo({
            // getOrThrow throws on a failed result inside launchGo. Only successful trade data
            // reaches AppConfig.
            configRepository.requestTradeInfo().getOrThrow<TradeInfoData>().let {
                (AppConfig.putTradeInfoData(it))
            }
        }, isShowDialog = false)
    }
}

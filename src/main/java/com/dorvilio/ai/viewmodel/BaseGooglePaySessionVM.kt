/*
 * Runs Google Play purchases for subscriptions and one-time packs, plus a Stripe checkout when the
 * user picks alternative billing on Play's choice screen, and reports outcomes as PayResult values
 * on payCallback. A caller builds a SubPaySession or InAppPaySession, creates the server order
 * with requestCreateOrderSubscribe or requestCreateOrderRefuelPack, which fills the orderId that
 * later verification needs, and then calls launchPay or launchInAppPay. Launching registers this
 * instance as the purchase and user-choice listener and stores the session in payingSession. Play
 * answers either through onPurchasesUpdated, which matches the purchase to that session, emits
 * Success and then has the server verify unacknowledged purchases, or through
 * userSelectedAlternativeBilling, which turns the session into a StripePaySession, requests a
 * checkout page and opens it. onResume reconnects billing and re-registers the listeners, and
 * release, run from onCleared, unregisters them and ends the connection.
 */
package com.dorvilio.ai.viewmodel

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UserChoiceBillingListener
import com.android.billingclient.api.UserChoiceDetails
import com.google.gson.JsonObject
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.utils.StringUtils
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.base.parseServerErrorMessage
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.StripePaymentData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.ui.pay.GoogleBillingManager
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.startWebUrl
import com.dorvilio.ai.util.toRequestBody
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.webview.event.OnWebViewFinishEvent
import com.dorvilio.ai.webview.event.StripePaymentResultEvent
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import retrofit2.HttpException

/**
 * Implements both Play listener interfaces so the billing manager can call back into this
 * instance; payingSession, stripePayingSession and startPayTimeStamp are shared by the launch,
 * callback and Stripe paths.
 */
open class BaseGooglePaySessionVM : BaseEventModel(),
    PurchasesUpdatedListener,
    UserChoiceBillingListener {

    companion object {
        private const val TAG = "GoogleBillingProductPayVM"
        fun log(str: String) {
            VivaLog.getLogLevel()
        }
    }

    /**
     * Set only after the server returns Stripe payment data, and before the result collectors
     * start, so they can read the session that opened the checkout page.
     */
    internal var stripePayingSession: StripePaySession? = null

    /**
     * Stays false until a connection callback arrives; each later callback overwrites it with that
     * attempt's result, so a failed reconnect turns it back to false.
     */
    private val _billingConnectionState = MutableStateFlow(false)
    val billingConnectionState: StateFlow<Boolean> = _billingConnectionState.asStateFlow()
    /**
     * Set at the start of each launch and copied into Fail results; a Fail raised before any
     * launch carries null, and one raised later carries the most recent launch time.
     */
    private var startPayTimeStamp: Long? = null

    /**
     * 产品信息加载状态（支持订阅和内购两种场景）
     */
    sealed class ProductDetailsState {
        /** 加载中 */
        object Loading : ProductDetailsState()

        /** 加载成功，携带产品列表和查询的 productId */
        data class Success(val productDetails: List<ProductDetails>, val ids: List<String>) :
            ProductDetailsState()

        /** 加载失败，携带错误信息和查询的 productId */
        data class Fail(val message: String?, val ids: List<String>) :
            ProductDetailsState()
    }

    /**
     * Begins as Loading; every loadProductDetails call replaces it, and Success and Fail carry the
     * queried ids so a collector can tell which request a state answers.
     */
    private val _productDetailsState =
        MutableStateFlow<ProductDetailsState>(ProductDetailsState.Loading)

    /** 产品信息加载状态（Loading/Success/Fail，支持订阅和内购两种场景） */
    val productDetailsState: StateFlow<ProductDetailsState> = _productDetailsState.asStateFlow()

    /**
     * No replay and four extra buffer slots: tryEmit never suspends, results emitted while nothing
     * collects are lost, and if a collector falls more than four results behind, tryEmit returns
     * false and that result is dropped.
     */
    val _payCallback: MutableSharedFlow<PayResult> =
        MutableSharedFlow(
            extraBufferCapacity = 4
        )

    val payCallback: SharedFlow<PayResult> = _payCallback.asSharedFlow()
    /**
     * The session whose Play flow is open; onPurchasesUpdated and userSelectedAlternativeBilling
     * read it and set it to null once they have handled a result.
     */
    private var payingSession: BasePaySession? = null
    /**
     * Appended to the trimmed base URL to build the successUrl sent to the server; both paths are
     * vars, so a subclass can point them elsewhere.
     */
    var stripeManagedSuccessPath = "h5pages/pay/success"

    var stripeManagedCancelPath = "h5pages/pay/failed"

    /**
     * Updated with postValue, so billing callbacks may write from any thread; if several values
     * are posted before the main thread runs, observers see only the last.
     */
    private val _purchasesInApp = MutableLiveData<List<Purchase>>()
    private val _purchasesSubs = MutableLiveData<List<Purchase>>()
    val purchasesInApp: LiveData<List<Purchase>> = _purchasesInApp
    val purchasesSubs: LiveData<List<Purchase>> = _purchasesSubs

    /**
     * 加载产品信息（根据 ProductType 使用对应的参数）
     *
     * @param productIds  要查询的产品ID列表（可通过 ids.toList() 传入，方便比较）
     * @param productType 产品类型（SUBS 或 INAPP）
     */
    fun loadProductDetails(
        productIds: List<String>,
        productType: String = BillingClient.ProductType.SUBS
    ) {
        log("loadProductDetails start ids=$productIds type=$productType")

        // When billing is not connected, the state goes straight to Fail without passing through
        // Loading, and no query is made.
        if (!GoogleBillingManager.getInstance()
                .isReady()
        ) {
            log("loadProductDetails fail: BillingClient not ready ids=$productIds")
            _productDetailsState.value =
                ProductDetailsState.Fail("BillingClient is not ready", productIds)
            return
        }

        // Resetting to Loading before the query lets collectors that saw an earlier Success or
        // Fail show a pending state.
        _productDetailsState.value = ProductDetailsState.Loading

        // An empty answer becomes Fail; any non-empty answer is Success even when partial, e.g.
        // three ids queried and two found gives Success with two details.
        GoogleBillingManager.getInstance().queryProductDetails(
            productType = productType,
            planProductIDs = productIds
        ) { productDetailsList ->
            if (productDetailsList.isEmpty()) {
                log("loadProductDetails fail: empty result ids=$productIds")
                _productDetailsState.value = ProductDetailsState.Fail(
                    "queryProductDetails empty for productId=${productIds.first()}",
                    productIds
                )
            } else {
                log("loadProductDetails success count=${productDetailsList.size}")
                _productDetailsState.value =
                    ProductDetailsState.Success(productDetailsList, productIds)
            }
        }
    }

    /**
     * Builds a checkout request from the Stripe session and the Play external transaction token;
     * on success it opens the returned page, otherwise it emits a StripeManagedPayFail result.
     */
    private suspend fun requestStripeManagedPayments(
        externalTransactionToken: String,
        payingSession: StripePaySession
    ) {
        log(
            "requestStripeManagedPayments start type=${payingSession.stripeType} " +
                    "pid=${payingSession.pid}"
        )
        // Trailing slashes are trimmed so the joined URL has a single separator, e.g. base
        // "host/api/" plus the success path gives "host/api/h5pages/pay/success".
        val baseUrl = AppConfig.getBaseUrl().trimEnd('/')
        val successUrl = "$baseUrl/$stripeManagedSuccessPath"
        val cancelUrl = "$baseUrl/$stripeManagedCancelPath"
        val jsonObject = JsonObject()
        // A fresh random request ID is generated on each call, so two attempts for the same
        // session send different IDs.
        jsonObject.addProperty("requestID", UUID.randomUUID().toString())
        jsonObject.addProperty("type", payingSession.stripeType)
        jsonObject.addProperty("pid", payingSession.pid)
        jsonObject.addProperty("payType", "vivastripepay")
        jsonObject.addProperty("billCycle", payingSession.billCycle)
        // priceID and discountID are sent only when non-empty; one-time pack sessions always leave
        // both out.
        if (!payingSession.priceId.isNullOrEmpty()) {
            jsonObject.addProperty("priceID", payingSession.priceId)
        }
        if (!payingSession.discountId.isNullOrEmpty()) {
            jsonObject.addProperty("discountID", payingSession.discountId)
        }
        jsonObject.addProperty("successUrl", successUrl)
        jsonObject.addProperty("cancelUrl", cancelUrl)
        jsonObject.addProperty("externalTransactionToken", externalTransactionToken)
        try {
            val result =
                configRepository.requestStripePayments(jsonObject.toString().toRequestBody())
            // Success is judged from the message text alone, without regard to case: "Success" or
            // "payment SUCCESS" pass, and a passing message still needs a non-null result.
            var isSuccess = false
            result.message.lowercase().let {
                isSuccess = it.contains("success")
            }
            val payData = result.result
            if (isSuccess && payData != null) {
                // Setting the payment data also sets the session's amount, orderId and currency;
                // the session is published and the collectors are started before the page opens,
                // so a quick result is not missed.
                payingSession.stripePaymentData = payData
                log("requestStripeManagedPayments success orderId=${payingSession.orderId}")
                stripePayingSession = payingSession
                subscribeStripePayResult() // 监听购买结果
                startWebUrl(VeltaTixApplication.getContext(), payData.codeUrl)
            } else {
                log("requestStripeManagedPayments fail message=${result.message}")
                // A non-success message or missing data reports SERVICE_UNAVAILABLE with the
                // server's message.
                _payCallback.tryEmit(
                    PayResult.Fail(
                        session = payingSession,
                        step = PayFailStep.StripeManagedPayFail,
                        timeStamp = System.currentTimeMillis(),
                        failReason = PayFailReason.SERVICE_UNAVAILABLE,
                        message = result.message
                    )
                )
            }
        } catch (e: Throwable) {
            log("requestStripeManagedPayments exception: ${e.message}")
            // Any exception from the request, including a network failure, is reported the same
            // way, with the exception's message.
            _payCallback.tryEmit(
                PayResult.Fail(
                    session = payingSession,
                    step = PayFailStep.StripeManagedPayFail,
                    timeStamp = System.currentTimeMillis(),
                    failReason = PayFailReason.SERVICE_UNAVAILABLE,
                    message = e.message
                )
            )
        }
    }

    /**
     * Each call starts two more collectors, which live until the scope is cancelled: the checkout
     * page's result, and a Stripe page closed before it (a cancel). Whichever comes first clears
     * the shared session, so onStripePaySuccess only runs if the success result arrives first.
     */
    private fun subscribeStripePayResult() {
        launch {
            StripePaymentResultFlow(CoroutineEventBus.eventFlow).filterIsInstance<StripePaymentResultEvent>()
                .collect(StripePayResultCollector(this@BaseGooglePaySessionVM))
        }
        launch {
            WebViewFinishFlow(CoroutineEventBus.eventFlow).filterIsInstance<OnWebViewFinishEvent>()
                .collect(WebViewFinishCollector(this@BaseGooglePaySessionVM))
        }
    }

    /**
     * 验证购买结果：遍历未 acknowledge 的商品逐个提交后台校验，
     * 任意一个商品校验成功即视为整体成功。
     * 没有未 acknowledge 的商品时回调 NO_ELIGIBLE_ITEM。
     *
     * @param session 支付会话
     * @param purchaseInfos 本次回调的购买记录
     */
    private suspend fun verifyPurchases(
        session: BasePaySession,
        purchaseInfos: List<PurchaseInfo>
    ) {
        // 已 acknowledge 的跳过，只处理未 acknowledge 的
        val unacknowledged = purchaseInfos.filter { !it.isAcknowledged }
        log("verifyPurchases start total=${purchaseInfos.size} eligible=${unacknowledged.size}")

        // With nothing unacknowledged, only PerformanceFail(NO_ELIGIBLE_ITEM) is emitted, and
        // PerformanceStart is skipped.
        if (unacknowledged.isEmpty()) {
            log("verifyPurchases fail: no eligible items")
            _payCallback.tryEmit(
                PayResult.PerformanceFail(
                    session = session,
                    reason = PerformanceFailReason.NO_ELIGIBLE_ITEM
                )
            )
            return
        }

        // PerformanceStart is emitted once, before the first server request, whenever at least one
        // candidate exists.
        _payCallback.tryEmit(
            PayResult.PerformanceStart(
                session = session
            )
        )

        // Null when the event map has no "from" entry or holds a non-String there; null or empty
        // values are then left out of the request.
        val from = session.eventMap["from"] as? String
        val productId = session.productDetails.productId

        // Counts server confirmations, not attempts; skipped items and failed requests do not add
        // to it.
        var anySuccess  = 0

        // Requests run one after another in the calling coroutine, and each is awaited before the
        // next starts.
        for (info in unacknowledged) {
            val googleOrderId = info.orderId
            val purchaseToken = info.purchaseToken

            // An item without a Google order ID or purchase token cannot be verified, so it is
            // logged and skipped.
            if (googleOrderId.isNullOrBlank() || purchaseToken.isNullOrBlank()) {
                log("verifyPurchases param invalid: googleOrderId=$googleOrderId token=$purchaseToken productId=$productId sessionOrder=${session.orderId}")
                continue
            }

            // This check depends only on the session, so a blank session orderId skips every item
            // and the result is ALL_ITEMS_FAILED.
            if (session.orderId.isNullOrBlank()|| productId.isBlank()) {
                log("verifyPurchases param invalid: googleOrderId=$googleOrderId token=$purchaseToken productId=$productId sessionOrder=${session.orderId}")
                continue
            }

            // On failure, the default onOrderGooglePerformanceFail also emits a PayResult.Fail for
            // that item, so collectors can see per-item failures before the final result.
            val errorData = requestOrderGooglePerformance(
                paySession = session,
                googleOrderId = googleOrderId,
                purchaseToken = purchaseToken,
                from = from
            )

            // requestOrderGooglePerformance returns null on any failure, so this counts only code
            // 0 answers.
            if (errorData?.code == 0) {
                anySuccess++
            }
        }

        // For example, three unacknowledged items, one with no token and two confirmed, give
        // anySuccess = 2 and PerformanceSuccess with verifiedCount 2.
        if (anySuccess>0) {
            log("verifyPurchases success verified=$anySuccess/${unacknowledged.size}")
            _payCallback.tryEmit(
                PayResult.PerformanceSuccess(
                    session = session,
                    verifiedCount = anySuccess
                )
            )
        } else {
            log("verifyPurchases fail: all items failed verified=0/${unacknowledged.size}")
            _payCallback.tryEmit(
                PayResult.PerformanceFail(
                    session = session,
                    reason = PerformanceFailReason.ALL_ITEMS_FAILED
                )
            )
        }
    }

    /**
     * Opens the Play purchase sheet for a one-time pack and returns true only when Play accepted
     * the launch; the purchase itself arrives later in onPurchasesUpdated.
     */
    fun launchInAppPay(activity: Activity, paySession: InAppPaySession): Boolean {
        // The hook runs before any checks, so it fires even when the launch fails straight away.
        onPurchaseSdkStart(paySession, false)
        startPayTimeStamp = System.currentTimeMillis()
        val productDetails = paySession.productDetails
        val productId = productDetails.productId
        log("launchInAppPay start productId=$productId")

        if (!GoogleBillingManager.getInstance().isReady()) {
            log("launchInAppPay fail: BillingClient not ready")
            _payCallback.tryEmit(
                PayResult.Fail(
                    session = paySession,
                    step = PayFailStep.BillingClientNotReady,
                    timeStamp = startPayTimeStamp,
                    failReason = PayFailReason.SERVICE_UNAVAILABLE,
                )
            )
            return false
        }

        // Listeners are registered before launching, so purchase and choice callbacks for this
        // flow reach this instance.
        GoogleBillingManager.getInstance().registerPurchasesUpdatedListener(this)
        GoogleBillingManager.getInstance().registerUserChoiceBillingListener(this)
        // Stored before the launch so onPurchasesUpdated and userSelectedAlternativeBilling can
        // find the session when Play answers.
        payingSession = paySession

        var errorMsg = ""
        val billingResult = try {
            // One-time products pass no offer token; exceptions are caught so a thrown launch
            // becomes a LaunchBillingFlow failure carrying the exception's message.
            GoogleBillingManager.getInstance().launchBillingFlow(
                activity = activity,
                productDetails = productDetails,
                offerToken = null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            errorMsg = e.message ?: ""
            log("launchInAppPay fail: billingFlow exception $errorMsg")
            null
        }

        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            log("launchInAppPay success billingFlow launched")
            return true
        }

        // Any non-OK response or thrown launch is reported as SERVICE_UNAVAILABLE; errorMsg stays
        // empty when Play simply returned a non-OK code.
        _payCallback.tryEmit(
            PayResult.Fail(
                session = paySession,
                step = PayFailStep.LaunchBillingFlow,
                timeStamp = startPayTimeStamp,
                failReason = PayFailReason.SERVICE_UNAVAILABLE,
                message = errorMsg
            )
        )
        return false
    }

    /**
     * Launches a purchase that needs an offer token, such as a subscription offer, and reports
     * failures on payCallback the same way launchInAppPay does.
     */
    fun launchPay(activity: Activity, paySession: BasePaySession): Boolean {
        log("launchPay")
        onPurchaseSdkStart(paySession, false)
        startPayTimeStamp = System.currentTimeMillis()
        val productDetails = paySession.productDetails
        val offerToken = paySession.offerIdToken
        // A SubPaySession gets its token from a matching base plan, and an InAppPaySession from
        // its order data; without one, Play cannot be launched and ITEM_UNAVAILABLE is reported.
        if (offerToken == null) {
            log("launchPay fail: offerToken is null productId=${productDetails.productId}")
            _payCallback.tryEmit(
                PayResult.Fail(
                    session = paySession,
                    step = PayFailStep.ProductDetailsNotLoaded,
                    timeStamp = startPayTimeStamp,
                    failReason = PayFailReason.ITEM_UNAVAILABLE,
                )
            )
            return false
        }

        if (!GoogleBillingManager.getInstance().isReady()) {
            log("launchPay fail: BillingClient not ready")
            _payCallback.tryEmit(
                PayResult.Fail(
                    session = paySession,
                    step = PayFailStep.BillingClientNotReady,
                    timeStamp = startPayTimeStamp,
                    failReason = PayFailReason.SERVICE_UNAVAILABLE,
                )
            )
            return false
        }

        GoogleBillingManager.getInstance()
            .registerPurchasesUpdatedListener(this)
        GoogleBillingManager.getInstance()
            .registerUserChoiceBillingListener(this)

        payingSession = paySession

        var errorMsg = ""
        val billingResult = try {
            GoogleBillingManager.getInstance().launchBillingFlow(
                activity = activity,
                productDetails = productDetails,
                offerToken = offerToken
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            errorMsg = e.message ?: ""
            log("launchPay fail: billingFlow exception $errorMsg")
            null
        }

        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            log("launchPay success billingFlow launched")
            return true
        }

        _payCallback.tryEmit(
            PayResult.Fail(
                session = paySession,
                step = PayFailStep.LaunchBillingFlow,
                timeStamp = startPayTimeStamp,
                failReason = PayFailReason.SERVICE_UNAVAILABLE,
                message = errorMsg
            )
        )
        return false
    }

    override fun onCleared() {
        super.onCleared()
        // Releasing here stops the billing manager from calling back into a view model that is
        // being destroyed.
        release()
    }

    /**
     * Called when order creation fails, before any Play flow, so the Fail has step CreateOrder and
     * the timestamp of whichever launch came last, or null.
     */
    open fun onCreateOrderFail(session: BasePaySession, message: String? = null) {
        _payCallback.tryEmit(
            PayResult.Fail(
                session = session,
                step = PayFailStep.CreateOrder,
                timeStamp = startPayTimeStamp,
                failReason = PayFailReason.ERROR,
                message = message ?: ""
            )
        )
    }

    /**
     * Runs after the server order is stored on the session, so overrides can read orderId.
     */
    open fun onCreateOrder(session: BasePaySession) {

    }

    /**
     * The default reports OrderPerformanceFail with the poor_network_try string as the message,
     * whatever the server or exception message was.
     */
    open fun onOrderGooglePerformanceFail(
        paySession: BasePaySession,
        googleOrderId: String,
        purchaseToken: String,
        from: String?,
        message: String?
    ) {
        _payCallback.tryEmit(
            PayResult.Fail(
                session = paySession,
                step = PayFailStep.OrderPerformanceFail,
                timeStamp = startPayTimeStamp,
                failReason = PayFailReason.ERROR,
                message = StringUtils.getString(R.string.poor_network_try)
            )
        )
    }

    /**
     * Runs after the server answers code 0 for one purchase, and again for each further purchase
     * that verifies.
     */
    open fun onOrderGooglePerformanceSuccess(
        session: BasePaySession,
        googleOrderId: String,
        purchaseToken: String,
        from: String?
    ) {

    }

    /**
     * Play's purchase callback: OK results are matched to payingSession and verified, a cancel or
     * error becomes a Fail, and each branch then clears payingSession, except the OK branch when
     * no purchase matches.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val purchaseCount = purchases?.size
        log("onPurchasesUpdated responseCode=$responseCode purchaseCount=$purchaseCount")

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Play may pass null purchases with OK; treating that as empty means no purchase
                // matches and the callback is ignored.
                val purchaseList = purchases ?: emptyList()
                // Without an open session, such as an update that arrives after the session was
                // cleared, nothing is emitted.
                if (payingSession == null) {
                    return
                }

                // 检查购买结果是否匹配当前正在支付的商品
                val matchedPurchase = purchaseList.firstOrNull { purchase ->
                    purchase.products.any { productId ->
                        productId == payingSession?.productId
                    }
                }

                // When no purchase lists the session's product, payingSession is left set, so a
                // later update for that product can still be handled.
                if (matchedPurchase == null) {
                    log("onPurchasesUpdated no product match, skip")
                    return
                }

                // Captured locally so the session stays the same after payingSession is cleared
                // below and while the verify coroutine runs.
                val session = payingSession ?: return
                if (purchaseList.isEmpty()) {
                    log("onPurchasesUpdated fail: empty purchases")
                    _payCallback.tryEmit(
                        PayResult.Fail(
                            step = PayFailStep.NoPurchasesReceived,
                            timeStamp = startPayTimeStamp,
                            failReason = PayFailReason.ITEM_UNAVAILABLE,
                            session = session
                        )
                    )
                    return
                } else {
                    // 直接从本次回调提取关键字段
                    val purchaseInfos = purchaseList.map { purchase ->
                        PurchaseInfo(
                            purchaseToken = purchase.purchaseToken,
                            orderId = purchase.orderId,
                            purchaseState = purchase.purchaseState,
                            isAcknowledged = purchase.isAcknowledged
                        )
                    }
                    // Every purchase in the callback is mapped, not only the matched one, so
                    // verification may also submit other unacknowledged purchases delivered in the
                    // same update.
                    log("onPurchasesUpdated OK infos=${purchaseInfos.size} productId=${session.productId}")
                    _payCallback.tryEmit(
                        PayResult.Success(
                            purchaseInfos = purchaseInfos,
                            session = session
                        )
                    )
                    // Success is emitted first and verification then runs in a coroutine, so
                    // collectors see Success before PerformanceStart and its final result.
                    launch {
                        verifyPurchases(session, purchaseInfos)
                    }
                }
                payingSession = null
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                log("onPurchasesUpdated USER_CANCELED")
                // A cancel is reported only while a session is open; a second cancel for the same
                // flow finds null and emits nothing.
                payingSession?.let {
                    _payCallback.tryEmit(
                        PayResult.Fail(
                            step = PayFailStep.UserCanceled,
                            timeStamp = startPayTimeStamp,
                            failReason = PayFailReason.USER_CANCELED,
                            session = it
                        )
                    )
                }
                payingSession = null
            }

            else -> {
                // Play codes are folded into fewer reasons: NETWORK_ERROR gives
                // SERVICE_UNAVAILABLE, ITEM_NOT_OWNED gives ITEM_UNAVAILABLE, and unlisted codes
                // such as SERVICE_DISCONNECTED give ERROR.
                val failReason = when (responseCode) {
                    BillingClient.BillingResponseCode.NETWORK_ERROR -> PayFailReason.SERVICE_UNAVAILABLE
                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> PayFailReason.ITEM_UNAVAILABLE
                    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PayFailReason.DEVELOPER_ERROR
                    else -> PayFailReason.ERROR
                }
                log("onPurchasesUpdated error responseCode=$responseCode failReason=$failReason")
                payingSession?.let {
                    _payCallback.tryEmit(
                        PayResult.Fail(
                            step = PayFailStep.PurchasesUpdatedOther,
                            timeStamp = startPayTimeStamp,
                            failReason = failReason,
                            session = it
                        )
                    )
                }
                payingSession = null
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        onResumeStartBillingConnection()
    }

    /**
     * Synchronized on this instance, so two callers cannot start connections at the same moment;
     * resetTryCount asks the manager to start its retry count over for each resume.
     */
    @Synchronized
    fun onResumeStartBillingConnection() {
        log("onResumeStartBillingConnection start")
        GoogleBillingManager.getInstance().startConnection(
            resetTryCount = true,
            connectionCallback = { isSuccess: Boolean, errorMsg: String? ->
                if (isSuccess) {
                    log("billingConnection success")
                    // Registering again on every successful connection keeps this instance as the
                    // listener after a reconnect.
                    GoogleBillingManager.getInstance()
                        .registerPurchasesUpdatedListener(this)
                    GoogleBillingManager.getInstance()
                        .registerUserChoiceBillingListener(this)
                } else {
                    log("billingConnection fail errorMsg=$errorMsg")
                }
                _billingConnectionState.value = isSuccess
            }
        )
    }

    /**
     * The default only shows a toast; it runs when the Stripe result collectors report success.
     */
    open fun onStripePaySuccess(session: StripePaySession) {
        toast(StringUtils.getString(R.string.purchase_successfully))
    }

    /**
     * Hook called with the new Stripe session before the checkout request starts; the default does
     * nothing.
     */
    open fun onUserChoiceAlternativeBilling(
        userChoiceDetails: UserChoiceDetails,
        payingSession: BasePaySession?
    ) {
    }

    /**
     * 用户在计费选择界面选择了第三方支付，转为 Stripe 支付会话并发起支付
     */
    override fun userSelectedAlternativeBilling(userChoiceDetails: UserChoiceDetails) {
        val payingSession = this.payingSession
        log("userSelectedAlternativeBilling start sessionType=${payingSession?.javaClass?.simpleName}")
        // Cleared first so a later onPurchasesUpdated for the same flow is ignored; an unknown
        // session type still loses its session.
        this.payingSession = null
        val session: BasePaySession
        val stripeType: String
        val pid: String
        val billCycle: Int
        val priceId: String?
        val discountId: String?
        when (payingSession) {
            is SubPaySession -> {
                // The discount ID sent to Stripe is the Play offer matching both the plan's price
                // ID and its discount ID; when no such offer exists it is null and is left out of
                // the request.
                val planOfferId = payingSession.productDetails.subscriptionOfferDetails
                    ?.find {
                        it.basePlanId == payingSession.plan.priceID && it.offerId == payingSession.plan.discountID
                    }?.offerId
                session = payingSession
                pid = payingSession.plan.id
                billCycle = payingSession.plan.billCycle
                priceId = payingSession.plan.priceID
                discountId = planOfferId
                stripeType = "subscribe_order"
            }

            is InAppPaySession -> {
                session = payingSession
                pid = payingSession.packData.id
                // A one-time pack is always sent as a single billing cycle with no price or
                // discount ID.
                billCycle = 1
                stripeType = "refuel_pack"
                priceId = null
                discountId = null
            }

            else -> {
                log("userSelectedAlternativeBilling fail: unknown session type")
                return
            }
        }
        log("userSelectedAlternativeBilling stripeSession created type=$stripeType pid=$pid")
        // The Stripe session keeps the original product, event map and pricing fields, so
        // verification hooks and results still carry them.
        val stripeSession = StripePaySession(
            userChoiceDetails = userChoiceDetails,
            stripeType = stripeType,
            pid = pid,
            billCycle = billCycle,
            priceId = priceId,
            discountId = discountId,
            productId = session.productId,
            productDetails = session.productDetails,
            eventMap = session.eventMap
        )
        stripeSession.offerIdToken = session.offerIdToken
        stripeSession.purchaseCode = session.purchaseCode
        stripeSession.amount = session.amount
        // The copied orderId and amount hold only until the server's Stripe payment data arrives,
        // whose setter replaces them.
        stripeSession.orderId = session.orderId
        onUserChoiceAlternativeBilling(userChoiceDetails, stripeSession)
        launch {
            requestStripeManagedPayments(userChoiceDetails.externalTransactionToken, stripeSession)
        }
    }

    /**
     * Returns results through LiveData: purchasesInApp receives the owned one-time purchases from
     * the manager's query.
     */
    fun queryPurchasesInApp() {

        GoogleBillingManager.getInstance().queryPurchases(
            BillingClient.ProductType.INAPP
        ) { purchases ->
            // purchases：已获取的支付列表（含本次购买结果）
            _purchasesInApp.postValue(purchases)
        }
    }

    /**
     * Same pattern as queryPurchasesInApp, but for subscriptions and purchasesSubs.
     */
    fun queryPurchasesSubs() {
        // 查询订阅
        GoogleBillingManager.getInstance().queryPurchases(
            BillingClient.ProductType.SUBS
        ) { purchases ->
            _purchasesSubs.postValue(purchases)
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Unregisters both listeners before asking the manager to end the connection; after this,
        // launches need onResumeStartBillingConnection to reconnect.
        val instance = GoogleBillingManager.getInstance()
        // 取消注册 Google Billing 监听器，释放资源
        instance.unregisterPurchasesUpdatedListener(this)
        instance.unregisterUserChoiceBillingListener(this)
        instance.tryTerminateBillingConnection()
    }

    /**
     * Creates the server order for a pack and stores it on the session; returns null after
     * reporting onCreateOrderFail on any error.
     */
    suspend fun requestCreateOrderRefuelPack(paySession: InAppPaySession): OrderRefuelPackData? {
        log("requestCreateOrderRefuelPack start packId=${paySession.packData.id}")
        return try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("payType", "GooglePay")
            jsonObject.addProperty("packID", paySession.packData.id)
            // Anything thrown while requesting or unwrapping the result leads to the catch block,
            // which reports a failure without a server message.
            configRepository.requestOrderRefuelPack(jsonObject.toString().toRequestBody())
                .getOrThrow().apply {
                    payType = payType
                    // Assigning orderData also fills amount, offerIdToken and orderId through its
                    // setter, which launchPay and verification then rely on.
                    paySession.orderData = this
                    log("requestCreateOrderRefuelPack success orderId=${paySession.orderId}")
                    onCreateOrder(paySession)
                }
        } catch (e: Throwable) {
            log("requestCreateOrderRefuelPack fail")
            onCreateOrderFail(paySession)
            null
        }
    }

    /**
     * Creates the server subscription order and returns its ID, or null after reporting
     * onCreateOrderFail.
     */
    suspend fun requestCreateOrderSubscribe(paySession: SubPaySession): String? {
        val plan = paySession.plan
        // Same offer match as the Stripe path: base plan equal to priceID and offer ID equal to
        // discountID, or null.
        val planOfferId = paySession.productDetails.subscriptionOfferDetails
            ?.find {
                it.basePlanId == plan.priceID && it.offerId == plan.discountID
            }?.offerId

        log("requestCreateOrderSubscribe start planId=${plan.id} priceID=${plan.priceID}")
        val jsonObject = JsonObject().apply {
            addProperty("payType", "GooglePay")
            addProperty("planID", plan.id)
            addProperty("payChannel", "app")
            addProperty("priceID", plan.priceID)
            addProperty("billCycle", plan.billCycle)
            addProperty("discount", plan.discount)
            // A fresh request ID is sent on each call, so repeated calls are separate requests.
            addProperty("request_id", UUID.randomUUID().toString())
            addProperty("discountID", planOfferId)
        }
        val requestBody = jsonObject.toString().toRequestBody()
        return try {
            val result =
                configRepository.requestCreateOrderSubscribe(requestBody)
            // Judged by the message text without regard to case, e.g. "Success" passes; data must
            // also be non-null.
            val isSuccess = result.message.lowercase().contains("success")
            if (isSuccess && result.data != null) {
                // Whatever object the server returns is converted with toString and stored as the
                // session's orderId.
                val orderId = result.data.toString()
                paySession.orderId = orderId
                log("requestCreateOrderSubscribe success orderId=$orderId")
                onCreateOrder(paySession)
                orderId
            } else {
                log("requestCreateOrderSubscribe fail message=${result.message}")
                onCreateOrderFail(paySession, result.message)
                null
            }
        } catch (e: Throwable) {
            log("requestCreateOrderSubscribe exception: ${e.message}")
            onCreateOrderFail(paySession)
            null
        }
    }

    /**
     * 通用的订单性能校验请求
     */
    suspend fun requestOrderGooglePerformance(
        paySession: BasePaySession,
        googleOrderId: String,
        purchaseToken: String,
        from: String?
    ): ErrorData? {
        log("requestOrderGooglePerformance start orderId=${paySession.orderId} googleOrderId=$googleOrderId token=${purchaseToken}")

        // Pairs the internal order ID with Play's order ID and token, and sends product_id from
        // the product details, not the session's productId field.
        val jsonObject = JsonObject().apply {
            addProperty("interior_order_id", paySession.orderId) // 此次订单内部id
            addProperty("google_order_id", googleOrderId) // 谷歌支付小票id
            addProperty("purchase_token", purchaseToken) // 谷歌支付购买凭证
            addProperty("product_id", paySession.productDetails.productId) // 商品id
            if (!from.isNullOrEmpty()) {
                addProperty("from", from)
            }
        }
        val requestBody = jsonObject.toString().toRequestBody()

        return try {
            val errorData =
                configRepository.requestOrderGooglePerformance(requestBody)
            // Only code 0 counts as verified; any other code or any exception calls the fail hook
            // and returns null.
            if (errorData.code == 0) {
                log("requestOrderGooglePerformance success")
                onOrderGooglePerformanceSuccess(paySession, googleOrderId, purchaseToken, from)
                errorData
            } else {
                log("requestOrderGooglePerformance fail errMsg=${errorData.message}")
                onOrderGooglePerformanceFail(
                    paySession,
                    googleOrderId,
                    purchaseToken,
                    from,
                    errorData.message
                )
                null
            }
        } catch (e: Throwable) {
            log("requestOrderGooglePerformance fail errMsg=${e.message}")
            onOrderGooglePerformanceFail(
                paySession,
                googleOrderId,
                purchaseToken,
                from,
                e.message
            )
            null
        }
    }

    /**
     * Resubmits verification for a purchase known only by its IDs, without a session, and reports
     * true only when the server answers code 0.
     */
    fun requestOrderGooglePerformanceRemedy(
        interiorOrderId: String,
        googleOrderId: String,
        purchaseToken: String,
        productId: String,
        callback: (Boolean) -> Unit
    ) {
        log("requestOrderGooglePerformanceRemedy start interiorOrderId=$interiorOrderId googleOrderId=$googleOrderId")
        launchGo({
            val jsonObject = JsonObject().apply {
                addProperty("interior_order_id", interiorOrderId)
                addProperty("google_order_id", googleOrderId)
                addProperty("purchase_token", purchaseToken)
                addProperty("product_id", productId)
            }
            val errorData =
                configRepository.requestOrderGooglePerformance(jsonObject.toString().toRequestBody())
            callback(errorData.code == 0)
        }, {
            // The second block passed to launchGo reports false, so callers get a single boolean
            // however the request ends.
            callback(false)
        })
    }

    /**
     * Converts failures into a BaseResult instead of throwing, except cancellation.
     */
    suspend fun requestRefuelPack(): BaseResult<List<RefuelPackData>> {
        return try {
            configRepository.requestRefuelPack()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating rather than turning into an
            // error result.
            throw e
        } catch (e: HttpException) {
            // Catch order matters: HttpException keeps the HTTP status and parsed error body,
            // IOException becomes code -1 with a network message, and any other Exception becomes
            // -1 with its message.
            val code = e.code()
            val errorBody = e.response()?.errorBody()?.string()
            BaseResult(code, parseServerErrorMessage(errorBody), false, null, "")
        } catch (e: IOException) {
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }

    /**
     * Same error mapping as requestRefuelPack, for the user's plans on the given page.
     */
    suspend fun requestUserPlans(page: String): BaseResult<List<UserPlansDetailData>> {
        return try {
            configRepository.requestUserPlans(page)
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            val code = e.code()
            val errorBody = e.response()?.errorBody()?.string()
            BaseResult(code, parseServerErrorMessage(errorBody), false, null, "")
        } catch (e: IOException) {
            BaseResult(-1, "Network error, please check your connection", false, null, "")
        } catch (e: Exception) {
            BaseResult(-1, e.message ?: "Unknown error", false, null, "")
        }
    }

    /**
     * Called at the start of each launch; isRetry is always false from the launch methods shown.
     */
    open fun onPurchaseSdkStart(session: BasePaySession, isRetry: Boolean = false) {

    }


    /**
     * 购买 sdk 返回结果
     */
    sealed class PayResult {
        /**
         * purchaseInfos holds every purchase from the callback, including already acknowledged
         * ones.
         */
        data class Success(
            val purchaseInfos: List<PurchaseInfo>?,
            val session: BasePaySession,
        ) : PayResult()
        /**
         * message defaults to null; Fail is emitted for order creation, launch, Play callback,
         * per-item verification and Stripe failures.
         */
        data class Fail(
            val session: BasePaySession?,
            val step: PayFailStep,
            val timeStamp: Long?,
            val failReason: PayFailReason,
            val message: String? = null
        ) : PayResult()
        /**
         * Emitted once verification begins, and followed by exactly one PerformanceSuccess or
         * PerformanceFail.
         */
        data class PerformanceStart(
            val session: BasePaySession,
        ) : PayResult()
        /**
         * 购买成功了, 且提交后台校验成功
         */
        data class PerformanceSuccess(
            val session: BasePaySession,
            val verifiedCount: Int,
        ) : PayResult()
        /**
         * 购买成功了, 但提交后台失败
         */
        data class PerformanceFail(
            val session: BasePaySession,
            val reason: PerformanceFailReason,
            val message: String? = null
        ) : PayResult()
    }
    /**
     * Records where a flow failed; several steps can share the same PayFailReason.
     */
    enum class PayFailStep {
        // ========== 创建订单相关 ==========
        CreateOrder,  // 创建订单失败

        // ========== Google Play 支付相关 ==========
        BillingClientNotReady,      // 支付SDK未连接
        LaunchBillingFlow,          // 支付SDK异常/启动支付流程失败
        UserCanceled,               // 用户点击取消
        NoPurchasesReceived,        // 异常 没有订单信息
        PurchasesUpdatedOther,      // 其他错误

        // ========== 商品与校验相关 ==========
        ProductDetailsNotLoaded,    // 研发问题商品未加载成功
        OrderPerformanceFail,       // 验证购买性能失败

        // ========== Stripe 第三方支付 ==========
        StripeManagedPayFail        // Stripe 第三方支付失败
    }

    /**
     * Each reason carries the matching Play response code constant, so callers can compare it with
     * Play codes.
     */
    enum class PayFailReason(val code: Int) {
        // 通用错误
        ERROR(BillingClient.BillingResponseCode.ERROR),

        // 用户取消
        USER_CANCELED(BillingClient.BillingResponseCode.USER_CANCELED),

        // 服务不可用
        SERVICE_UNAVAILABLE(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE),

        // 计费不可用
        BILLING_UNAVAILABLE(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),

        // 商品不可用
        ITEM_UNAVAILABLE(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE),

        // 开发者错误
        DEVELOPER_ERROR(BillingClient.BillingResponseCode.DEVELOPER_ERROR),
    }


    /**
     * 性能校验失败原因
     *
     * 用于说明购买成功但 requestOrderGooglePerformance 失败的原因
     */
    enum class PerformanceFailReason {
        // 无可校验的购买记录（所有商品都已确认）
        NO_ELIGIBLE_ITEM,

        // 所有待处理商品的校验都失败了
        ALL_ITEMS_FAILED
    }


    /******************************** 支付会话 **********************************/
    open class BasePaySession(
        var productId: String,
        val productDetails: ProductDetails,
        var eventMap: Map<String, Any>
    ) {
        // 金额
        var amount: Long = 0

        // 货币类型
        var purchaseCode: String? = null

        // 去 launchBillingFlow 的参数，后台请求订单后会更新
        var offerIdToken: String? = null

        // 进 requestOrderGooglePerformance 必须存在，后台请求订单后会更新
        var orderId: String? = null
    }

    /**
     * The product ID sent to Play is the plan's externalID, and the initial amount comes from the
     * plan.
     */
    class SubPaySession(
        val plan: UserPlansDetailData,
        productDetails: ProductDetails,
        eventMap: Map<String, Any> = mutableMapOf()
    ) : BasePaySession(plan.externalID, productDetails, eventMap) {
        init {
            amount = plan.amount //初始金额
        }

        var subscriptionOfferDetails //计价模式组合
                : ProductDetails.SubscriptionOfferDetails? = null
            get() = field
            set(value) {
                // Setting the offer also sets offerIdToken and pricingPhases, so a null offer
                // clears both.
                field = value
                offerIdToken = value?.offerToken
                pricingPhases = value?.pricingPhases
            }

        var pricingPhases //计价模式
                : ProductDetails.PricingPhases? = null
            get() = field
            set(value) {
                field = value
                // The currency comes from the first pricing phase, which may be a trial or intro
                // phase.
                purchaseCode = value?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
            }

         /**
          * This block must come after the property declarations: their "= null" initializers run
          * in order and would wipe values set by an earlier block; the first offer whose base plan
          * equals priceID wins.
          */
         init {
            subscriptionOfferDetails = productDetails.subscriptionOfferDetails?.find { hit ->
                hit.basePlanId == plan.priceID
            }
            pricingPhases = subscriptionOfferDetails?.pricingPhases
        }
    }

    /**
     * The product ID is taken from the product details; amount, token and orderId stay unset until
     * orderData is assigned.
     */
    class InAppPaySession(
        val packData: RefuelPackData,
        productDetails: ProductDetails,
        eventMap: Map<String, Any> = mutableMapOf()
    ) : BasePaySession(productDetails.productId, productDetails, eventMap) {
        init {
            // Currency comes from the one-time offer; it is null when the product has no one-time
            // offer details.
            purchaseCode = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode
        }

        var orderData: OrderRefuelPackData? = null
            get() = field
            set(value) {
                field = value
                // A null order resets amount to 0 and clears offerIdToken and orderId.
                amount = value?.paymentAmount ?: 0
                offerIdToken = value?.offerIdToken
                orderId = value?.orderId
            }
    }


    /**
     * Built only in userSelectedAlternativeBilling; stripeType, pid, billCycle and the optional
     * IDs are sent in the checkout request.
     */
    class StripePaySession(
        val userChoiceDetails: UserChoiceDetails,
        val stripeType: String,
        val pid: String,
        val billCycle: Int,
        val priceId: String? = null,
        val discountId: String? = null,
        productId: String,
        productDetails: ProductDetails,
        eventMap: Map<String, Any>
    ) : BasePaySession(productId, productDetails, eventMap) {
        var stripePaymentData: StripePaymentData? = null
            set(value) {
                field = value
                // Payment data replaces amount and orderId with the server's values, or 0 and null
                // when cleared.
                amount = value?.paymentAmount ?: 0
                orderId = value?.orderId
                purchaseCode = "BRL" // 巴西货币
            }
    }

    /**
     * 用于在后台验证的简化数据类
     * 直接从回调取值
     */
    data class PurchaseInfo(
        val purchaseToken: String?,
        val orderId: String?,
        val purchaseState: Int,
        val isAcknowledged: Boolean
    )
}

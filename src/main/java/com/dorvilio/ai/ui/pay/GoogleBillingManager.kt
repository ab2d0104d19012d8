/*
 * Wraps one shared Google Play BillingClient for the app and forwards its purchase-update and
 * user-choice callbacks to every registered listener. Callers must run startConnection and wait
 * for a successful callback before using launchBillingFlow, queryProductDetails or queryPurchases,
 * since each of those returns early while the client is not ready. The client is built lazily on
 * the first connection and dropped by tryTerminateBillingConnection, which ends the connection
 * only once no purchase listeners remain. The retry counter, the connecting flag and the client
 * are shared state across all of these calls.
 */
package com.dorvilio.ai.ui.pay

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UserChoiceBillingListener
import com.android.billingclient.api.UserChoiceDetails
import com.android.billingclient.api.queryProductDetails
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.util.AppConfig
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GoogleBillingManager private constructor(applicationContext: Context) : PurchasesUpdatedListener, UserChoiceBillingListener {

    /**
     * Null until the first startConnection, and null again after tryTerminateBillingConnection, so
     * the next connection builds a new client.
     */
    private var billingClient: BillingClient? = null
    /**
     * Counts reconnects after service disconnects; it is cleared only when startConnection is
     * called with resetTryCount set to true.
     */
    private var retryCount = 0
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Read once, when the instance is created; it only affects a client built later in
     * startConnection.
     */
    private  var supportUserChoiceBilling = !AppConfig.thirdPayReserved

    /**
     * Set while a connection attempt is in progress, so concurrent startConnection calls return at
     * once without their callback being invoked.
     */
    val isConnectingBillingSDK = AtomicBoolean(false)

    fun isReady(): Boolean {
        return billingClient?.isReady ?: false
    }

    /**
     * Returns null when the client is not ready; otherwise returns the BillingResult of the
     * launch, while the purchase outcome arrives later through onPurchasesUpdated.
     */
    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String? = null
    ): BillingResult? {
        if (!isReady()) {
            if (VivaLog.getLogLevel() <= 6) {
                Log.e("VivaLog", "GoogleBilling:launchBillingFlow: BillingClient is not ready")
            }
            return null
        }
        val productDetailsParamsList =
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().apply {
                setProductDetails(productDetails)
                // The offer token is added only when one is passed, so one-time products can omit
                // it.
                offerToken?.let { setOfferToken(it) }
            }.build())
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList).setIsOfferPersonalized(false)
            .setObfuscatedAccountId(AppConfig.run { userId.ifEmpty { androidId } })
            .build()

        val billingResult = billingClient!!.launchBillingFlow(activity, billingFlowParams)
        if (VivaLog.getLogLevel() <= 6) {
            Log.e("VivaLog", "GoogleBilling: billingResult: ${billingResult.responseCode} debugMessage:${billingResult.debugMessage}")
        }
        return billingResult
    }

     /**
      * A LinkedHashSet keeps registration order and ignores a listener that is added twice.
      */
     private val callbackSet = Collections.synchronizedSet(LinkedHashSet<PurchasesUpdatedListener>())

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Iterating a synchronized set requires holding its lock by hand, so the loop runs inside
        // the block to avoid concurrent modification by register or unregister calls.
        synchronized(callbackSet) {
            callbackSet.forEach { it.onPurchasesUpdated(billingResult, purchases) }
        }
    }

    fun queryProductDetails(
        productType: String,
        planProductIDs: List<String>,
        callback: (productDetails: List<ProductDetails>) -> Unit
    ) {
        // An empty id list returns without calling the callback.
        if (planProductIDs.isEmpty()) return
        val params = QueryProductDetailsParams.newBuilder().apply {
            setProductList(planProductIDs.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                    .setProductType(productType).build()
            })
        }
        // Runs on the main dispatcher; if the client is not ready at that point, the callback is
        // never invoked.
        scope.launch {
            if (!isReady()) {
                 return@launch
            }
            val result = billingClient!!.queryProductDetails(params.build())
            // A null details list is passed on as an empty list.
            callback(result.productDetailsList ?: emptyList())
        }
    }

    fun queryPurchases(
        productType: String,
        callback: (purchases: List<Purchase>) -> Unit
    ) {
        if (!isReady()) {
            if (VivaLog.getLogLevel() <= 6) {
                Log.e("VivaLog", "GoogleBilling:queryPurchases: BillingClient is null")
            }
            return
        }
        if (!billingClient!!.isReady) {
            if (VivaLog.getLogLevel() <= 6) {
                Log.e("VivaLog", "GoogleBilling:queryPurchases: BillingClient is not ready")
            }
        }
        // The callback receives an empty list both on a failed query and when nothing is owned, so
        // callers cannot tell these cases apart.
        billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        ) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (VivaLog.getLogLevel() <= 6) {
                    Log.e("VivaLog", "GoogleBilling:queryPurchasesAsync: $purchases")
                }
                if (purchases.isNotEmpty()) {
                    callback(purchases)
                } else {
                    callback(emptyList())
                }
            } else {
                if (VivaLog.getLogLevel() <= 6) {
                    Log.e("VivaLog", "GoogleBilling:${result.debugMessage}")
                }
                callback(emptyList())
            }
        }
    }

    fun registerPurchasesUpdatedListener(callback: PurchasesUpdatedListener) {
        callbackSet.add(callback)
    }

    private val userChoiceListenerSet = Collections.synchronizedSet(LinkedHashSet<UserChoiceBillingListener>())

    fun registerUserChoiceBillingListener(listener: UserChoiceBillingListener) {
        userChoiceListenerSet.add(listener)
    }

    override fun userSelectedAlternativeBilling(userChoiceDetails: UserChoiceDetails) {
        synchronized(userChoiceListenerSet) {
            userChoiceListenerSet.forEach { it.userSelectedAlternativeBilling(userChoiceDetails) }
        }
    }

    fun startConnection(
        resetTryCount: Boolean = false,
        connectionCallback: ((success: Boolean, message: String?) -> Unit)
    ) {
        if (resetTryCount) {
            retryCount = 0
        }
        // Only the caller that flips the flag from false to true goes on; for example, two quick
        // calls lead to a single setup, and only the first callback fires.
        if (!isConnectingBillingSDK.compareAndSet(false, true)) {
            return
        }
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(VivaApplication.get()).enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            ).setListener(this).apply {
                if (supportUserChoiceBilling) {
                    enableUserChoiceBilling(this@GoogleBillingManager)
                }
            }.build()
        }
        // An existing, already connected client reports success right away without reconnecting.
        if (billingClient!!.isReady) {
            isConnectingBillingSDK.set(false)
            connectionCallback(true, null)
            return
        }

        billingClient!!.startConnection(object : BillingClientStateListener {
            // The callback is not invoked here; with MAX_RETRY_COUNT 3, up to three retries are
            // made, each 2 seconds apart, and each passes the same callback on to the next
            // attempt.
            override fun onBillingServiceDisconnected() {
                isConnectingBillingSDK.set(false)
                // Reconnect after a short delay, at most MAX_RETRY_COUNT times
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++
                    scope.launch {
                        delay(2000L)
                        startConnection(connectionCallback = connectionCallback)
                    }
                }
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                isConnectingBillingSDK.set(false)
                val success = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                // Any response code other than OK is reported as a failure, together with the
                // client's debug message.
                connectionCallback(success, billingResult.debugMessage)
            }
        })
    }

    fun tryTerminateBillingConnection() {
        // Purchase listeners still registered keep the connection open; user-choice listeners are
        // not checked.
        if (callbackSet.isNotEmpty()) {
            return
        }
        billingClient?.endConnection()
        billingClient = null
    }


    fun unregisterPurchasesUpdatedListener(callback: PurchasesUpdatedListener) {
        callbackSet.remove(callback)
    }

    fun unregisterUserChoiceBillingListener(listener: UserChoiceBillingListener) {
        userChoiceListenerSet.remove(listener)
    }


    companion object {
        private const val TAG = "GoogleBilling"
        private const val MAX_RETRY_COUNT = 3

        /**
         * Double-checked locking: Volatile makes a newly published instance visible to other
         * threads, and the second null check inside the lock stops two instances from being built.
         */
        @Volatile
        private var sharedInstance: GoogleBillingManager? = null
        fun getInstance(): GoogleBillingManager = instance

        /**
         * Renaming the getter stops it from clashing on the JVM with the getInstance function
         * above, because both would otherwise compile to getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: GoogleBillingManager
            get() {
                return sharedInstance ?: synchronized(this) {
                    sharedInstance ?: GoogleBillingManager(VivaApplication.get()).also {
                        sharedInstance = it
                    }
                }
            }
    }
}

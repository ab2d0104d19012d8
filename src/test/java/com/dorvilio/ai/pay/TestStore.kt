/*
 * Stands in for the Play billing client: it always reports ready and connected, and answers every
 * query at once on the caller's thread. Product and purchase objects are built from JSON through
 * the library's private constructors. install swaps this client into the GoogleBillingManager
 * singleton by reflection, so install must run before a screen asks for products or purchases. The
 * flow that launchBillingFlow opens only counts, and a test then ends it by calling buy or
 * chooseOtherPayment. Calls the tests do not use throw UnsupportedOperationException, so an
 * unexpected billing call fails the test.
 */
package com.dorvilio.ai.pay

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.UserChoiceDetails
import com.dorvilio.ai.ui.pay.GoogleBillingManager
import java.util.UUID

/**
 * The Play store as a test sees it: a connected billing client that sells [products], opens a
 * purchase flow for any of them, and reports [owned] purchases. [install] puts it in place of the
 * device's client in the app's billing manager; a test then buys with [buy], which hands the app's
 * purchase listener a purchase made here, or picks the app's own payment with [chooseOtherPayment].
 */
class TestStore : BillingClient() {
    /**
     * Returned whole for every product-details query, whatever ids or type the app asks for.
     */
    val products = mutableListOf<ProductDetails>()
    /**
     * Returned for every purchase query, subs or inapp; acknowledge and consume never remove
     * entries.
     */
    val owned = mutableListOf<Purchase>()
    /**
     * Counts purchase flows the app has opened; tests wait for it to rise before buying.
     */
    var launches = 0

    fun install(): TestStore = apply {
        val manager = GoogleBillingManager.getInstance()
        // Reflection sets the manager's private billingClient field, so the manager calls this
        // object from then on.
        GoogleBillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(manager, this)
        // A connect the device's client left waiting is over: this client is connected.
        manager.isConnectingBillingSDK.set(false)
    }

    /** A subscription with one base plan at [price] (and a first-week [intro] price when given). */
    fun subscription(productId: String, basePlanId: String, price: String, micros: Long, intro: String? = null) = apply {
        // With an intro price there are two phases: the intro uses recurrenceMode 2 with
        // billingCycleCount 1, which the library treats as finite recurring, and the base price
        // uses mode 1 with count 0, infinite recurring. Both phases use a P1W period.
        val phases = listOfNotNull(intro?.let { phase(it, 1_990_000, "P1W", 2) }, phase(price, micros, "P1W", 1))
        // One base plan with an offer token built from its id; title and name repeat the product
        // id.
        products += details("""{"productId":"$productId","type":"subs","title":"$productId","name":"$productId","description":"",
            "subscriptionOfferDetails":[{"basePlanId":"$basePlanId","offerIdToken":"offer-$basePlanId","offerTags":[],
            "pricingPhases":[${phases.joinToString(",")}]}]}""")
    }

    /** A one-time product at [price]. */
    fun oneTime(productId: String, price: String, micros: Long) = apply {
        // Priced in EUR, with the formatted price shown as given and the micros used as the
        // amount.
        products += details("""{"productId":"$productId","type":"inapp","title":"$productId","name":"$productId","description":"",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":$micros,"priceCurrencyCode":"EUR","formattedPrice":"$price"}}""")
    }

    /** The store's receipt for [productId], bought by [accountId] and not yet acknowledged. */
    fun purchase(productId: String, accountId: String = "") = Purchase("""{"orderId":"GPA.${UUID.randomUUID()}",
        "packageName":"com.dorvilio.ai","productId":"$productId","purchaseTime":${System.currentTimeMillis()},"purchaseState":0,
        "purchaseToken":"token-${UUID.randomUUID()}","acknowledged":false,"obfuscatedAccountId":"$accountId"}""", "signature")

    /** The user completes the open purchase flow: the app's purchase listener gets the receipt. */
    fun buy(productId: String): Purchase = purchase(productId).also {
        // The receipt goes straight to the manager's onPurchasesUpdated with an OK result, as the
        // library would report a finished flow; it is not added to owned.
        GoogleBillingManager.getInstance().onPurchasesUpdated(ok, mutableListOf(it))
    }

    /** The user picks the app's own payment in the store's choice screen: the app's user-choice listener hears it. */
    fun chooseOtherPayment() = GoogleBillingManager.getInstance().userSelectedAlternativeBilling(
        UserChoiceDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"externalTransactionToken":"ext-${UUID.randomUUID()}","products":[]}"""))

    /**
     * mode 2 gives billingCycleCount 1 and any other mode gives 0.
     */
    private fun phase(price: String, micros: Long, period: String, mode: Int) =
        """{"formattedPrice":"$price","priceAmountMicros":$micros,"priceCurrencyCode":"EUR","billingPeriod":"$period","billingCycleCount":${if (mode == 2) 1 else 0},"recurrenceMode":$mode}"""

    private fun details(json: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)

    /**
     * A property is initialized where it is declared, but ok is only read when a method or buy
     * runs, after construction has finished.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
    override fun endConnection() {}
    /**
     * The list is copied, so the app holds a snapshot that later product additions do not change.
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(ok, products.toMutableList())
    /**
     * Opens nothing: it only counts the launch and answers OK.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = ok.also { launches++ }
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, owned.toMutableList())
    override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, owned.toMutableList())
    /**
     * Every feature is reported supported.
     */
    override fun isFeatureSupported(feature: String): BillingResult = ok
    /**
     * Acknowledge and consume answer OK at once without changing any stored purchase.
     */
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = listener.onAcknowledgePurchaseResponse(ok)
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(ok, "")
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener): BillingResult = throw UnsupportedOperationException()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener): BillingResult = throw UnsupportedOperationException()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = throw UnsupportedOperationException()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = throw UnsupportedOperationException()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = throw UnsupportedOperationException()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = throw UnsupportedOperationException()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = throw UnsupportedOperationException()
}

/*
 * Shows a dialog offering a credit pack, but only after Play Services, billing product details, a
 * formatted price and a pack offer are all available. fetchToShowIAPDialog stores the caller's
 * callback and loads the price and credits in the lifecycle scope. It then either reports that
 * there is no purchase or replaces any open dialog with a new one. A collector started at
 * construction handles verified purchases while a callback is set: it refreshes the trade, marks
 * it finished and dismisses the dialog. Dismissing the dialog clears the callback, releases the
 * view model and reports whether a trade finished.
 */
package com.dorvilio.ai.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.dorvilio.ai.ui.main.subscribe_no_ad.SubscribeNoAdViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 【150】IAP弹框
 *
 */
class Iap150DialogShowManager(val mActivity: FragmentActivity, val lifecycleScope: LifecycleCoroutineScope) {
    companion object {

        /**
         * Passed to both requestRefuelPack overloads, for loading the offer and for starting the
         * purchase.
         */
        const val REQUEST_TYPE = "limit_pack"

        fun log(string: String) {
        }
    }

    interface IFetchToShowCallback {
        fun onNoPurchase()

        /**
         * 开始loading
         */
        fun onLoading()

        fun onRefreshTrade()

        /**
         * onDismiss loading
         */
        fun onDismissLoading()
    }

    /**
     * Scoped to the activity, so this instance is shared with anything else using the activity's
     * ViewModelProvider.
     */
    private val subscribeNoAdViewModel: SubscribeNoAdViewModel = ViewModelProvider(mActivity)[SubscribeNoAdViewModel::class.java]

    init {
        lifecycleScope.launch {
            subscribeNoAdViewModel.purchaseVerified.collect {
                log("purchaseVerified collect")
                // Verified purchases that arrive while no callback is set, such as after
                // dismissal, are ignored.
                if (mCallback != null) {
                    mCallback?.onRefreshTrade()
                    isFinishTrade = true
                    iap150Dialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    private var mCallback: IFetchToShowCallback? = null

    /**
     * Returns null at the first missing step: Play Services not SUCCESS, empty product map, blank
     * price, failed pack request or empty result list. Otherwise it pairs the price with the first
     * offer's credits.
     */
    private suspend fun getIAPPriceAndCredits(): Pair<String, Int>? {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) != ConnectionResult.SUCCESS) {
            return null
        }
        // The billing connection is started before the product details map is read.
        subscribeNoAdViewModel.onResumeStartBillingConnection()
        if (subscribeNoAdViewModel.ensureInAppProductDetailsMap().isEmpty()) {
            return null
        }
        val price150 = subscribeNoAdViewModel.getFormattedPrice("iap.credits_150_pack") ?: ""
        log("iap.credits_150_pack price:${price150}")
        if (price150.isEmpty()) {
            log("not find IAP_CREDITS_150_PACK")
            return null
        }
        val result = subscribeNoAdViewModel.requestRefuelPack(REQUEST_TYPE)
        if (result.isSuccess) {
            val firstOrNull = result.result.firstOrNull()
            return if (firstOrNull != null) {
                Pair(price150, firstOrNull.credits)
            } else {
                null
            }
        }
        log("credits not find")
        return null
    }

    /**
     * Reset on each fetch, set only by the purchase collector, and handed to onDismissCall on
     * dismissal.
     */
    private var isFinishTrade = false

    private var iap150Dialog: IAP150Dialog? = null

    fun fetchToShowIAPDialog(callback: IFetchToShowCallback, from: String, onDismissCall: ((isFinishTrade: Boolean) -> Unit)? = null, startLoading: Boolean = true) {
        isFinishTrade = false
        mCallback = callback
        lifecycleScope.launch {
            if (startLoading) callback.onLoading()
            val priceAndCredits = getIAPPriceAndCredits()
            if (priceAndCredits == null) {
                callback.onDismissLoading()
                callback.onNoPurchase()
                return@launch
            }
            // Loading is dismissed on both paths before the no-purchase report or the dialog.
            callback.onDismissLoading()
            val priceStr = priceAndCredits.first
            val credits = priceAndCredits.second
            // Dismisses the previous dialog so that only one instance is shown.
            iap150Dialog?.dismissAllowingStateLoss()
            iap150Dialog = IAP150Dialog.newInstance(from, priceStr, credits)
            iap150Dialog?.let { dialog ->
                dialog.setOnPayPurchaseClick {
                    // The purchase starts on the IO dispatcher, and fromWhere is overwritten only
                    // when from is non-empty.
                    lifecycleScope.launch(Dispatchers.IO) {
                        if (from.isNotEmpty()) subscribeNoAdViewModel.fromWhere = from
                        subscribeNoAdViewModel.requestRefuelPack(mActivity, REQUEST_TYPE)
                    }
                }
                dialog.setOnTheDismissListener {
                    // Clearing the callback first stops later verified purchases from refreshing
                    // or dismissing a dialog that is already closed.
                    mCallback = null
                    subscribeNoAdViewModel.release()
                    onDismissCall?.invoke(isFinishTrade)
                    mCallback = null
                }
            }
            iap150Dialog?.show(mActivity.supportFragmentManager, "iap150Dialog")
        }
    }

}

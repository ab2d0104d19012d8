/*
 * Loads and shapes the data a subscription plan screen shows, on top of a Google Billing pay view
 * model. Construction starts the billing connection and keeps a productId-keyed map of the billing
 * products. Trade info and user plans are fetched through launchGo and posted to LiveData. Weekly
 * and monthly plans are matched with a yearly plan so they can show its price and discount. A
 * top-level helper copies a chosen subscription offer onto a plan.
 */
package com.dorvilio.ai.ui.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.aleyn.mvvm.event.Message
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.ProductDetails
import com.dorvilio.ai.network.bean.AfPurchase
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import com.dorvilio.ai.viewmodel.GoogleBillingProductPayViewModel

class PayPlanViewModel : GoogleBillingProductPayViewModel() {

    /**
     * Assigned in the init block, not at declaration, so it exists before the collector below can
     * post to it.
     */
    internal val _productWithProductDetails: MutableLiveData<Map<String, ProductDetails>>
    val productWithProductDetails: LiveData<Map<String, ProductDetails>>

    init {
        onResumeStartBillingConnection()

        _productWithProductDetails = MutableLiveData()
        productWithProductDetails = _productWithProductDetails

        // Keep a productId -> ProductDetails lookup of the loaded billing products
        launch {
            productDetailsState.collect {
                // Loading and failure states are ignored, so the map keeps the last successful
                // result; with duplicate productIds, associateBy keeps the last one.
                if (it is BaseGooglePaySessionVM.ProductDetailsState.Success) {
                    _productWithProductDetails.postValue(
                        it.productDetails.associateBy { productDetails ->
                            productDetails.productId
                        }
                    )
                }
            }
        }
    }

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> = _tradeInfoData
    /**
     * No error block is passed, so a failed result from getOrThrow is left to launchGo's default
     * handling, and tradeInfoData is not updated.
     */
    fun requestTradeInfo() {
        launchGo(block = {
            val tempResult = configRepository.requestTradeInfo()
            val tradeInfoData = tempResult.getOrThrow()
            _tradeInfoData.postValue(tradeInfoData)
        }, isShowDialog = false)
    }

    fun goEvent(afPurchase: AfPurchase) {
        EventUploadUtil.registerEvent("purchase", "pay")
    }

    private val _payPlanList = MutableLiveData<List<UserPlansDetailData>>()
    val payPlanList: LiveData<List<UserPlansDetailData>> = _payPlanList



    /**
     * The loading dialog is shown only when page is "list"; other page values load silently.
     */
    fun requestUserPlansAsyncCallback(page: String = "list") {
        launchGo(block = {
            val requestUserPlans = requestUserPlans(page)
            val userPlanList=requestUserPlans.getOrThrow()
            // Attach the matching yearly plan's price to weekly and monthly plans
            for (userPlansDetailData in userPlanList) {
                // Every weekly plan takes the first elite plan whose yearly cycle is measured in
                // weeks, whatever the weekly plan's own tier.
                if (userPlansDetailData.isWeekCycle()) {
                    val map = userPlanList.firstOrNull {
                        it.isYearCycleMeasuredInWeeks() && it.isElite()
                    }
                    // With no matching yearly plan, yearAmount and yearDiscount are left as they
                    // were.
                    if (map != null) {
                        userPlansDetailData.yearAmount = map.amount
                        userPlansDetailData.yearDiscount = map.discount
                    }
                } else if (userPlansDetailData.isMonthCycle()) {
                    val map = userPlanList.firstOrNull {
                        // Infix or binds tighter than &&, so this requires a once-per-year cycle
                        // and the same tier; a monthly Plus plan gets the first yearly Plus plan.
                        it.isYearCycleOnce() && (userPlansDetailData.isBasic() && it.isBasic()) or
                                ((userPlansDetailData.isPlus() && it.isPlus())) or
                                ((userPlansDetailData.isPro() && it.isPro())) or
                                ((userPlansDetailData.isElite() && it.isElite()))
                    }
                    if (map != null) {
                        userPlansDetailData.yearAmount = map.amount
                        userPlansDetailData.yearDiscount = map.discount
                    }
                }
            }
            val showPlanList = userPlanList.filterNot {
                // Monthly Basic plans are hidden, even though they were given yearly prices above.
                it.isBasic() && it.isMonthCycle()
            }.sortedBy { it.sort }

            _payPlanList.postValue(showPlanList)
        }, error = {
            _singleErrorEvent.value = Message(it.code, it.message ?: "")
        }, isShowDialog = (page == "list"))
    }
}

/**
 * Mutates the given plan in place, linking it to one subscription offer's pricing phases and token
 * and to its product.
 */
fun changeUserPlansDetailData(
    offerDetails: ProductDetails.SubscriptionOfferDetails,
    userPlansDetailData: UserPlansDetailData,
    productDetails: ProductDetails
) {
    userPlansDetailData.pricingPhases = offerDetails.pricingPhases
    userPlansDetailData.offerIdToken = offerDetails.offerToken
    userPlansDetailData.productDetails = productDetails
}

/*
 * Runs the Google Play subscription flow for a plan page: once both the plan list and a billing
 * connection exist, it loads product details for the plans' external IDs. It merges the matching
 * offers into the plans and hands the enriched list to the subclass. A tap on a plan passes the
 * guards in onStartSubscribe, creates a server order through the view model and only then launches
 * the billing flow. Results come back on payCallback into onEvent, which shows toasts and, on
 * success, sends a purchase analytics event. Product details can load from either the connection
 * collector or onGotPayPlanList, so whichever of the two arrives second triggers the load.
 */
package com.dorvilio.ai.ui.pay.page

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.android.billingclient.api.BillingClient
import com.veltatix.base.utils.StringUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.AfPurchase
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.network.bean.isElite
import com.dorvilio.ai.ui.pay.changeUserPlansDetailData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseVivaPayPlanFragment<T : ViewBinding> : BasePayPlanFragment<T>() {

    private var isLaunchBillingFlow = false // 是否正在拉起支付界面

    /**
     * Overwritten in initView from the "bundle_key_from" argument, and passed into the event map
     * when a subscription starts.
     */
    var fromWhere: String = "other"

    private fun createOrderSubscribe(
        plan: UserPlansDetailData,
        eventMap: MutableMap<String, Any>? = null
    ) {
        // Without product details no session can be built, typically because details have not
        // loaded yet, so the user gets a toast and nothing else happens.
        val productDetails = plan.productDetails
        if (productDetails == null) {
            toast(StringUtils.getString(R.string.failed_to_obtain_subscription_information))
            return
        }
        val paySession =
            BaseGooglePaySessionVM.SubPaySession(plan, productDetails)
        // Caller-supplied event entries are merged into the session's own map, so they travel with
        // the order request.
        eventMap?.let {
            paySession.eventMap += it
        }
        (getViewModel())?.launch {
            val createOrderSubscribe = getViewModel()!!.requestCreateOrderSubscribe(paySession)
            // The billing flow opens only when the server returns a non-empty order result; a null
            // or empty result ends the attempt here without a message from this method.
            if (!createOrderSubscribe.isNullOrEmpty()) {
                onPlanOrderCreated(paySession)
            }
        }
    }

    // 订阅ViewModel数据
    override fun initObserve() {
        super.initObserve()
        // collectLatest reacts to every connection change, which covers the case where plans
        // arrived before billing connected.
        lifecycleScope.launch {
            (getViewModel())!!.billingConnectionState.collectLatest { isConnected ->
                if (isConnected) {//完成连接后才真正去拉取
                    if (isPayPlanInitialized) {//订阅计划已拉取，可以拉取商品列表详情
                        val productIds = payPlans.map { it.externalID }
                        if (productIds.isNotEmpty()) {
                            getViewModel()!!.loadProductDetails(productIds, BillingClient.ProductType.SUBS)
                        }
                    }
                }
            }
        }
        // For each plan, the product is looked up by externalID and the first offer whose
        // basePlanId equals the plan's priceID is merged in. For example, a plan with priceID
        // "weekly" takes the offer with basePlanId "weekly". Plans with no product or no matching
        // offer stay unchanged, but the whole list is still passed on.
        getViewModel()!!.productWithProductDetails.observe(viewLifecycleOwner) { productsWithPrices ->
            //没有商品详情返回或列表没有设值则不处理
            if (productsWithPrices == null) {
                return@observe
            }
            if (isPayPlanInitialized) {
                for (data in payPlans) {
                    val targetDetails = productsWithPrices[data.externalID] ?: continue
                    val targetOfferDetail = targetDetails.subscriptionOfferDetails?.firstOrNull {
                        it.basePlanId == data.priceID
                    }
                    if (targetOfferDetail != null) {
                        changeUserPlansDetailData(targetOfferDetail, data, targetDetails)
                    }
                }
                onGotUserPlanListWithProductDetails(payPlans)
            }
        }
        lifecycleScope.launch {
            // Collected in the fragment's lifecycleScope, so pay results are only handled while
            // that scope is active.
            getViewModel()!!.payCallback.collect { result -> onEvent(result) }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        fromWhere = arguments?.getString("bundle_key_from") ?: "other"
    }

    /**
     * Only a Success whose session is a SubPaySession triggers analytics. For most failure steps a
     * blank message falls back to a string resource, while UserCanceled and BillingClientNotReady
     * show any non-null message, even a blank one.
     */
    open fun onEvent(it: BaseGooglePaySessionVM.PayResult) {
        getViewModel()!!.launch {
            when (it) {
                is BaseGooglePaySessionVM.PayResult.Success -> {
                    val paySession = it.session
                    if (paySession is BaseGooglePaySessionVM.SubPaySession)
                        onPaySuccess(paySession)
                }

                is BaseGooglePaySessionVM.PayResult.PerformanceStart -> {
                    // 忽略
                }

                is BaseGooglePaySessionVM.PayResult.PerformanceSuccess -> {
                    toast(getString(R.string.purchase_successfully))
                    // After a confirmed purchase the trade info is requested again from the view
                    // model.
                    getViewModel()!!.requestTradeInfo()
                }
                is BaseGooglePaySessionVM.PayResult.PerformanceFail -> {
                    // 忽略
                }

                is BaseGooglePaySessionVM.PayResult.Fail -> {
                    when (it.step) {
                        BaseGooglePaySessionVM.PayFailStep.UserCanceled -> {
                            toast(it.message ?: "Transaction was canceled by the user.")
                        }

                        BaseGooglePaySessionVM.PayFailStep.BillingClientNotReady -> {
                            toast(it.message ?: "BillingClient is not ready.")
                        }

                        BaseGooglePaySessionVM.PayFailStep.LaunchBillingFlow,
                        BaseGooglePaySessionVM.PayFailStep.PurchasesUpdatedOther,
                        BaseGooglePaySessionVM.PayFailStep.NoPurchasesReceived,
                        BaseGooglePaySessionVM.PayFailStep.ProductDetailsNotLoaded,
                        BaseGooglePaySessionVM.PayFailStep.OrderPerformanceFail -> {
                            toast(
                                it.message?.takeIf { it.isNotBlank() }
                                    ?: StringUtils.getString(R.string.poor_network_try)
                            )
                        }

                        BaseGooglePaySessionVM.PayFailStep.CreateOrder -> {
                            // 创建订单失败
                            toast(
                                it.message?.takeIf { it.isNotBlank() }
                                    ?: StringUtils.getString(R.string.failed_to_obtain_subscription_information)
                            )
                        }

                        BaseGooglePaySessionVM.PayFailStep.StripeManagedPayFail -> {

                            toast(
                                it.message?.takeIf { it.isNotBlank() }
                                    ?: StringUtils.getString(R.string.failed_to_obtain_subscription_information)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads details only if billing is already connected; otherwise the connection collector in
     * initObserve performs the load once connected.
     */
    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        super.onGotPayPlanList(plans)
        //订阅获取后，支付系统连接成功才去调用商品详情
        if (getViewModel()!!.billingConnectionState.value) {
            val productIds = plans.map { it.externalID }
            if (productIds.isNotEmpty()) {
                getViewModel()!!.loadProductDetails(productIds)
            }
        }
        //else 就不能做任何事
    }

    abstract fun onGotUserPlanListWithProductDetails(plans: List<UserPlansDetailData>)

    /**
     * The tier is found by checking the lowercased plan name for "basic", then "plus", then "pro",
     * in that order, so a name such as "Pro Plus" yields "plus". A missing order id is sent as an
     * empty string, and the period is always "1m".
     */
    fun onPaySuccess(paySession: BaseGooglePaySessionVM.SubPaySession) {
        val plan = paySession.plan
        getViewModel()!!.goEvent(
            AfPurchase(
                plan.amount,
                plan.currency,
                "Subscribe",
                paySession.orderId ?: "",
                "1m",
                    when {
                        plan.name.lowercase().contains("basic") -> "basic"
                        plan.name.lowercase().contains("plus") -> "plus"
                        plan.name.lowercase().contains("pro") -> "pro"
                        else -> ""
                    },
                AppConfig.loginData?.isNewUser ?: false,
                "Google Play"
            )
        )
    }

    fun onPlanOrderCreated(paySession: BaseGooglePaySessionVM.SubPaySession) {
        isLaunchBillingFlow = true
        getViewModel()!!.launchPay(requireActivity(), paySession)
    }

    /**
     * Each resume retries the billing connection if it is not up, so a failed earlier connect gets
     * another chance.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        //如果没有连接成功，主动尝试连接
        if (!getViewModel()!!.billingConnectionState.value) {
            getViewModel()!!.onResumeStartBillingConnection()
        }
    }

    /**
     * A purchase is refused while plans are still loading, while any plan is marked current, or
     * when the tapped plan itself is current.
     */
    override fun onStartSubscribe(plan: UserPlansDetailData) {
        if (!isPayPlanInitialized) {
            //支付计划尚未加载完成
            return
        }

        if (payPlans.any { it.isCurrentPLan }) {
            //当前有使用计划，不能点击购买
            return
        }

        if (plan.isCurrentPLan) {
            return
        }
        launchSubscribed = true

        // The page type "home_br" is reported as "new_page"; any other type is reported as
        // "old_page".
        createOrderSubscribe(
            plan,
            (getViewModel()!!).buildCommonEventMap(
                if (userPlanPageType == "home_br") {
                    "new_page"
                } else {
                    "old_page"
                },
                fromWhere
            )
        )
    }

    /**
     * Without trade info every plan's flag is left as it was. A plan is current when its cycle
     * fits the year-VIP and elite state of the trade info and its grade is equal. For example, a
     * week-cycle plan, a non-year VIP, an elite plan name and an equal grade mark it current.
     */
    override fun updateSubscribeCurrentPlan() {
        if (!isPayPlanInitialized) {
            return
        }

        payPlans.forEach {
            val data = tradeInfoData ?: return@forEach
            it.isCurrentPLan =
                ((it.isWeekCycle && !data.isYearVip
                        && isElite(data.planName)) ||
                        (it.isYearCycleMeasuredInWeeks && data.isYearVip
                                && isElite(data.planName)) ||
                        (it.isMonthCycle && !data.isYearVip
                                && !isElite(data.planName)) ||
                        (it.isYearCycleOnce && data.isYearVip
                                && !isElite(data.planName))) &&
                        (data.grade == it.grade)
        }
    }


}

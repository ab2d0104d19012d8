/*
 * Shows the yearly subscription plans as a horizontal card list, marks the plan the user already
 * holds, shows the renewal price, and starts a Play Billing subscription purchase. Control flows
 * in a chain: initData requests the plans, and the payPlanList observer marks the current plan,
 * keeps every plan in userList and the yearly ones in the adapter's list, then asks for store
 * product details. The productWithProductDetails observer attaches each plan's offer and refreshes
 * the price. A subscribe tap creates an order, stores subscribe info and launches the purchase,
 * and payCallback reports the outcome. Trade info, cached in AppConfig and refreshed on every
 * resume, decides which plan counts as current.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentPayPlanBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.SubscribeData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.util.toFormattedDateYmd
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import com.dorvilio.ai.widget.HSpaceItemDecoration
import kotlinx.coroutines.launch
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class PayPlanYearDetailFragment : BaseVMFragment<PayPlanViewModel, FragmentPayPlanBinding>() {
    companion object {

        const val TAB_INDEX = "tab_index"

        /**
         * Only plans whose billCycle equals this value are shown as cards; the others stay only in
         * userList.
         */
        const val BILL_CYCLE_YEAR = 3

        /**
         * initView does all its setup inside arguments?.let, so a fragment created without this
         * bundle gets no adapter, layout manager or click handlers.
         */
        fun newInstance(tabIndex: Int): PayPlanYearDetailFragment {
            return PayPlanYearDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(TAB_INDEX, tabIndex)
                }
            }
        }
    }

    /** 当前选中 tab 索引 */
    private var tabIndex: Int = 0

    /** 适配器 */
    private var adapter: AssemblyRecyclerAdapter? = null

    /**
     * Starts from the copy cached in AppConfig and is replaced whenever the view model emits fresh
     * trade info; every current-plan check reads this value.
     */
    private var tradeInfoData: TradeInfoData? = AppConfig.getTradeInfoData()

    /**
     * The plan whose price is shown and which the subscribe button acts on; only
     * updateSubscribePrice assigns it.
     */
    private var userPlansDetailData: UserPlansDetailData? = null
    /**
     * Every plan received, monthly and yearly; used to tell whether the user holds any plan at
     * all.
     */
    private var userList: ArrayList<UserPlansDetailData> = ArrayList()
    /**
     * Yearly plans backing the adapter, which keeps this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private val userPlansDetailList = ArrayList<UserPlansDetailData>()

    /**
     * The loading indicator is dismissed by whichever observer answers first.
     */
    override fun initData() {
        super.initData()
        showLoading()
        viewModel.requestUserPlansAsyncCallback()
    }
    /**
     * One-shot flag: set by the subscribe tap and consumed when the order is created. The store's
     * result is matched to the flow launched here by the view model's pay session.
     */
    private var isLaunchSubscribed: Boolean = false
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initObserve() {
        super.initObserve()

        // Second step of the chain: runs after loadProductDetails and links store data to the
        // plans already received.
        viewModel.productWithProductDetails.observe(this) { map ->
            // 查询商品详情后，查询用户
            dismissLoading()
            map ?: return@observe
            // An empty result requests the plans again, which restarts the whole chain and loads
            // product details once more.
            if (map.isEmpty()) {
                viewModel.requestUserPlansAsyncCallback()
                return@observe
            }

            // Each plan takes its store product and the offer of its base plan.
            userList.forEach { plan ->
                val productDetails = map[plan.externalID] ?: return@forEach
                // An offer matches when its basePlanId equals the plan's priceID; plans with no
                // product or no matching offer are left unchanged.
                productDetails.subscriptionOfferDetails?.firstOrNull { it.basePlanId == plan.priceID }
                    ?.let { changeUserPlansDetailData(it, plan, productDetails) }
            }
            adapter?.notifyDataSetChanged()
            // Re-renders the chosen card's price so it can pick up the store's formatted price
            // instead of the amount fallback.
            userPlansDetailData?.let { updateSubscribePrice(it) }


        }
        viewModel.payPlanList.observe(this) { dataList ->
            dismissLoading()

            dataList ?: return@observe
            val tradeInfo = tradeInfoData
            // 标记所有当前计划版本为当前计划
            dataList.forEach {
                // Monthly IDs are current when the user is not a yearly VIP and the grade matches
                // (1, 2, 3 for basic, plus, pro); yearly IDs need isYearVip. Example: grade 2 with
                // isYearVip true marks only "plus-year". Plans with other IDs keep their flag.
                when (it.priceID) {
                    "basic-month" -> {
                        it.isCurrentPLan = (tradeInfo != null
                                && !tradeInfo!!.isYearVip
                                && tradeInfo!!.grade == 1)
                    }

                    "plus-month" -> {
                        it.isCurrentPLan = (tradeInfo != null
                                && !tradeInfo!!.isYearVip
                                && tradeInfo!!.grade == 2)
                    }

                    "pro-month" -> {
                        it.isCurrentPLan = (tradeInfo != null
                                && !tradeInfo!!.isYearVip
                                && tradeInfo!!.grade == 3)
                    }

                    "base-year" -> {
                        it.isCurrentPLan = (tradeInfo != null
                                && tradeInfo!!.isYearVip
                                && tradeInfo!!.grade == 1)
                    }

                    "plus-year" -> {
                        it.isCurrentPLan = (tradeInfo != null
                                && tradeInfo!!.isYearVip
                                && tradeInfo!!.grade == 2)
                    }

                    "pro-year" -> {
                        it.isCurrentPLan = (tradeInfo != null && tradeInfo!!.isYearVip && tradeInfo!!.grade == 3)
                    }
                }
            }
            userList.addAll(dataList)
            // 展示按年的数据
            val monthDataList = dataList.filter {
                it.billCycle == BILL_CYCLE_YEAR
            }

            if (userPlansDetailList.isNotEmpty()) {
                userPlansDetailList.clear()
            }

            userPlansDetailList.addAll(monthDataList)
            // 更新订阅当前计划
            updateSubscribeCurrentPlan()
            // Details are requested by externalID for all plans, monthly ones included.
            viewModel.loadProductDetails(dataList.map { it.externalID })
        }

        // On success the stored subscribe info is cleared and trade info refreshed, which re-marks
        // the current plan through the tradeInfoData observer. On failure the info is cleared only
        // when the user cancelled; other failures keep it. A null or blank message falls back to a
        // generic network string.
        lifecycleScope.launch {
            viewModel.payCallback.collect { result ->
                dismissLoading()
                when (result) {
                    is BaseGooglePaySessionVM.PayResult.PerformanceSuccess -> {
                        toast(getString(R.string.purchase_successfully))
                        PayPlanConfig.clearSubscribeInfo()
                        viewModel.requestTradeInfo()
                    }
                    is BaseGooglePaySessionVM.PayResult.Fail -> {
                        if (result.step == BaseGooglePaySessionVM.PayFailStep.UserCanceled) PayPlanConfig.clearSubscribeInfo()
                        toast(result.message?.takeIf { it.isNotBlank() } ?: getString(R.string.poor_network_try))
                    }
                    else -> {}
                }
            }
        }


        // Persists the plan ID and trade info to AppConfig before updating the field, so the next
        // fragment instance starts from the same state.
        viewModel.tradeInfoData.observe(this) {
            dismissLoading()
            it ?: return@observe
            LogUtils.e("tradeInfoData = $it")
            AppConfig.putPlanId(it.planID)
            AppConfig.putTradeInfoData(it)
            tradeInfoData = it
            // 更新订阅按钮状态
            updateSubscribeCurrentPlan()

        }

    }

    /**
     * 创建订单  订阅
     */
    private fun createOrderSubscribe(data: UserPlansDetailData) {
        // Without store product details no order is created; the user only sees a toast.
        val productDetails = data.productDetails
            ?: return toast(getString(R.string.failed_to_obtain_subscription_information))
        val session = BaseGooglePaySessionVM.SubPaySession(data, productDetails)
        // The order request runs in the view model's launch, so it continues even if the fragment
        // is detached meanwhile.
        viewModel.launch {
            val orderId = viewModel.requestCreateOrderSubscribe(session)
            // Only the result of a tap proceeds, and only once.
            if (!isLaunchSubscribed) return@launch
            isLaunchSubscribed = false
            // requireActivity below throws once the fragment is detached, so a late result is
            // dropped here.
            if (!isAdded) return@launch
            if (orderId.isNullOrEmpty()) {
                toast(getString(R.string.failed_to_obtain_subscription_information))
                return@launch
            }
            // 创建订阅数据
            PayPlanConfig.putSubscribeInfo(SubscribeData(orderId, data.offerIdToken ?: "", "", 0))
            viewModel.launchPay(requireActivity(), session)
        }
    }

    /**
     * 更新已经订阅的计划
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun updateSubscribeCurrentPlan() {
        // Stays -1 when no yearly card is current; otherwise holds that card's position for the
        // scroll below.
        var index = -1
        val tradeInfo = tradeInfoData
        // ------------------------------图标选中逻辑 start-------------------------------------
        // 标记所有当前计划版本为当前计划
        userList.forEach {
            when (it.priceID) {
                "basic-month" -> {
                    it.isCurrentPLan = (tradeInfo != null
                            && !tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 1)
                }

                "plus-month" -> {
                    it.isCurrentPLan = (tradeInfo != null
                            && !tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 2)
                }

                "pro-month" -> {
                    it.isCurrentPLan = (tradeInfo != null
                            && !tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 3)
                }

                "base-year" -> {
                    it.isCurrentPLan = (tradeInfo != null
                            && tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 1)
                }

                "plus-year" -> {
                    it.isCurrentPLan = (tradeInfo != null
                            && tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 2)
                }

                "pro-year" -> {
                    it.isCurrentPLan = (tradeInfo != null && tradeInfo!!.isYearVip && tradeInfo!!.grade == 3)
                }
            }
        }
        // Only the three yearly IDs are mapped here; the cards never contain monthly plans.
        userPlansDetailList.forEachIndexed { itemIndex, data ->
            when (data.priceID) {
                "base-year" -> {
                    data.isCurrentPLan = (tradeInfo != null
                            && tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 1)
                }

                "plus-year" -> {
                    data.isCurrentPLan = (tradeInfo != null
                            && tradeInfo!!.isYearVip
                            && tradeInfo!!.grade == 2)
                }

                "pro-year" -> {
                    data.isCurrentPLan = (tradeInfo != null && tradeInfo!!.isYearVip && tradeInfo!!.grade == 3)
                }
            }
            // Selection follows the current plan, which resets any card the user picked earlier.
            // Without a current yearly plan, the picked card is selected again after this loop.
            data.isSelected = data.isCurrentPLan
            if (data.isCurrentPLan) {
                mBinding.textExpiresOnDate.text = "Expires on : ${tradeInfo?.ttl?.toFormattedDateYmd()}"
                mBinding.textExpiresOnDate.visibility = View.VISIBLE
                mBinding.textAutomticRenewal.visibility = View.VISIBLE
                index = itemIndex
                // 更新订阅价格
                updateSubscribePrice(data)

            } else {
                mBinding.textExpiresOnDate.text = "Expires on : "
                mBinding.textExpiresOnDate.visibility = View.GONE
                mBinding.textAutomticRenewal.visibility = View.GONE
            }

        }

        // No current yearly plan: the card the user picked earlier, if any, becomes selected
        // again.
        if (index == -1) userPlansDetailData?.isSelected = true
        adapter?.notifyDataSetChanged()
        // The per-card branch leaves the labels in the state of the last card processed, so they
        // are set again here from the whole list.
        if (userPlansDetailList.any { it.isCurrentPLan }) {
            mBinding.textExpiresOnDate.text = "Expires on : ${tradeInfo?.ttl?.toFormattedDateYmd()}"
            mBinding.textExpiresOnDate.visibility = View.VISIBLE
            mBinding.textAutomticRenewal.visibility = View.VISIBLE
        } else {
            mBinding.textExpiresOnDate.text = "Expires on : "
            mBinding.textExpiresOnDate.visibility = View.GONE
            mBinding.textAutomticRenewal.visibility = View.GONE
        }
        // Scrolls only when the current card is not the first one; posting waits until the list
        // has been laid out with the refreshed data.
        if (index > 0 && userPlansDetailList.size >= 2) {
            mBinding.recyclerView.post {
                mBinding.recyclerView.smoothScrollToPosition(index)
            }
        }

    }

    /**
     * 更新订阅价格
     */
    @SuppressLint("SetTextI18n")
    private fun updateSubscribePrice(data: UserPlansDetailData) {
        // Holding any plan, monthly included, puts the button into its current-plan state even
        // when the chosen yearly card is not current.
        val isCurrent = userList.any { it.isCurrentPLan }
        userPlansDetailData = data
        if (data.isCurrentPLan || isCurrent) {
            mBinding.textCurrentPlan.visibility = View.VISIBLE
            mBinding.textCurrentPlanSubscribe.visibility = View.GONE
            mBinding.textCurrentPlanSubscribeExplanatoryText.visibility = View.GONE
            mBinding.constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_radius_24_1c1c1c)
        } else {
            mBinding.textCurrentPlan.visibility = View.GONE
            mBinding.textCurrentPlanSubscribe.visibility = View.VISIBLE
            val pricingPhaseList: List<PricingPhase?>? = data.pricingPhases?.pricingPhaseList
            // Uses the first pricing phase's formatted price, or an empty string if that phase is
            // null. With no phases it falls back to amount times 12 divided by 100 after a dollar
            // sign; for example an amount of 1000 gives 12000 / 100, which is 120.
            var formattedPrice: String = if (pricingPhaseList.isNullOrEmpty()) {
                "$${(data.amount * 12) / 100}"
            } else pricingPhaseList[0]?.formattedPrice ?: ""
            mBinding.textCurrentPlanSubscribeExplanatoryText.text = "Renewal price for $formattedPrice / year"
            mBinding.textCurrentPlanSubscribeExplanatoryText.visibility = View.VISIBLE
            mBinding.constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_gradient_subscribe_button)

        }

    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        arguments?.let {
            tabIndex = it.getInt(TAB_INDEX)
            // The adapter is built around userPlansDetailList itself, so later in-place changes
            // show up after notifyDataSetChanged.
            adapter = AssemblyRecyclerAdapter(
                userPlansDetailList
            )
            val linearLayoutManager = LinearLayoutManager(requireActivity())
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            mBinding.recyclerView.layoutManager = linearLayoutManager
            mBinding.recyclerView.addItemDecoration(
                HSpaceItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.dimen_24dp
                    )
                )
            )
            // A tap clears every selected card and selects the tapped position. An out-of-range
            // position changes no selection, but the list is still refreshed and the price shown
            // is for the tapped plan.
            adapter?.addItemFactory(PayPlanFactory(object : OnItemClickListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onClickListener(any: Any, position: Int, tag: String?) {
                    if (any is UserPlansDetailData) {
                        if (position >= 0 && position < userPlansDetailList.size) {
                            userPlansDetailList.filter { it.isSelected }.forEach {
                                it.isSelected = false
                            }
                            userPlansDetailList[position].isSelected = true
                        }
                        adapter?.notifyDataSetChanged()
                        updateSubscribePrice(any)
                    }
                }
            }))
            mBinding.recyclerView.adapter = adapter

            // Only the "Terms of Use" part of the string is coloured and clickable; tapping it
            // opens the terms page in a Custom Tab.
            mBinding.vivaTermsOfUse.setPartialColoredClickableText(
                getString(R.string.viva_terms_of_use),
                "Terms of Use",
                Color.parseColor("#FFFFFF"),
                true
            ) {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(
                    requireContext(),
                    Uri.parse("https://service.example/pages/public/terms")

                )
            }

            // Same as above for the "Privacy Policy" part of its string.
            mBinding.vivaPrivacyPolicy.setPartialColoredClickableText(
                getString(R.string.viva_privacy_policy),
                "Privacy Policy",
                Color.parseColor("#FFFFFF"),
                true
            ) {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(
                    requireContext(),
                    Uri.parse("https://service.example/pages/public/privacy")
                )
            }
            // Does nothing until a plan has been chosen, and nothing while the user holds any
            // plan. The flag is set before the order is created because createOrderSubscribe only
            // goes on when it finds the flag set.
            mBinding.constraintLayoutSubscribeButton.clickWithTrigger {
                userPlansDetailData?.let { userPlansDetailData ->
                    if (userList.any { it.isCurrentPLan }) {
                        return@clickWithTrigger
                    }
                    if (!userPlansDetailData.isCurrentPLan) {
                        isLaunchSubscribed = true
                        LogUtils.e(this::class.java.simpleName + "constraintLayoutSubscribeButton")
                        createOrderSubscribe(userPlansDetailData)
                        return@clickWithTrigger
                    }
                }
            }
            // Opens the store's subscription management page in a Custom Tab, where a held plan
            // can be changed or cancelled.
            mBinding.textManageSubscriptionPlan.clickWithTrigger {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(
                    requireActivity(),
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            }
        }
    }

    /**
     * Runs on every resume, for example after returning from the store page, so the billing
     * connection is started again and the current plan is re-marked from fresh trade info.
     */
    override fun onResume() {
        super.onResume()
        // 刷新交易信息
        viewModel.onResumeStartBillingConnection()
        viewModel.requestTradeInfo()
    }

}
